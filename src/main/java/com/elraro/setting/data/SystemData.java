/*
 * Wraps the system service for reading and writing config items, and logs each named write before
 * applying it. setData first turns the item's current value into a string with
 * getSetDataCurrentValue. It then sends the resolved item name and value text to SkySubmitLog and
 * finally passes the data to TCSystemService.
 */
package com.elraro.setting.data;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.setting.utils.SkySubmitLog;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Some data related to system module.
 */
public class SystemData {
	private static SystemData instance = new SystemData();
	/**
	 * A single map reused for every log entry: created on first use, with the Item and Value keys
	 * overwritten on each write.
	 */
	ConcurrentHashMap<String, String> tempMap ;
	
	private SystemData(){}
	
	public static SystemData getInstance(){
		return instance;
	}
	
	public TCSetData getConfigData(String configName){		
		return TCSystemService.getInstance(SkyContext.getListener()).getSetData(configName);
	}
	
	public void setData(TCSetData setData){	
		String name = setData.getName();
		String value = getSetDataCurrentValue(setData);
		
		// Items with a null or empty name are still written to the service, just not logged.
		if(name != null && !name.equals("")){
			if (tempMap == null) {
				tempMap = new ConcurrentHashMap<String, String>();
			}
			
			tempMap.put("Item", ResourceUtils.getText(SkyContext.context, name));
			// A null value is logged as an empty string instead of being resolved to text.
			tempMap.put("Value", value == null ? "" : ResourceUtils.getText(SkyContext.context, value));
			SkySubmitLog.submitAppLog(tempMap);
		}
		
		TCSystemService.getInstance(SkyContext.getListener()).setData(setData);
	}
	
	/**
	 * Gives "" for null data or an unmatched type, and the type must be non-null; a switch maps to
	 * the TV on/off mode names, e.g. on gives SKY_CFG_TV_ON_MODE's string.
	 */
	public String getSetDataCurrentValue(TCSetData setData){
		String current = "";
		if(setData != null){
			String type = setData.getType();
			
			if(type.equals(TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString())){
				current = ((TCEnumSetData)setData).getCurrent();
			}else if(type.equals(TCSetData.SkyConfigType.SKY_CONFIG_RANGE.toString())){
				current = "" + ((TCRangeSetData)setData).getCurrent();
			}else if(type.equals(TCSetData.SkyConfigType.SKY_CONFIG_SWITCH.toString())){
				if(((TCSwitchSetData)setData).isOn()){
					current = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString();
				}else{
					current = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString();
				}
			}else if(setData instanceof TCInfoSetData){
				current = ((TCInfoSetData)setData).getCurrent();
			}
		}
		return current;
	}
}
