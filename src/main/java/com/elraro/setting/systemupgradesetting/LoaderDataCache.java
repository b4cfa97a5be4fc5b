/*
 * Lazily created singleton that holds the current LoaderParams and a cached device type string.
 * Its getters read description, version, release time and handler type from those params. They
 * substitute an empty string, or COMMON, when the params or a field are null. checkLoaderParams
 * fetches params through LoaderApiProxy only while none are held, and setLoaderParams replaces
 * them.
 */
package com.elraro.setting.systemupgradesetting;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;

public class LoaderDataCache {
	
	private static LoaderDataCache instance = null;
	private LoaderParams curParams;
	private String deviceType;
	
	private LoaderDataCache() {};
	
	public static LoaderDataCache getInstance() {
		if(instance == null) {
			instance = new LoaderDataCache();
		}
		return instance;
	}
	
	public void setLoaderParams(LoaderParams params) {
		curParams = params;
	}
	
	/**
	 * Returns true only when this call fetched params that carry a view type. If params are
	 * already held, it returns false without fetching. Before LoaderApiProxy.init the fetch yields
	 * null, so a later call tries again.
	 */
	public boolean checkLoaderParams(LoaderViewStatus tmpType) {
		boolean result = false;
		if(curParams == null) {
			curParams = LoaderApiProxy.getLoaderParams(tmpType);
			if(curParams != null && curParams.viewType != null) {
				result = true;
			}
		}
    	return result;
	}
	
    public String getDescContent(boolean isNew) {
    	String descStr = null;
    	if(curParams != null) {
    		descStr = curParams.description;
    	} else {
        	Debugger.e("getDescContent, curParams == null");
    	}
    	if(descStr == null) {
    		descStr = "";
    	}
    	return descStr;
    }
	
    public String getVersionStr(boolean isNew) {
    	String versionStr = "";
    	if(curParams != null) {
    		versionStr = curParams.version;
    	} else {
        	Debugger.e("getVersionStr, curParams == null");
    	}
    	if(versionStr == null) {
    		versionStr = "";
    	}
    	return versionStr;
    }
    
    public String getReleaseTime(boolean isNew) {
    	String rcTime = "";
    	if(curParams != null) {
    		rcTime = curParams.releaseTime;
    	} else {
        	Debugger.e("getReleaseTime, curParams == null");
    	}
    	if(rcTime == null) {
    		rcTime = "";
    	}
    	return rcTime;
    }
    
    /**
     * Joins both properties with a hyphen and caches the result; for example, type "A" and model
     * "B" give "A-B". When one is empty the other is returned uncached, so both properties are
     * read again on the next call.
     */
    public String getDeviceTypeAndModel() {
    	if(TextUtils.isEmpty(deviceType)) {
	    	String tvType = SkySystemProperties.getProperty("ro.build.skytype");
			String tvModel = SkySystemProperties.getProperty("ro.build.skymodel");
			Debugger.i("tv type = " + tvType);
			Debugger.i("tv model = " + tvModel);
			if(TextUtils.isEmpty(tvType) && TextUtils.isEmpty(tvModel)) {
				return "";
			} else if(!TextUtils.isEmpty(tvType) && TextUtils.isEmpty(tvModel)) {
				return tvType;
			} else if(TextUtils.isEmpty(tvType) && !TextUtils.isEmpty(tvModel)) {
				return tvModel;
			} else {
				deviceType = tvType + "-" + tvModel;
			}
    	}
    	return deviceType;
    }
    
	public LoaderParams.UpdateHandlerType getHandlerType() {
    	LoaderParams.UpdateHandlerType type = null;
    	if(curParams != null) {
    		type = curParams.handlerType;
    	}
    	if(type == null) {
    		type = LoaderParams.UpdateHandlerType.COMMON;
    	}
    	return type;
	}

}
