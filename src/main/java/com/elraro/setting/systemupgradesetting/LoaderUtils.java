/*
 * Static helpers for the upgrade screens: a cached release-date read, usage log submission, and
 * conversion of an intent extra or an int into LoaderViewStatus. releaseDate and appVersion are
 * cached in static fields after the first successful lookup; a failed lookup leaves the cache
 * unset so the next call tries again.
 */
package com.elraro.setting.systemupgradesetting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;
import com.elraro.setting.utils.SkySubmitLog;
import com.elraro.user.data.ByteUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoaderUtils {
    public static String releaseDate;
    @Deprecated
    public static String getReleaseDate() {
        // Reads only the first line of the file; a missing file leaves releaseDate unset, and it
        // is retried on the next call.
        if (TextUtils.isEmpty(releaseDate)) {
            File file = new File("/system/vendor/ReleaseDate");
            if (file.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    releaseDate = br.readLine();
                    br.close();
                } catch (IOException e) {
                    Debugger.e("LoaderUtils, getReleaseDate IOException = " + e.getMessage());
                }
            }
        }
        Debugger.i("LoaderUtils, getReleaseDate, == time = " + releaseDate);
        return releaseDate;
    }

    public static void submitLog(String activity, String action, String params, String status) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("activity", activity);
        dataMap.put("action", action);
        dataMap.put("params", params);
        dataMap.put("status", status);
        // App version code, or -1 if the package lookup failed.
        dataMap.put("app_version", String.valueOf(getAppVersion()));
        dataMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        SkySubmitLog.submitAppLog(dataMap);
    }

    private static int appVersion = -1;
    private static int getAppVersion() {
        // Stays below zero after a failed lookup, so each later call retries.
        if (appVersion < 0) {
            try {
                PackageManager pm = SkyContext.context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(SkyContext.context.getPackageName(), 0);
                appVersion = pi.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    @Deprecated
    public static LoaderViewStatus getViewType(Intent intent) {
        LoaderViewStatus tmpType = null;
        String typeStr = intent.getStringExtra("status");
        if (!TextUtils.isEmpty(typeStr)) {
            tmpType = ByteUtil.parseEnum(LoaderViewStatus.class, typeStr);
        }
        // A missing, empty or unparsable status falls back to CHECK.
        if (tmpType == null) {
            tmpType = LoaderViewStatus.CHECK;
        }
        return tmpType;
    }
    
    public static LoaderViewStatus getViewType(int value) {
        LoaderViewStatus tmpType = LoaderViewStatus.IDLE;
        try {
            // value is an ordinal index: a negative value or one at or past the number of
            // constants throws, is caught, and yields IDLE.
            tmpType = LoaderViewStatus.values()[value];
        } catch (Exception e) {
            Debugger.e("getViewType, Exception = " + e.getMessage());
        }
        return tmpType;
    }
}
