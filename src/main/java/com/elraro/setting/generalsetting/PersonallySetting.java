/*
 * Supplies the personal settings pages for screensaver and TV name. getUIData reads the stored TV
 * name. onSetUIData saves a new name, pushes it to a running Wi-Fi hotspot and to the Bluetooth
 * adapter, and then closes the activity.
 */
package com.elraro.setting.generalsetting;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;

import com.elraro.net.api.NetApiForWifi;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.generalsetting.ui.GeneralSettingBaseLayout;
import com.elraro.setting.generalsetting.ui.SetScreenSaverLayout;
import com.elraro.setting.generalsetting.ui.SetTvNameLayout;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

public class PersonallySetting extends GeneralSettingBaseActivity {
    View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected GeneralSettingBaseLayout getContentView(String name) {

        GeneralSettingBaseLayout settingLayout = null;
        // The screensaver page is chosen by suffix, so any name that ends in this string matches.
        // The TV name page needs an exact match.
        if (name.endsWith("SKY_CFG_TV_SWITCH_SCREENSAVER")) {
            settingLayout = new SetScreenSaverLayout(this);
        } else if (name.equals("SKY_CFG_TV_TVNAME")) {
            settingLayout = new SetTvNameLayout(this, getResources().getString(R.string.SKY_CFG_TV_TVNAME));
        }
        return settingLayout;
    }

    @Override
    public void onSetUIData(String name, BaseUIData uiData) {
        Debugger.d("onSetUIData : name=" + name + ", data=" + uiData);
        if (name.equals(SetTvNameLayout.class.getName())) {
            String setTvName = uiData.getString("currentTvNameValue");
            Debugger.d("setTvName: " + setTvName);
            
            TCInfoSetData tSetData = new TCInfoSetData();
            tSetData.setName("TVNAME");
            tSetData.setCurrent(setTvName);
            SystemData.getInstance().setData(tSetData);
            NetApiForWifi clFactory = new NetApiForWifi(this);
            // Only a hotspot that is already enabled is restarted. It gets the new name as its
            // SSID plus the stored password, and an empty or missing password becomes null.
            if (clFactory.getHotspotState() == NetworkDefs.HotspotState.AP_STATE_ENABLED) {
                Debugger.d("HotSpot is open, tvName changed will sync hotspot");
                ShareDataManager.setSharedValue("persistent", "key_hotspot_name", setTvName);
                String curPwd = ShareDataManager.getSharedValue("persistent", "key_hotspot_password", "");
                SkyHotSpotData HotspotData = new SkyHotSpotData();
                HotspotData.setSsid(setTvName);
                if (curPwd != null && !curPwd.equals("")) {
                    HotspotData.setPwd(curPwd);
                } else {
                    HotspotData.setPwd(null);
                }
                clFactory.startWifiHotSpot(HotspotData);
            }
            
            // Bluetooth is renamed only when an adapter exists and is enabled, so a disabled
            // adapter keeps its old name.
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                if ((BluetoothAdapter.getDefaultAdapter()).isEnabled()) {
                    Debugger.d("Bluetooth is enabled, tvName changed will sync bluetooth");
                    (BluetoothAdapter.getDefaultAdapter()).setName(setTvName);
                }
            }
            // The activity closes after every TV name save, whether or not the hotspot or
            // Bluetooth was updated.
            finish();
        }
    }

    @Override
    protected BaseUIData getUIData(String name) {
        Debugger.d("getUIData : " + name);
        BaseUIData data = null;
        // Only the TV name layout gets data, and any other name, the screensaver layout's
        // included, returns null.
        if (name.equals(SetTvNameLayout.class.getName())) {
            data = new BaseUIData();
            
            TCSetData tDate = SystemData.getInstance().getConfigData("TVNAME");
            if (tDate != null) {
                // A stored non-null name is returned at once. A missing TVNAME item or a null
                // value falls through to the default "TV".
                TCInfoSetData MSetData = (TCInfoSetData) tDate;
                String tvNameCurrent = MSetData.getCurrent();
                if (tvNameCurrent != null) {
                    data.add("currentTvNameValue", tvNameCurrent);
                    return data;
                }
                Debugger.d("getTvName cur: " + tvNameCurrent);
            }            
            data.add("currentTvNameValue", "TV");
        }
        return data;
    }
}
