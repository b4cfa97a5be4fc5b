// Stand-in for the vendor SDK's SD card check: Android's external storage.
package com.obbetia.framework.skysdk.android;

import android.os.Environment;

public class SdCardChecker {

	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
