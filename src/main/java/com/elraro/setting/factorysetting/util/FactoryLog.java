/*
 * Sends info and error messages under the FactoryConst tag, either to android.util.Log or to the
 * SDK Logger depending on isAndroidLog, which starts as true.
 */
package com.elraro.setting.factorysetting.util;

import android.util.Log;

import com.obbetia.framework.skysdk.logger.Logger;

public class FactoryLog {
	private static boolean isAndroidLog = true;

	public static void info(String info) {
		if(isAndroidLog){
			Log.i(FactoryConst.TAG, info);
		}else{
			Logger.i(FactoryConst.TAG, info);
		}
	}

	public static void error(String info) {
		if(isAndroidLog){
			Log.e(FactoryConst.TAG, info);
		}else{
			Logger.e(FactoryConst.TAG, info);
		}
	}
}
