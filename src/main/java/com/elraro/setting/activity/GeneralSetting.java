/*
 * Configures an ItemSettingBaseActivity with the root node name SKY_CFG_TV_GENERAL_SETTING and the
 * file setting_general.xml. onCreate adds nothing to the base behaviour.
 */
package com.elraro.setting.activity;

import android.os.Bundle;

import com.elraro.setting.framework.ItemSettingBaseActivity;

public class GeneralSetting extends ItemSettingBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String rootNodeName() {
		return "SKY_CFG_TV_GENERAL_SETTING";
	}

	@Override
	public String xmlName() {
		return "setting_general.xml";
	}
}
