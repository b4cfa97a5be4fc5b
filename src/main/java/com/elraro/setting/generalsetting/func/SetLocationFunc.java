/*
 * Supplies the region lists for a location picker and keeps the chosen location. Each region list
 * holds the first column of the rows in the read-only SQLite table mini_address whose pname equals
 * a parent name. Each list is cached as a serialized object in the app's private cache directory,
 * so the database is read only on the first request for each parent. The current location is read
 * from shared values first and falls back to the system config entry; setLocation writes both
 * stores in the same "province,city" form. The db and cursor fields are shared by every query,
 * which opens and closes them.
 */
package com.elraro.setting.generalsetting.func;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.utils.DataUtils;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置所在地
 */
public class SetLocationFunc {

	/**
	 * Eagerly created singleton; every caller shares the same db and cursor fields.
	 */
	private static SetLocationFunc instance = new SetLocationFunc();

	private String DATABASE_PATH = null;
	private SQLiteDatabase db = null;
	private Cursor cursor = null;

	private SetLocationFunc() {
		DATABASE_PATH = "/system/etc/mini_address.db";
	}

	public static SetLocationFunc getInstance() {
		return instance;
	}
	
	/**
	 * 获取地区信息的根列表: 直辖市
	 * @return
	 */
	public List<String> getMunicipalityList(){
		// Each root category gets its own cache file, so the three root lists never overwrite one
		// another.
		String path = SkyContext.context.getDir("cache", Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + "set_location_municipality_of_china";
		return querySubWithCache(path, "直辖市");
	}
	
	/**
	 * 获取地区信息的根列表: 省份
	 * @return
	 */
	public List<String> getProvinceList(){
		String path = SkyContext.context.getDir("cache", Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + "set_location_province_of_china";
		return querySubWithCache(path, "省份");
	}
	
	/**
	 * 获取地区信息的根列表: 特区
	 * @return
	 */
	public List<String> getSpecialRegion(){
		String path = SkyContext.context.getDir("cache", Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + "set_location_sepcial_region_of_china";
		return querySubWithCache(path, "特区");
	}
	
	/**
	 * 获取某个省下的城市列表
	 * @param provinceName 
	 * @return
	 */
	public List<String> getCityList(String provinceName) {
		// The province name is both part of the cache file name and the query key, so each
		// province gets a separate cache file.
		String path = SkyContext.context.getDir("cache", Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + "set_location_city_of_" + provinceName;
		return querySubWithCache(path, provinceName);

	}

	/**
	 * 获取某个城市下的地区列表
	 * @param cityName
	 * @return
	 */
	@Deprecated
	public List<String> getDistrictList(String cityName) {
		String path = SkyContext.context.getDir("cache", Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ File.separator + "set_location_district_of_" + cityName;
		return querySubWithCache(path, cityName);

	}

	public String getCurrentLocation() {
		// A non-empty shared value wins, and the system config is read only when it is empty or
		// missing.
		String ret = ShareDataManager.getSharedValue("set_location", "");
		if (ret == null || ret.equals("")) {
			TCSetData current = SystemData.getInstance().getConfigData(
					"SKY_CFG_TV_SET_LOCATION");
			if (current != null) {
				String origin = ((TCInfoSetData) current).getCurrent();
				// Whitespace is stripped before splitting, and only the first two fields are kept:
				// "A, B, C" becomes "A,B". A value with a single field is returned as it was,
				// whitespace included.
				String[] sCurrent = origin.replaceAll("\\s+", "").split(",");
				if (sCurrent != null) {
					if (sCurrent.length >= 2) {
						ret = sCurrent[0] + "," + sCurrent[1];
					} else {
						ret = origin;
					}
					
				}
			}
			
			// Copying the result into the shared value makes later calls skip the config lookup.
			if (ret != null && !ret.equals("")) {
				ShareDataManager.setSharedValue("set_location", ret);
			}
		}
		Debugger.d("getCurrentLocation: " + ret);
		return ret;
	}
	
	public void setLocation(String province, String city) {
		Debugger.d("setLocation : province=" + province + ", city=" + city);
		// Shared value and config entry both get the "province,city" form that getCurrentLocation
		// reads back.
		ShareDataManager.setSharedValue("set_location", province + "," + city);
		TCInfoSetData data = new TCInfoSetData();
		data.setName("SKY_CFG_TV_SET_LOCATION");
		data.setCurrent(province + "," + city);
		SystemData.getInstance().setData(data);
	}

	/**
	 * A cache hit returns the stored list without touching the database. On a miss only a
	 * non-empty result is saved, so an empty or failed lookup returns null and is queried again on
	 * the next call.
	 */
	private List<String> querySubWithCache(String cacheFile, String name) {
		List<String> result = null;
		Object obj = DataUtils.openObject(cacheFile);
		if (obj == null) {
			result = querySubAreas(name);
			if (result != null && result.size() > 0) {
				DataUtils.saveObject(cacheFile, result);
			}
		} else {
			result = (List<String>) obj;
		}
		Debugger.d("querySubWithCache : " + name + ", return : "
				+ (result == null ? "null" : (result.size() + "")));
		return result;
	}

	/**
	 * Returns null when no row matches or when opening or querying the database throws.
	 */
	private List<String> querySubAreas(String name) {
		try {
			Long startTime = System.currentTimeMillis();
			List<String> list = new ArrayList<String>();
			db = SQLiteDatabase.openDatabase(DATABASE_PATH, null,
					SQLiteDatabase.OPEN_READONLY);
			String sql = "select * from mini_address where pname=?;";
			cursor = db.rawQuery(sql, new String[] { name });
			if (cursor != null && cursor.getCount() > 0) {
				boolean hasData = cursor.moveToFirst();
				while (hasData) {
					String sub = cursor.getString(0);
					list.add(sub);

					hasData = cursor.moveToNext();
				}
			}

			// Closing and clearing both fields before returning lets the next query open them
			// fresh.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
			Long endTime = System.currentTimeMillis();
			Debugger.i("querySubAreas costs : " + (endTime - startTime)
					+ " ms.");
			if (list.size() > 0) {
				return list;
			}
		} catch (Exception e) {
			Debugger.i("querySubAreas exception : " + e.toString());
		}
		return null;
	}
}
