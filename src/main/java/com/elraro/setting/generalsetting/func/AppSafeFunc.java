/*
 * Exposes the permission to install apps from unknown sources as a two-choice enum setting.
 * getAppSafeData packs the config name, both choice labels, their count, the current label and the
 * enum type into a plugin parameter set and wraps it in a TCEnumSetData. The current label comes
 * from getCurrentAppSafeValue, which reads the secure install-non-market-apps flag. setAppSafeData
 * writes the chosen index back to that flag.
 */
package com.elraro.setting.generalsetting.func;

import android.provider.Settings;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.setting.Debugger;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;

public class AppSafeFunc {
    private static AppSafeFunc instance = new AppSafeFunc();

    private AppSafeFunc() {

    }

    public static AppSafeFunc getInstance() {
        return instance;
    }

    String key = "SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP";
    /**
     * Index 0 is prevent and 1 is allow. Each index equals the int stored in the secure setting,
     * so this order must stay as it is.
     */
    String[] enumValue = new String[]{
            "SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP_PREVENT",
            "SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP_ALLOW"};

    public TCEnumSetData getAppSafeData() {
        SkyPluginParam appSecurityParams = new SkyPluginParam();
        appSecurityParams.add("name", key);
        for (int i = 0; i < enumValue.length; i++) {
            // Each choice is added under "enum0", "enum1" and so on, and "enumCount" tells the
            // reader how many there are.
            appSecurityParams.add("enum" + i, enumValue[i]);
        }
        appSecurityParams.add("enumCount", enumValue.length);
        appSecurityParams.add("current", getCurrentAppSafeValue());
        appSecurityParams.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());

        TCEnumSetData appSecuritySetData = new TCEnumSetData(appSecurityParams);
        return appSecuritySetData;
    }

    // setData
    public void setAppSafeData(int uiValue) {
        // uiValue indexes enumValue in this log line, so any value other than 0 or 1 throws here
        // before the setting is written.
        Debugger.d("set currentAppSafeValue = " + uiValue + ", uiValue=" + enumValue[uiValue]);
        Settings.Secure.putInt(SkyContext.context.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, uiValue);
    }

    // getData
    public String getCurrentAppSafeValue() {
        // A missing setting reads as 0, which maps to the prevent entry; any other value is allow.
        int currentAppSafeValue = Settings.Secure.getInt(
                SkyContext.context.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0 ? 0 : 1;
        Debugger.d("get currentAppSafeValue = " + currentAppSafeValue + ", uiValue="
                + enumValue[currentAppSafeValue]);

        return enumValue[currentAppSafeValue];
    }
}
