/*
 * Builds the setting values shown for named configuration items and applies user choices back.
 * getSetData dispatches on the config name. Some items come from SystemData, reshaped or passed
 * through. Others are put together from helper singletons into TCInfoSetData for display text, or
 * into TCEnumSetData built from a SkyPluginParam with name, enumN, enumCount, current and type
 * keys. setSetData dispatches on the data's name and turns the chosen index back into a helper
 * call or a SystemData write. Unmatched names give null from getSetData and are ignored by
 * setSetData.
 */
package com.elraro.setting.data;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.xml.SupportedLanguageXmlNode;
import com.elraro.setting.generalsetting.func.AppInstallLocationFunc;
import com.elraro.setting.generalsetting.func.AppSafeFunc;
import com.elraro.setting.generalsetting.func.InputMethodFunc;
import com.elraro.setting.generalsetting.func.SupportedLanguageFunc;
import com.elraro.setting.utils.AppUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.SupportedHomepageXmlNode;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingData {
	private static SettingData instance = new SettingData();
	
	private SettingData(){}
	
	public static SettingData getInstance(){
		return instance;
	}
	
	/**
	 * configName must be non-null, since equals is called on it directly.
	 */
	public TCSetData getSetData(String configName){
		Debugger.d("getSettingData : " + configName);
		TCSetData setData = null;
		if(configName.equals("SKY_CFG_TV_LANGUAGE")){
			TCInfoSetData languageData = new TCInfoSetData();
			languageData.setName("SKY_CFG_TV_LANGUAGE");
			
			List<SupportedLanguageXmlNode> supportedLanguageList = SupportedLanguageFunc.getInstance().getSupportedLanguage();
			// The display name is set only when a supported language matches both the country and
			// the language of the default locale; otherwise current is left unset.
			Locale currentLocale = Locale.getDefault();
			for(SupportedLanguageXmlNode node : supportedLanguageList){
				if(currentLocale.getCountry().equals(node.country) && currentLocale.getLanguage().equals(node.language)){
					languageData.setCurrent(ResourceUtils.getText(SkyContext.context, node.name));
					break;
				}
			}
			
			setData = languageData;
		}else if(configName.equals("SKY_CFG_TV_SET_LOCATION")){
			//have priority	
			String currentLocation = ShareDataManager.getSharedValue("set_location", "");
			TCInfoSetData locationSetData = null;
			if(currentLocation == null || currentLocation.equals("")){
				setData = SystemData.getInstance().getConfigData("SKY_CFG_TV_SET_LOCATION");
				if(setData instanceof TCInfoSetData){
					locationSetData = (TCInfoSetData) setData;
					currentLocation = locationSetData.getCurrent();
				}
	
				// With no system value, a new info item is created and the "no location" text is
				// used.
				if(setData == null){
					locationSetData = new TCInfoSetData();
					locationSetData.setName("SKY_CFG_TV_SET_LOCATION");
					currentLocation = ResourceUtils.getText(
							SkyContext.context, R.string.SKY_CFG_TV_SET_LOCATION_NONE);
				}			
			}else{
				locationSetData = new TCInfoSetData();
				locationSetData.setName("SKY_CFG_TV_SET_LOCATION");
			}
			
			// An empty or null current from the system data also falls back to the "no location"
			// text.
			if(currentLocation == null || currentLocation.equals("")){
				currentLocation = ResourceUtils.getText(
						SkyContext.context, R.string.SKY_CFG_TV_SET_LOCATION_NONE);
			}
			
			Debugger.d("currentLocation == " + currentLocation);
			// Only the first of the two marker segments that is found is stripped, each occurrence
			// of it together with its trailing comma.
			if(currentLocation.contains("直辖市,"))
				currentLocation = currentLocation.replaceAll("直辖市,", "");
			else if(currentLocation.contains("特区,"))
				currentLocation = currentLocation.replaceAll("特区,", "");
			
			// Trims a trailing comma, keeps at most the first two parts and joins them with a
			// dash; e.g. "A,B,C," becomes "A,B,C", then "A,B", then "A-B", while a single part "A"
			// stays "A".
			if(currentLocation.endsWith(","))
				currentLocation = currentLocation.substring(0, currentLocation.length() -1);
			String[] sub = currentLocation.split(",");
			if(sub != null && sub.length >= 2){
				currentLocation = sub[0] + "," + sub[1];
			}
			currentLocation = currentLocation.replaceAll(",", "-");
			
			locationSetData.setCurrent(currentLocation);
			setData = locationSetData ;
		}else if(configName.equals("SKY_CFG_TV_TVNAME")){
			// The TV name is read under the system key TVNAME and returned as is, without
			// renaming.
			setData = SystemData.getInstance().getConfigData("TVNAME");
		}else if(configName.equals("SKY_CFG_TV_SWITCH_INPUT_METHOD")){
			List<String> inputMethodList = InputMethodFunc.getInstance().getInputMethodList();
									
			SkyPluginParam inputMethodParams = new SkyPluginParam();
			inputMethodParams.add("name", "SKY_CFG_TV_SWITCH_INPUT_METHOD");
			// With no input methods only the name is set, so the enum carries no entries, count,
			// current or type.
			if(inputMethodList != null && inputMethodList.size() > 0){
				int count = inputMethodList.size();
				for(int i=0; i<count; i++){
					inputMethodParams.add("enum" + i, inputMethodList.get(i));
				}
				inputMethodParams.add("enumCount", count);
				inputMethodParams.add("current", InputMethodFunc.getInstance().getDefautInputMethod());
				inputMethodParams.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
			}
			TCEnumSetData inputMethodSetData = new TCEnumSetData(inputMethodParams);
			setData = inputMethodSetData;
		}else if(configName.equals("SKY_CFG_TV_HOMEPAGE_SWITCH")){				
			Debugger.d("get HomePage data");
				TCEnumSetData enumSetData =null;
				// Homepage choices come from the system's SKY_SYSTEM_ENV_HOMEPAGE_SWITCH enum;
				// each entry string becomes a SupportedHomepageXmlNode whose pkgName and clsName
				// are used for labels below.
				TCSetData tmpHomepagesetData = SystemData.getInstance().getConfigData("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
				List<SupportedHomepageXmlNode> supportedHomePageList = null;
				if(tmpHomepagesetData!=null){
					Debugger.d("tmpHomepage is not null !!!!!!!!!");
					enumSetData = (TCEnumSetData)tmpHomepagesetData;
					List<String> enumList = enumSetData.getEnumList();
					supportedHomePageList = new ArrayList<SupportedHomepageXmlNode>(enumList.size());
					
					for(String s : enumList){
						supportedHomePageList.add(new SupportedHomepageXmlNode(s));	
					}
				}
					
				// When the system has no homepage data, nothing is built and null is returned.
				if(supportedHomePageList!=null){
					SkyPluginParam homepageSwitchParams = new SkyPluginParam();
					
					homepageSwitchParams.add("name", "SKY_CFG_TV_HOMEPAGE_SWITCH");
					if(supportedHomePageList != null && supportedHomePageList.size() > 0){
						int count = supportedHomePageList.size();
						for(int i=0; i<count; i++){
							// Entries with a class name are labelled by their activity's app name,
							// others by their package's app name; position i follows the system
							// enum's order, so setSetData can hand the index straight back.
							if(supportedHomePageList.get(i).clsName != null && !supportedHomePageList.get(i).clsName.equals(""))
								homepageSwitchParams.add("enum" + i, AppUtils.getAppNameByActivity(supportedHomePageList.get(i).pkgName, supportedHomePageList.get(i).clsName));
							else
								homepageSwitchParams.add("enum" + i, AppUtils.getAppNameByPkg(supportedHomePageList.get(i).pkgName));
						}
						homepageSwitchParams.add("enumCount", count);
						// The current homepage is labelled the same way, from the system enum's
						// current string.
						SupportedHomepageXmlNode currentNode = new SupportedHomepageXmlNode(enumSetData.getCurrent());
						
						if(currentNode.clsName != null && !currentNode.clsName.equals(""))
							homepageSwitchParams.add("current", AppUtils.getAppNameByActivity(currentNode.pkgName, currentNode.clsName));
						else
							homepageSwitchParams.add("current", AppUtils.getAppNameByPkg(currentNode.pkgName));
						homepageSwitchParams.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
					}
	
					TCEnumSetData homepageSwitchSetData = new TCEnumSetData(homepageSwitchParams);
					setData = homepageSwitchSetData;
				}
		}else if(configName.equals("SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP")){
			setData = AppSafeFunc.getInstance().getAppSafeData();
		}else if(configName.equals("SKY_CFG_TV_SET_INSTALL_LOCATION")){
			SkyPluginParam appInstallLocationParams = new SkyPluginParam();
			appInstallLocationParams.add("name", "SKY_CFG_TV_SET_INSTALL_LOCATION");
			
			List<String> supportedInstallLocation = AppInstallLocationFunc.getInstance().getSupportedInstallLocation();
			// The value from getInstallLocation is used as an index into the supported list, so it
			// must lie within that list's range.
			for(int i=0; i<supportedInstallLocation.size(); i++){
				appInstallLocationParams.add("enum" + i, supportedInstallLocation.get(i));
			}
			appInstallLocationParams.add("enumCount", supportedInstallLocation.size());
			appInstallLocationParams.add("current", supportedInstallLocation.get(AppInstallLocationFunc.getInstance().getInstallLocation()));
			appInstallLocationParams.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
			
			setData = new TCEnumSetData(appInstallLocationParams);
		}else if(configName.equals("SKY_SYSTEM_ENV_INTERACTION_SWITCH")){
			// The system keeps interaction as an on/off switch; here it is shown as a two-choice
			// enum that reuses the unknown-source allow/prevent labels, with on mapping to allow
			// at index 0.
			TCSetData data = SystemData.getInstance().getConfigData(configName);
			if(data != null){
				TCSwitchSetData interactionSwitchData = (TCSwitchSetData)data;
				
				SkyPluginParam interactionSwitchParams = new SkyPluginParam();
				interactionSwitchParams.add("name", configName);
				interactionSwitchParams.add("enum0", "SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP_ALLOW");
				interactionSwitchParams.add("enum1", "SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP_PREVENT");
				interactionSwitchParams.add("enumCount", 2);
				interactionSwitchParams.add("current", interactionSwitchData.isOn() ? 
						"SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP_ALLOW" : "SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP_PREVENT");
				interactionSwitchParams.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
				
				setData = new TCEnumSetData(interactionSwitchParams);
			}
		}else if(configName.equals("SKY_CFG_TV_EDID")){
			// EDID is shown as read-only text: the system enum's current value is turned into
			// display text, or the off label is used when the system has no data.
			setData = SystemData.getInstance().getConfigData("SKY_CFG_TV_EDID");
			TCInfoSetData edidData = new TCInfoSetData();
			edidData.setName("SKY_CFG_TV_EDID");
			if(setData != null){
				edidData.setCurrent(ResourceUtils.getText(SkyContext.context, ((TCEnumSetData)setData).getCurrent()));
			}else{
				edidData.setCurrent(ResourceUtils.getText(SkyContext.context, "SKY_CFG_TV_EDID_OFF"));
			}
			setData = edidData;
		} else if (configName.equals("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")) {
            // The system data is passed through, with its name set to the requested config name.
            setData = SystemData.getInstance().getConfigData(configName);
            if (setData != null) {
                setData.setName("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE");
            }
		}
		
		return setData;
	}
	
	/**
	 * setData and its name must be non-null; every branch casts to TCEnumSetData, so data for
	 * these names must be enum data.
	 */
	public void setSetData(TCSetData setData){
		Debugger.d("setSetData : " + setData.getName());
		
		if(setData.getName().equals("SKY_CFG_TV_SWITCH_INPUT_METHOD")){
			TCEnumSetData inputMethodSetData = (TCEnumSetData)setData;
			InputMethodFunc.getInstance().setDefaultInputMethod(inputMethodSetData.getCurrentIndex());
		}
		else if(setData.getName().equals("SKY_CFG_TV_HOMEPAGE_SWITCH")){
			TCEnumSetData homepageSwitchSetData = (TCEnumSetData)setData;
			int index = homepageSwitchSetData.getCurrentIndex();
			
			// The chosen index is applied to a freshly read system enum; this relies on getSetData
			// having listed homepages in the system's own order, so index i names the same entry
			// in both.
			TCSetData tmpHomepagesetData = SystemData.getInstance().getConfigData("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
			if(tmpHomepagesetData!=null ){
				TCEnumSetData enumSetData = (TCEnumSetData)tmpHomepagesetData;
				enumSetData.setCurrentIndex(index);
				enumSetData.setName("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
				SystemData.getInstance().setData(enumSetData);
			}
		}else if(setData.getName().equals("SKY_CFG_TV_INSTALL_UNKNOWN_SOURCE_APP")){
			TCEnumSetData appSecurityData = (TCEnumSetData)setData;
			int index = appSecurityData.getCurrentIndex();
			AppSafeFunc.getInstance().setAppSafeData(index);
		}else if(setData.getName().equals("SKY_CFG_TV_SET_INSTALL_LOCATION")){
			TCEnumSetData appInstallLocationData = (TCEnumSetData)setData;
			int index = appInstallLocationData.getCurrentIndex();
			// The index is a position in the getSupportedInstallLocation list that getSetData
			// listed.
			AppInstallLocationFunc.getInstance().setInstallLocation(index);
		}else if(setData.getName().equals("SKY_SYSTEM_ENV_INTERACTION_SWITCH")){
			TCEnumSetData interactionData = (TCEnumSetData)setData;
			int index = interactionData.getCurrentIndex();
			
			TCSwitchSetData interactionSetData = new TCSwitchSetData();
			interactionSetData.setName(setData.getName());
			// Index 0 is the allow entry built in getSetData, so it turns the switch on; any other
			// index turns it off.
			interactionSetData.setOn(index == 0);
			SystemData.getInstance().setData(interactionSetData);
                }  else if (setData.getName().equals("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")) {
            Debugger.d("set SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE");
            TCEnumSetData screenSaverData = (TCEnumSetData) setData;
            screenSaverData.setName(setData.getName());
	            // The enum is forwarded to SystemData as received.
	            SystemData.getInstance().setData(screenSaverData);
		}
	}
}
