/*
 * Static front for the loader service that accepts calls before the IPC connector exists. Until
 * init builds SkyLoaderApi and LoaderIpcUtils, checkUpgrade, cancelUi and clickButton only set
 * pending flags. Init later replays them in the order check, cancel, install. Every member is
 * synchronized on the class, so the flags and helpers change together. The reset methods let
 * screens drop their pending requests.
 */
package com.elraro.setting.systemupgradesetting;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderApi;
import com.elraro.setting.Debugger;

public class LoaderApiProxy {
	
    private static boolean needCancel = false;
    private static boolean needInstall = false;
    private static boolean needCheck = false;
    private static SkyLoaderApi api;
    private static LoaderIpcUtils ipcUtils;
    /**
     * A single slot shared by queued cancel and install requests; init replays whichever status
     * was queued last.
     */
    private static LoaderViewStatus uiType; 
    
    /**
     * Each call replaces both helpers, so the last activity to initialise owns the connection.
     */
    public static synchronized void init(SkyApplication.SkyCmdConnectorListener listener) {
    	api = new SkyLoaderApi(listener);
    	ipcUtils = new LoaderIpcUtils(listener);
    	Debugger.i("needCheck = " + needCheck + ", needCancel = " + needCancel + ", needInstall = " + needInstall);
    	// replay requests that arrived before the connector was ready
    	if(needCheck) {
    		needCheck = false;
    		ipcUtils.checkUpgrade(true);
    	}
    	if(needCancel) {
    		needCancel = false;
    		ipcUtils.delayPrompt(uiType);
    	}
    	if(needInstall) {
    		needInstall = false;
    		ipcUtils.clickButton(uiType);
    	}
    }

	
	/**
	 * Clears a queued checkUpgrade so that init will not replay it.
	 */
	public static synchronized void resetMainUISign() {
		needCheck = false;
	}
	
    /**
     * Clears the cancel and install requests queued by the float prompt.
     */
    public static synchronized void resetFloatUISign() {
        needCancel = false;
        needInstall = false;
    }
    
    public static synchronized boolean cancelUi(LoaderViewStatus viewType) {
        boolean result = false;
        if(ipcUtils == null) {
        	Debugger.e("cancelFloatUi api == null... ");
        	needCancel = true;
        	uiType = viewType;
        } else {
        	result = ipcUtils.delayPrompt(viewType);
        }
        return result;
    }


    public static synchronized boolean clickButton(LoaderViewStatus viewType) {
        boolean result = false;
        if(ipcUtils == null) {
        	Debugger.e("clickButton api == null... ");
        	needInstall = true;
        	uiType = viewType;
        } else {
        	result = ipcUtils.clickButton(viewType);
        }
        return result;
    }


    public static synchronized boolean checkUpgrade() {
    	boolean result = false;
        if(ipcUtils == null) {
        	Debugger.e("checkUpgrade api == null... ");
        	needCheck = true;
        } else {
        	result = ipcUtils.checkUpgrade(true);
        }
        return result;
    }
    
    /**
     * Returns null before init, and nothing is queued.
     */
    public static synchronized LoaderParams getLoaderParams(LoaderViewStatus tmpType) {
    	LoaderParams result = null;
        if(ipcUtils == null) {
        	Debugger.e("clickButton api == null... ");
        } else {
        	result = ipcUtils.getLoaderParams(tmpType);
        }
    	return result;
    }


    /**
     * Returns 0 before init.
     */
    public static synchronized int getDownloadPercent() {
        int result = 0;
        if(api == null) {
        	Debugger.e("clickButton api == null... ");
        } else {
        	result = api.getDownloadPercent();
        }
        return result;
    }
}
