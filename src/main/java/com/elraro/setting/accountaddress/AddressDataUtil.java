/*
 * Loads a province, city and district hierarchy from a SQLite file by parent name, keeps each
 * non-empty child list in a cache, and works out a three-level default selection. The top-level
 * list is the CHINA children with the two group names swapped for their own children, so
 * municipality names lead the list. The default selection comes from shared preferences if saved,
 * or else from the first entry at each level, and is saved once all three levels are found.
 * curList only points at real data after getDefault has run; updateCurList and getCurAddress then
 * edit and read that same list.
 */
package com.elraro.setting.accountaddress;

import android.database.Cursor;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkyDBUtil;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.setting.Debugger;
import com.elraro.setting.systemupgradesetting.LoaderSharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressDataUtil {

	private final String ADDRESS_DB_PATH = "/system/etc/address.db";
	private final String TABLE_ADDRESS = "address";

	private static AddressDataUtil instance = null;
	public static final int INIT_ID = 64000;

	private final String KEY_DEFALUT_ADDRESS = "default_address";

	public static final String CHINA = "中国";
	private final String Municipalities = "直辖市"; // 直辖市
	private final String SAR = "特别行政区"; // 特别行政区

	/**
	 * Created on the first call; every caller then shares one instance, its database handle and
	 * its caches.
	 */
	public static AddressDataUtil getInstance() {
		if (instance == null) {
			instance = new AddressDataUtil();
		}

		return instance;
	}

	private SkyDBUtil dbUtil = null;

	private AddressDataUtil() {
		dbUtil = new SkyDBUtil(ADDRESS_DB_PATH);
	}

	private List<String> defaultList = new ArrayList<String>();

	/**
	 * Filled only by addSpecialProvider, so isSpecial returns false for every name until the
	 * top-level list has been loaded from the database once.
	 */
	private Set<String> specialList = new HashSet<String>();

	/**
	 * getDefault makes this the same object as defaultList, so updateCurList also changes the
	 * cached default.
	 */
	private List<String> curList = new ArrayList<String>();

	private Map<String, List<String>> cache = new HashMap<String, List<String>>();

	/**
	 * Replaces one entry in place, e.g. [A, B, C] with pos 1 and value X becomes [A, X, C]; an
	 * out-of-range pos is ignored without logging.
	 */
	public void updateCurList(int pos, String value) {
		if(curList.isEmpty()) {
			Debugger.e("cur list is empty...");
			return;
		}
		
		if(pos >=0 && pos < curList.size()) {
			curList.remove(pos);
			curList.add(pos, value);
		}
	}
	
	public String getCurAddress(int pos) {
		String address = null;
		if(pos >= 0 && pos < curList.size()) {
			address = curList.get(pos);
		} else {
			Debugger.e(" address is null ");
		}
		
		return address;
	}
	
	/**
	 * 增加缓存，主要是为了增加效率，列表数据默认不变
	 * 
	 * @param pname
	 * @return
	 */
	public List<String> getList(String pname) {
		Debugger.i("pname == " + pname);
		if (TextUtils.isEmpty(pname)) {
			pname = CHINA;
		}

		// A missing or empty cache entry triggers a new query, and only non-empty results are
		// stored, so a parent with no children is queried again on every call.
		List<String> result = cache.get(pname);
		if (result == null || result.isEmpty()) {
			result = getListFromDB(pname);
			if (result != null && CHINA.equals(pname)) {
				addSpecialProvider(result);
			}

			if (result != null && !result.isEmpty()) {
				cache.put(pname, result);
			}
		}

		Debugger.i("result = " + result);
		return result;
	}

	public boolean isSpecial(String provider) {
		Debugger.i("special list = " + specialList);
		return specialList.contains(provider);
	}

	/**
	 * The two group names are removed first so they never appear as choices. SAR children go at
	 * the end and municipality children go at index 0, so a municipality becomes the first
	 * top-level entry that getDefault picks.
	 */
	private void addSpecialProvider(List<String> result) {
		result.remove(SAR);
		result.remove(Municipalities);

		List<String> sar = getListFromDB(SAR);
		if (sar != null && !sar.isEmpty()) {
			result.addAll(sar);
			specialList.addAll(sar);
		}

		List<String> municipalities = getListFromDB(Municipalities);
		if (municipalities != null && !municipalities.isEmpty()) {
			result.addAll(0, municipalities);
			specialList.addAll(municipalities);
		}
	}

	/**
	 * 怕某些原因导致数据库未取出数据，则设置一个默认值，优先取默认值
	 * 
	 * @return
	 */
	public List<String> getDefault() {

		// 优先从缓存查找
		if (defaultList != null && !defaultList.isEmpty()) {
			return defaultList;
		}

		// 从sp查找，如果能找到temp，说明添加过地址，则取出上一次添加地址作为默认值
		List<String> temp = getDefaultFromXml();
		if (temp != null && !temp.isEmpty()) {
			defaultList = temp;
			curList = defaultList;
			return defaultList;
		}

		// 取数据库中第一个省、市、区作为默认值
		List<String> pList = getList(null);
		if (pList != null && !pList.isEmpty()) {
			String defaultPName = pList.get(0);
			defaultList.add(defaultPName);

			List<String> cList = getList(defaultPName);
			if (cList != null && !cList.isEmpty()) {
				String defaultCName = cList.get(0);
				defaultList.add(defaultCName);

				List<String> dList = getList(defaultCName);
				if (dList != null && !dList.isEmpty()) {
					String defaultDName = dList.get(0);
					defaultList.add(defaultDName);

					LoaderSharedPrefs
							.setString(KEY_DEFALUT_ADDRESS, SkyJSONUtil
									.getInstance().compile(defaultList));
				}
			}
		}

		// When the database returns nothing, defaultList stays empty and the next call walks the
		// database again.
		curList = defaultList;
		return defaultList;
	}

	/**
	 * 从默认sp里取数据
	 * 
	 * @return
	 */
	private List<String> getDefaultFromXml() {
		String value = LoaderSharedPrefs.getString(KEY_DEFALUT_ADDRESS, null);
		List<String> result = null;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = SkyJSONUtil.getInstance().parseArray(value,
						String.class);
			} catch (Exception e) {

			}
		}

		return result;
	}

	/**
	 * Single quotes are doubled before the name is quoted, so O'X becomes 'O''X'. The handler
	 * collects the name column in cursor order.
	 */
	private List<String> getListFromDB(String pname) {
		// 转义单引号，防止拼接SQL出错
		String sql = "SELECT name FROM " + TABLE_ADDRESS + " WHERE pname=" + "'"
				+ pname.replace("'", "''") + "'";
		return (List<String>) dbUtil.query(sql, null,
				new SkyDBUtil.QueryHandler() {

					@Override
					public Object onResult(Cursor cursor, Object object) {
						List<String> list = new ArrayList<String>();
						for (boolean next = cursor.moveToFirst(); next; next = cursor
								.moveToNext()) {
							String name = cursor.getString(0);
							list.add(name);
						}

						return list;
					}
				});
	}
}
