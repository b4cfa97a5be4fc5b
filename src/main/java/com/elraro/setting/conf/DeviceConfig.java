/*
 * Builds the device model and version strings shown in the settings UI. The model, type and Sky
 * version come from system properties read through SkySystemProperties. The Elraro version comes
 * from the first line of a vendor file, with a localized fallback text. getUITvTypeModel joins
 * type and model with a hyphen, and getUIVersion joins the shortened Elraro version and the
 * shortened Sky version the same way. Each shortening helper returns its input unchanged when the
 * string lacks the dotted shape it expects.
 */
package com.elraro.setting.conf;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.setting.R;
import com.elraro.setting.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceConfig {
    /**
     * UI上的机型：机型-型号
     */
    public static String getUITvTypeModel() {
        StringBuffer sb = new StringBuffer();
        sb.append(getTvType());
        sb.append("-");
        sb.append(getTvModel());
        return sb.toString();
    }

    /**
     * 电视机型
     */
    public static String getTvType() {
        return SkySystemProperties.getProperty("ro.build.skytype");
    }

    /**
     * 电视型号
     */
    public static String getTvModel() {
        return SkySystemProperties.getProperty("ro.build.skymodel");
    }

    /**
     * UI上的版本号：简化天赐版本-简化Sky软件版本
     */
    public static String getUIVersion() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCutElraroVersion());
        sb.append("-");
        sb.append(getCutSkyVersion());
        return sb.toString();
    }

    /**
     * 完整天赐版本号，读取不到时返回未知版本文本
     */
    public static String getFullElraroVersion() {
        String version = null;

        try {
            // Only the first line is read. A missing file or a read error is printed and leaves
            // version null, so the fallback below applies.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/system/vendor/ElraroVersion")));
            version = reader.readLine();
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (version == null || version.equals("")) {
            version = ResourceUtils.getText(SkyContext.context, R.string.elraro_version_unknown);
        }
        return version;
    }

    /**
     * 简化天赐版本：第二段为00时改为0，第三段去掉首字符
     */
    private static String getCutElraroVersion() {
        String tem = getFullElraroVersion();
        try {
            // Example: "2.00.X17" splits into 2, 00 and X17 and becomes "2.0.17". A second part
            // other than 00, such as 13, is kept as it is.
            String[] ll = tem.split("\\.");
            StringBuffer sb = new StringBuffer();
            sb.append(ll[0]);
            sb.append(".");
            sb.append(ll[1].equals("00") ? "0" : ll[1]);
            sb.append(".");
            sb.append(ll[2].substring(1));

            // tem is replaced only after all three parts were appended, so a string with fewer
            // than three dot-separated parts, such as the unknown-version text, comes back from
            // the catch unchanged.
            tem = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tem;
    }

    /**
     * 完整Sky软件版本
     */
    public static String getFullSkyVersion() {
        return SkySystemProperties.getProperty("ro.build.skyversion");
    }

    /**
     * 简化Sky软件版本：第一段去掉前两个字符，第二段去掉首字符，三段直接拼接
     */
    private static String getCutSkyVersion() {
        String tem = getFullSkyVersion();
        try {
            String[] ll = tem.split("\\.");
            StringBuffer sb = new StringBuffer();
            // Example: "ABC.D12.34" gives "C" + "12" + "34" = "C1234". The parts are joined with
            // no separator.
            sb.append(ll[0].substring(2));
            sb.append(ll[1].substring(1));
            sb.append(ll[2]);

            // If the property is null or has fewer than three parts, the caught exception leaves
            // tem as the full value, which may be null.
            tem = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tem;
    }
}
