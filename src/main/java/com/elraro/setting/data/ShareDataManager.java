/*
 * Reads and writes key-value settings through SharedPreferences taken from SkyContext.context,
 * which must be set before any call. Each access opens the named file in private mode. The
 * two-argument string methods delegate to the three-argument ones with the default file, and the
 * typed getters and setters always use the default file.
 */
package com.elraro.setting.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetia.framework.skysdk.ipc.SkyContext;

/**
 * Shared values of the app. The two-argument forms use the default store, which
 * cleanAllShareValue empties; the three-argument forms name their own file, which it leaves alone.
 */
public class ShareDataManager {

	private static final String DEFAULT_FILE = "setting_share_data";

	private static SharedPreferences prefs(String file) {
		return SkyContext.context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getSharedValue(String key, String def) {
		return getSharedValue(DEFAULT_FILE, key, def);
	}

	public static void setSharedValue(String key, String value) {
		setSharedValue(DEFAULT_FILE, key, value);
	}

	/**
	 * Returns def when the key is absent. A key stored with another type makes getString throw
	 * ClassCastException.
	 */
	public static String getSharedValue(String file, String key, String def) {
		return prefs(file).getString(key, def);
	}

	public static void setSharedValue(String file, String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is not
		// returned to the caller.
		prefs(file).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(String key, boolean def) {
		return prefs(DEFAULT_FILE).getBoolean(key, def);
	}

	public static void setBooleanValue(String key, boolean value) {
		prefs(DEFAULT_FILE).edit().putBoolean(key, value).commit();
	}

	public static float getFloatValue(String key, float def) {
		return prefs(DEFAULT_FILE).getFloat(key, def);
	}

	public static void setFloatValue(String key, float value) {
		prefs(DEFAULT_FILE).edit().putFloat(key, value).commit();
	}

	public static int getIntValue(String key, int def) {
		return prefs(DEFAULT_FILE).getInt(key, def);
	}

	public static void setIntValue(String key, int value) {
		prefs(DEFAULT_FILE).edit().putInt(key, value).commit();
	}

	public static void cleanAllShareValue() {
		prefs(DEFAULT_FILE).edit().clear().commit();
	}
}
