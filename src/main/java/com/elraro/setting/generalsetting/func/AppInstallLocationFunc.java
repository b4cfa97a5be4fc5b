/*
 * Reads and writes the device's default app install location in the secure settings as an int: 0
 * is auto, 1 is internal and 2 is external. The shared instance lists the three config labels in
 * that same order, so a label's list position is the value that setInstallLocation takes and
 * getInstallLocation returns.
 */
package com.elraro.setting.generalsetting.func;

import android.provider.Settings;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;

import java.util.ArrayList;
import java.util.List;

public class AppInstallLocationFunc {
    private static AppInstallLocationFunc instance = new AppInstallLocationFunc();

    private AppInstallLocationFunc() {

    }

    public static AppInstallLocationFunc getInstance() {
        return instance;
    }

    /**
     * These three values bound the range 0..2 that getInstallLocation clamps to.
     */
    private final int APP_INSTALL_AUTO = 0;
    private final int APP_INSTALL_DEVICE = 1;
    private final int APP_INSTALL_SDCARD = 2;

    // Auto, internal, external
    public List<String> getSupportedInstallLocation() {
        List<String> supportedInstallLocation = new ArrayList<String>(3);
        supportedInstallLocation.add("SKY_CFG_TV_SET_INSTALL_LOCATION_AUTO");
        supportedInstallLocation.add("SKY_CFG_TV_SET_INSTALL_LOCATION_INTERNAL");
        supportedInstallLocation.add("SKY_CFG_TV_SET_INSTALL_LOCATION_EXTERNAL");
        return supportedInstallLocation;
    }

    public int getInstallLocation() {
        int value = Settings.Secure.getInt(SkyContext.context.getContentResolver(),
                "default_install_location", 0);
        Debugger.d("===== getInstallLocation ===== " + value);
        // unknown values fall back to auto
        if (value < APP_INSTALL_AUTO || value > APP_INSTALL_SDCARD) {
            value = APP_INSTALL_AUTO;
        }
        Debugger.d("translate to : " + value);
        return value;
    }

    public void setInstallLocation(int uiValue) {
        Debugger.d("======= setInstallLocation ========= " + uiValue);
        Debugger.d("translate to : " + uiValue);
        // The value is stored unchanged under both keys. A value such as 5 is written as is, and
        // getInstallLocation later reads it back as 0.
        Settings.Secure.putInt(SkyContext.context.getContentResolver(), "set_install_location", uiValue);
        Settings.Secure.putInt(SkyContext.context.getContentResolver(),
                "default_install_location", uiValue);
    }
}
