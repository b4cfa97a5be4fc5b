/*
 * Loads the list of selectable languages once, when the singleton is created, and switches the
 * system language by list index. Loading tries the serialized cache file first. Otherwise it
 * parses LanguageItem elements from supported_language.xml in the config path, or from the bundled
 * asset of that name when the file is absent. If that yields nothing, it builds a two-entry
 * Chinese and English list. The result is saved to the cache, so later starts reuse it even if the
 * XML changes. setLanguage broadcasts a change, calls the system service, waits a second, then
 * requests a reboot through the config store.
 */
package com.elraro.setting.generalsetting.func;

import android.content.Context;
import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.data.xml.SupportedLanguageXmlNode;
import com.elraro.setting.utils.DataUtils;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCInfoSetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统支持的语言
 */
public class SupportedLanguageFunc {

	private static SupportedLanguageFunc instance = new SupportedLanguageFunc();

	private List<SupportedLanguageXmlNode> cachedSupportedLanguageList;
	private SupportedLanguageFunc() {
		// The field is still null when the constructor runs, so this check always passes.
		if (cachedSupportedLanguageList == null
				|| cachedSupportedLanguageList.size() == 0) {
			Object obj = DataUtils.openObject(SkyContext.context.getDir("cache",
					Context.MODE_PRIVATE).getAbsolutePath()
					+ File.separator + "supported_language");
			if (obj == null) {
				SampleBaseXmlParser<SupportedLanguageXmlNode> parser = new SampleBaseXmlParser<SupportedLanguageXmlNode>(
						"LanguageItem");
				try {
					File file = new File(SettingConfig.SETTING_CONFIG_PATH + "supported_language.xml");
					if (file.exists()) {
					cachedSupportedLanguageList = parser.parse(file,
								new SupportedLanguageXmlNode());
					} else {
						cachedSupportedLanguageList = parser.parse(
						SkyContext.context.getResources().getAssets().open("supported_language.xml"),
						new SupportedLanguageXmlNode());
						
					}
					
				} catch (Exception e) {
					// A parse failure is only printed; the empty-list check below then supplies
					// the default languages.
					e.printStackTrace();
				}

				if (cachedSupportedLanguageList == null
						|| cachedSupportedLanguageList.size() == 0) {
					initChineseAndEnglish();
				}
				// The default list is cached as well, so it persists until the cache file is
				// removed.
				DataUtils.saveObject(SkyContext.context.getDir("cache",
						Context.MODE_PRIVATE).getAbsolutePath()
						+ File.separator + "supported_language",
						cachedSupportedLanguageList);
			} else {
				cachedSupportedLanguageList = (List<SupportedLanguageXmlNode>) obj;
			}
		}
	}

	private void initChineseAndEnglish() {
		cachedSupportedLanguageList = new ArrayList<SupportedLanguageXmlNode>(2);
		SupportedLanguageXmlNode obj = null;

		obj = new SupportedLanguageXmlNode();
		obj.name = "SKY_CFG_TV_LANGUAGE_CHINESE";
		obj.language = "zh";
		obj.country = "CN";
		cachedSupportedLanguageList.add(obj);

		obj = new SupportedLanguageXmlNode();
		obj.name = "SKY_CFG_TV_LANGUAGE_ENGLISH";
		obj.language = "en";
		obj.country = "EN";
		cachedSupportedLanguageList.add(obj);
	}

	public static SupportedLanguageFunc getInstance() {
		return instance;
	}

	public List<SupportedLanguageXmlNode> getSupportedLanguage() {
		return cachedSupportedLanguageList;
	}

	public void setLanguage(int index) {
		// The index refers to the list returned by getSupportedLanguage; an out-of-range index
		// only logs an error.
		if (index >= 0 && index < cachedSupportedLanguageList.size()) {
			Debugger.d("sendBroadcastBefore changeLanguage");
			// The broadcast goes out before the service call changes the language.
			SkyContext.context.sendBroadcast(new Intent(
					"com.obbetia.broadcast.language.change"));// 语言切换
			Debugger.d("setLanguage: "
					+ cachedSupportedLanguageList.get(index).language
					+ "; country: "
					+ cachedSupportedLanguageList.get(index).country);
			TCSystemService.getInstance(SkyContext.getListener()).setLanguage(
					cachedSupportedLanguageList.get(index).language,
					cachedSupportedLanguageList.get(index).country);
			try {
				// Waits one second between the language change and the reboot request; an
				// interrupt is only printed and the reboot still follows.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// Writing this entry with an empty value requests the system reboot.
			TCInfoSetData data = new TCInfoSetData();
			data.setName("SKY_CFG_TV_REBOOT_SYSTEM");
			data.setCurrent("");
			SystemData.getInstance().setData(data);
			
		} else {
			Debugger.e("index OutOfBounds, index=" + index
					+ ", but supported_language's size="
					+ cachedSupportedLanguageList.size());
		}
	}
}
