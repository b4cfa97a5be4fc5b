/*
 * Holds app-wide settings state and the scale factors that turn sizes designed for a 1920-wide
 * screen into pixels for the actual display. setResolutionAndDpiDiv computes a resolution factor
 * and a dpi factor once and stores them through ShareDataManager along with a flag; later calls
 * only read them back. The getters and value converters lazily load the stored factors into static
 * caches, using -1 as the not-loaded marker. setEnv and getEnv wrap the shared store, and getEnv
 * yields an empty string for unset keys.
 */
package com.elraro.setting.conf;

import android.content.Context;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.elraro.setting.Debugger;
import com.elraro.setting.data.ShareDataManager;

public class SettingConfig {
    public static final int INVALID_CACHE_VERSION_CODE = 18;
    public static boolean isInGuide = true;
    public static String SETTING_CONFIG_PATH = "/system/pcfg/setting/";
    public static String LOG_TYPE_NAME = "SkySetting";

    public static boolean isBeta() {
        return SkySystemUtil.isBetaVersion();
    }

    public static void setEnv(String key, String v) {
        ShareDataManager.setSharedValue(key, v);
    }

    public static String getEnv(String key) {
        return ShareDataManager.getSharedValue(key, "");
    }

    /**
     * 同步ui在不同屏上的缩放系数(第一次调用时计算并保存，之后读取已保存的值)
     */
    public static void setResolutionAndDpiDiv(Context context) {
        // 初始化Resolution和Dpi系数
        if (!ShareDataManager.getBooleanValue("setResolutionAndDpiDivFlag", false)) {
            // 获取屏幕分辨率参数
            int width = SkySystemUtil.getDisplayWidth(context);
            // 根据不同的屏幕分辨率来选择相应的系数
            float resolutionDiv = 1.0f;
            // Widths not listed keep 1.0, the same as 1920. For example, 3840 gives 0.5, so sizes
            // double, and 1280 gives 1.5, so sizes shrink to two thirds.
            if (width == 3840)
                resolutionDiv = 0.5f;
            else if (width == 1920)
                resolutionDiv = 1.0f;
            else if (width == 1366)
                resolutionDiv = 1.4f;
            else if (width == 1280)
                resolutionDiv = 1.5f;
            // 保存分辨率系数
            ShareDataManager.setFloatValue(
                    "ResolutionDiv", resolutionDiv);

            // 获取不同分辨率的dpi参数, 并计算系数
            float dpiDiv = resolutionDiv * SkySystemUtil.getDisplayDensity(context);

            // 保存dpi系数
            ShareDataManager.setFloatValue(
                    "DpiDiv", dpiDiv);

            // The first-run branch writes the store but not the static caches, so a getter that
            // already cached its default of 1.0 keeps it. Calling this before any getter keeps the
            // caches consistent with the stored values.
            ShareDataManager.setBooleanValue("setResolutionAndDpiDivFlag", true);

            Debugger.d("set ResolutionDiv : " + resolutionDiv);
            Debugger.d("set DpiDiv : " + dpiDiv);
        } else {
            cachedResolutionDiv = ShareDataManager.getFloatValue("ResolutionDiv", 1.0f);
            cachedDpiDiv = ShareDataManager.getFloatValue("DpiDiv", 1.0f);
            Debugger.d("seted ResolutionDiv : " + cachedResolutionDiv + ", DpiDiv : " + cachedDpiDiv);
        }
    }

    private static float cachedResolutionDiv = -1f;
    private static float cachedDpiDiv = -1f;


    public static float getResolutionDiv() {
        if (cachedResolutionDiv == -1) {
            cachedResolutionDiv = ShareDataManager.getFloatValue("ResolutionDiv", 1.0f);
        }
        return cachedResolutionDiv;
    }

    public static float getDpiDiv() {
        if (cachedDpiDiv == -1) {
            cachedDpiDiv = ShareDataManager.getFloatValue("DpiDiv", 1.0f);
        }
        return cachedDpiDiv;
    }

    /**
     * 获取处理后真实像素值<br>
     * 小于等于0的值不变<br>
     * 在ui中设置的值 是1920*1080下的有效值 需要根据当前分辨率系数放大或缩小
     */
    public static int getResolutionValue(int valueInResolution1920) {
        if (cachedResolutionDiv == -1) {
            cachedResolutionDiv = ShareDataManager.getFloatValue("ResolutionDiv", 1.0f);
        }
        // Example: with factor 0.5, 1060 becomes 2120; with 1.5, 130 becomes 86 because the int
        // cast truncates 86.67. Zero and negative inputs pass through untouched, which keeps
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) intact.
        return (int) (valueInResolution1920 <= 0 ? valueInResolution1920 : valueInResolution1920 / cachedResolutionDiv);
    }

    /**
     * 获取处理后真实像素值，为了恒定字号<br>
     * 小于等于0的值不变<br>
     * 按dpi系数缩放
     */
    public static int getDpiValue(int valueInResolutionActual) {
        if (cachedDpiDiv == -1) {
            cachedDpiDiv = ShareDataManager.getFloatValue("DpiDiv", 1.0f);
        }
        // The dpi factor is the resolution factor times the display density. For example, 1.0 ×
        // 1.5 = 1.5 on a 1920 screen, so 42 becomes 28.
        return (int) (valueInResolutionActual <= 0 ? valueInResolutionActual : valueInResolutionActual / cachedDpiDiv);
    }
}
