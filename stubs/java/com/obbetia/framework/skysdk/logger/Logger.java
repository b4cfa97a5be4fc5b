// Stand-in for the vendor SDK's logger; hands on to android.util.Log.
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

public class Logger {

	private static final String TAG = "SkySDK";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
