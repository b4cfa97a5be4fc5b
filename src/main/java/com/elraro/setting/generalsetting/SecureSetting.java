/*
 * Supplies the secure settings pages for location and recovery. getUIData gathers the location
 * lists and the current location through SetLocationFunc. onSetUIData writes the chosen province
 * and city back. Either page closes the activity once it reports.
 */
package com.elraro.setting.generalsetting;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.generalsetting.func.SetLocationFunc;
import com.elraro.setting.generalsetting.ui.GeneralSettingBaseLayout;
import com.elraro.setting.generalsetting.ui.RecoveryLayout;
import com.elraro.setting.generalsetting.ui.SetLocationLayout;

import java.util.List;

public class SecureSetting extends GeneralSettingBaseActivity {

    @Override
    protected GeneralSettingBaseLayout getContentView(String name) {

        GeneralSettingBaseLayout contentView = null;
        if (name.equals("SKY_CFG_TV_SET_LOCATION")) {
            contentView = new SetLocationLayout(this);
        }else if(name.equals("SKY_CFG_TV_RECOVERY")){
            contentView = new RecoveryLayout(this);
        }

        return contentView;
    }

    @Override
    public void onSetUIData(String name, BaseUIData uiData) {
        Debugger.d("onSetUIData : name=" + name + ", data=" + uiData);
        // The recovery page sends no values here, and its report only finishes the activity.
        if(name.equals(RecoveryLayout.class.getName())) {
            finish();
        }else if (name.equals(SetLocationLayout.class.getName())) {
            String city = uiData.getString("SetCity");
            String province = uiData.getString("SetProvince");
            // setLocation takes the province first and the city second, the reverse of the order
            // in which they are read.
            SetLocationFunc.getInstance().setLocation(province, city);
            finish();
        }
    }

    @Override
    protected BaseUIData getUIData(String name) {
        Debugger.d("getUIData : " + name);
        BaseUIData data = null;
        if (name.equals(SetLocationLayout.class.getName())) {
            data = new BaseUIData();
            Debugger.d("setting_ym",
                    "start get provinceList" + System.currentTimeMillis());
            // The size log dereferences provList and dirCityList, so SetLocationFunc must return
            // non-null lists for both. The timestamp logs bracket the lookups.
            List<String> provList = SetLocationFunc.getInstance()
                    .getProvinceList();
            List<String> dirCityList = SetLocationFunc.getInstance()
                    .getMunicipalityList();
            List<String> specList = SetLocationFunc.getInstance()
                    .getSpecialRegion();
            Debugger.d("setting_ym", "prov size-->" + provList.size()
                    + "dirCity size-->" + dirCityList.size());
            Debugger.d("setting_ym",
                    "end get provinceList" + System.currentTimeMillis());
            Debugger.d("setting_ym",
                    "befer get -->" + System.currentTimeMillis());
            // The keys are stored exactly as spelled here, including SpeicalRegion.
            data.add("CurLocation", SetLocationFunc.getInstance()
                    .getCurrentLocation());
            Debugger.d("setting_ym", "after get -->" + System.currentTimeMillis());
            data.add("Province", provList);
            data.add("DirCity", dirCityList);
            data.add("SpeicalRegion", specList);
        }
        return data;
    }
}
