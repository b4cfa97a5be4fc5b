/*
 * Supplies the system settings pages for TV language and boot EDID. getContentView builds the view
 * for a config name. getUIData reads the current values for a layout's class name on the loader
 * thread. onSetUIData writes the user's choice back through SupportedLanguageFunc or SystemData.
 */
package com.elraro.setting.generalsetting;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.data.xml.SupportedLanguageXmlNode;
import com.elraro.setting.generalsetting.func.SupportedLanguageFunc;
import com.elraro.setting.generalsetting.ui.GeneralSettingBaseLayout;
import com.elraro.setting.generalsetting.ui.SetEdidLayout;
import com.elraro.setting.generalsetting.ui.SetTvLanguageLayout;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeneralSystemSetting extends GeneralSettingBaseActivity {

	@Override
	protected GeneralSettingBaseLayout getContentView(String name) {
		// 创建的的layout是根据ui的传值决定的，这里只实例化，具体的参数传值在initData接口中
		// 每个接口里面只对应一个item项 避免在一个接口里面添加多个item项 否则InitData接口就不清晰了
		GeneralSettingBaseLayout contentView = null;
		// Any other name returns null, which makes the base activity finish.
		if (name.equals("SKY_CFG_TV_LANGUAGE")) {
			contentView = new SetTvLanguageLayout(this);
		} else if (name.equals("SKY_CFG_TV_EDID")) {
			contentView = new SetEdidLayout(this);
		}
		return contentView;
	}

	@Override
	public void onSetUIData(String name, BaseUIData uiData) {
		Debugger.d("onSetUIData : name=" + name + ", data=" + uiData);
		// The branches match the fully qualified class name of the reporting layout, not the
		// config name that getContentView uses.
		if (name.equals(SetTvLanguageLayout.class.getName())) {
			int selectLanIndex = uiData.getInt("SelectLanguage");
			Debugger.d("SetTvLanguageLayout select index :" + selectLanIndex);
			SupportedLanguageFunc langFunc = SupportedLanguageFunc.getInstance();
			langFunc.setLanguage(selectLanIndex);
		} else if (name.equals(SetEdidLayout.class.getName())) {
			int selectEdidIndex = uiData.getInt("selectEdidIndex");
			Debugger.d("selectEdidIndex :" + selectEdidIndex);
			// The EDID item must be a TCEnumSetData. The chosen index must lie inside its enum
			// list, or get throws IndexOutOfBoundsException.
			TCSetData tMData = SystemData.getInstance().getConfigData("SKY_CFG_TV_EDID");
			if (tMData != null) {
				TCEnumSetData MData = (TCEnumSetData) tMData;
				List<?> enumList = MData.getEnumList();

				MData.setCurrent((String) enumList.get(selectEdidIndex));
				Debugger.d("setEdid : " + (String) enumList.get(selectEdidIndex));
				SystemData.getInstance().setData(MData);
				
				// Once the EDID is stored, an info item named SKY_CFG_TV_REBOOT_SYSTEM is written
				// with an empty value.
				TCInfoSetData data = new TCInfoSetData();
				data.setName("SKY_CFG_TV_REBOOT_SYSTEM");
				data.setCurrent("");
				SystemData.getInstance().setData(data);
			} else {
				Debugger.d("getEdidData null!");
			}
		}
	}

	@Override
	protected BaseUIData getUIData(String name) {
		Debugger.d("getUIData : " + name);
		// 获取具体的item项信息 注意不要在initData接口中写多个判断条件
		BaseUIData data = null;
		// 语言设置接口
		if (name.equals(SetTvLanguageLayout.class.getName())) {
			SupportedLanguageFunc lanFunc = SupportedLanguageFunc.getInstance();
			data = new BaseUIData();
			List<SupportedLanguageXmlNode> supportLanList = lanFunc.getSupportedLanguage();
			List<String> languageList = new ArrayList<String>();
			int currentIndex = 0;

			Locale mylocale = getResources().getConfiguration().locale;
			String _language = mylocale.getLanguage();

			// LanguageSelectIndex is the entry whose language and country match the current
			// locale, else the first whose language matches. When none matches, the key is absent
			// and the list is still sent.
			int matchIndex = -1;
			// Example: take the entries en-US, zh-CN and zh-TW with the locale zh-TW. Index 1
			// matches first by language, then index 2 also matches the country, so the result is
			// 2. With the locale zh-HK, index 2 fails the country test because a match already
			// exists, so the result stays 1.
			for (int i = 0; i < supportLanList.size(); i++) {
				SupportedLanguageXmlNode node = supportLanList.get(i);
				if (node.language.equals(_language)
						&& (matchIndex < 0 || node.country.equals(mylocale.getCountry()))) {
					matchIndex = i;
				}
				languageList.add(node.name);
			}
			if (matchIndex >= 0) {
				currentIndex = matchIndex;
				data.add("LanguageSelectIndex", currentIndex);
			}

			data.add("LanguageDataList", languageList);
			Debugger.d("SupportedLanguageXmlNode parse size is: " + languageList.size());
			Debugger.d("locale language is: " + _language + "##" + mylocale.getCountry() + "##"
					+ mylocale.getDisplayCountry());
		}

		// boot edid
		else if (name.equals(SetEdidLayout.class.getName())) {
			// If the EDID config is absent, data stays null, and the view receives that null.
			TCSetData tSetDate = SystemData.getInstance().getConfigData("SKY_CFG_TV_EDID");
			if (tSetDate != null) {
				TCEnumSetData MSetData = (TCEnumSetData) tSetDate;

				data = new BaseUIData();
				data.add("supportedEdid", MSetData.getEnumList());
				data.add("selectEdidIndex", MSetData.getCurrentIndex());
			}

		}
		return data;
	}
}
