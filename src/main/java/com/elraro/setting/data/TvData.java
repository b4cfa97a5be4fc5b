/*
 * Reads and writes two TV-side settings through the TV system and setting APIs: the boot source as
 * an enum of source display names, and the signal state as an on/off switch. getBootSource stores
 * the fetched source list in bootSourceList, and setBootSource indexes into that stored list, so a
 * write uses positions from the latest read. Other names read as null and are ignored on write.
 */
package com.elraro.setting.data;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.tv.api.setting.SkyTvSettingApi;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.tv.define.SkyTvDefine;
import com.elraro.tv.define.object.Source;

import java.util.ArrayList;
import java.util.List;

public class TvData {
	private static TvData instance = new TvData();
	
	/**
	 * Last list fetched by getBootSource; null until the first read, and the list setBootSource
	 * indexes into.
	 */
	List<Source> bootSourceList = null;
	private SkyTvSystemApi systemApi = new SkyTvSystemApi(SkyContext.getListener());  
	private SkyTvSettingApi settingApi = new SkyTvSettingApi(SkyContext.getListener());
	
	
	private TvData(){}
	
	public static TvData getInstance(){
		return instance;
	}
	
	public TCSetData getTvData(String configName){
		TCSetData setData = null;
		if(configName.equals("SKY_CFG_TV_BOOT_SOURCE")){
			setData = getBootSource();
		}else if(configName.equals("SKY_CFG_TV_SIGNAL")){
			setData = getSignalState();
		}
		
		return setData;
	}
	
	public void setTvData(TCSetData setData){
		if(setData.getName().equals("SKY_CFG_TV_BOOT_SOURCE")){
			setBootSource(((TCEnumSetData)setData).getCurrentIndex());
		}
	}
	
	private TCSetData getSignalState(){
		TCSwitchSetData setData = new TCSwitchSetData();
		setData.setName("SKY_CFG_TV_SIGNAL");
		SkyTvDefine.SOURCE_SIGNAL_STATE state = systemApi.signalState(systemApi.getCurrentSource());
		// Any state other than NOSIGNAL counts as having a signal.
		setData.setOn(state != SkyTvDefine.SOURCE_SIGNAL_STATE.NOSIGNAL);
		return setData;
	}
	
	private TCSetData getBootSource(){
		TCEnumSetData bootSrcData = new TCEnumSetData();
		bootSourceList = settingApi.getBootsourceList();
		// With no boot sources, null is returned instead of an empty enum.
		if(bootSourceList == null || bootSourceList.size() ==0)
			return null;
		List<String> sourceList = new ArrayList<String>();
		Source currBootSource = settingApi.getBootsource();
		Debugger.i("currBootSource: "+currBootSource);
		Debugger.d("currBootSource.getSourceNameEnum = " + currBootSource.getSourceNameEnum() + ", currBootSource.getDisplayName = " + currBootSource.getDisplayName());
		
		// Matching is by display name and the last match wins; if none matches, index 0 is
		// reported while current still holds the boot source's own name.
		int currentIndex=0;
		for(int i=0;i<bootSourceList.size();i++){
			Source source = bootSourceList.get(i);
			
			Debugger.d(i + " : source.getDisplayName: " + source.getDisplayName() + " ,source.getSourceNameEnum: " + source.getSourceNameEnum());
			if(currBootSource.getDisplayName().equals(source.getDisplayName()))
				currentIndex = i;
			sourceList.add(source.getDisplayName());
		}
		Debugger.d("sourceIndex: "+currentIndex);
		bootSrcData.setEnumList(sourceList);
		bootSrcData.setEnumCount(sourceList.size());
		bootSrcData.setCurrent(currBootSource.getDisplayName());
		bootSrcData.setCurrentIndex(currentIndex);
	
		return bootSrcData;
	}
	
	/**
	 * Does nothing before any getBootSource call; otherwise index must lie within the stored list.
	 */
	private void setBootSource(int index){
		if(bootSourceList != null){
			Source source = bootSourceList.get(index);
			Debugger.d("setBootSource : " + index + " -> " + source.name);
			settingApi.setBootsource(source);
		}
	}
}
