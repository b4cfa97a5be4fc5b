/*
 * Stores loader UI values, such as the download percent, in one lazily opened shared preferences
 * file. Every method first calls getSpInstance and falls back to a default when SkyContext.context
 * is not yet set.
 */
package com.elraro.setting.systemupgradesetting;

import android.content.SharedPreferences;

import com.obbetia.framework.skysdk.ipc.SkyContext;

public class LoaderSharedPrefs {
    private static final String XML_NAME = "loader_ui_cfg";
    private final static int MODE = 32768;
    private static final String KEY_DOWNLOAD_PERCENT = "download_percent";
    private static final String KEY_ACTIVITY_FG = "activity_foreground";
    private static SharedPreferences sp;
    
    // 设置升级包下载进度
    public static boolean setDownloadPercent(int percent) {
        if (getSpInstance()) {
            // commit writes synchronously and returns whether the write succeeded.
            return sp.edit().putInt(KEY_DOWNLOAD_PERCENT, percent).commit();
        }
        return false;
    }
    
    public static int getDownloadPercent() {
        if (getSpInstance()) {
            // -1 means no percent was stored, and is also returned when the preferences cannot be
            // opened.
            return sp.getInt(KEY_DOWNLOAD_PERCENT, -1);
        }
        return -1;
    }
    
    public static boolean setString(String key, String value) {
        if (getSpInstance()) {
            return sp.edit().putString(key, value).commit();
        }
        return false;
    }
    
    public static String getString(String key, String defValue) {
        if (getSpInstance()) {
            return sp.getString(key, defValue);
        }
        // Unlike a missing key, which gives defValue, an unavailable file returns null.
        return null;
    }
    
    public static boolean rmString(String key) {
        if (getSpInstance()) {
            return sp.edit().remove(key).commit();
        }
        return false;
    }

    private static boolean getSpInstance() {
        // Opens the file once; later calls reuse sp, and a null context leaves it unopened so the
        // next call tries again.
        if (sp == null && SkyContext.context != null) {
            sp = SkyContext.context.getSharedPreferences(XML_NAME, MODE);
        }
        return sp != null;
    }

}
