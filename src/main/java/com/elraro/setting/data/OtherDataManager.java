/*
 * Routes reads and writes of setting data by a source tag: "TV" goes to TvData and "Setting" goes
 * to SettingData. Any other tag, including null, reads as null and writes nothing.
 */
package com.elraro.setting.data;

import com.elraro.system.data.TCSetData;

public class OtherDataManager {
	private static OtherDataManager instance = new OtherDataManager();
	
	private OtherDataManager(){
		
	}
	public static OtherDataManager getInstance(){
		return instance;
	}
	
	public TCSetData getOtherData(String configName, String from){
		TCSetData setData = null;
		if(from != null && from.equals("TV")){
			setData = TvData.getInstance().getTvData(configName);
		}else if(from != null && from.equals("Setting")){
			setData = SettingData.getInstance().getSetData(configName);
		}

		return setData;
	}
	
	/**
	 * Uses the same tag rules as getOtherData, so data should be written back under the tag it was
	 * read with.
	 */
	public void setData(TCSetData setData, String from){
		if(from != null && from.equals("TV")){
			TvData.getInstance().setTvData(setData);
		}else if(from != null && from.equals("Setting")){
			SettingData.getInstance().setSetData(setData);
		}
	}
}
