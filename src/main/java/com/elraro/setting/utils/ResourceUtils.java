/*
 * Resolves string and drawable resources by name or id, with fallbacks that never throw to the
 * caller, and fixes the directory where setting XML files are read. initSettingConfigPath asks the
 * system service for the menu path once. It then persists that path in shared data so later starts
 * skip the query.
 */
package com.elraro.setting.utils;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.io.File;

public class ResourceUtils
{
	
	/**
	 * Falls back to the name itself when no string resource matches. The addon text overrides the
	 * resource when it is non-empty, but it is only consulted after the resource lookup has
	 * succeeded.
	 */
	public static String getText(Context c, String name)
	{
		String result = name;
		try
		{
			result = c.getResources().getText(c.getResources().getIdentifier(name, "string", c.getPackageName())).toString();
			
			String tempResultString = AddonTextUtils.getInstance().getText(name);
			if(tempResultString != null && !tempResultString.equals("")){
				result = tempResultString;
			}
		}
		catch (Exception e)
		{
			Debugger.w("NOT FIND TEXT BY NAME >>" + name + "<<");
		}
		return result;
	}

	public static String getText(Context c, int resId)
	{
		// On failure the id itself is returned as decimal text.
		String result = "" + resId;
		try
		{
			result = c.getResources().getText(resId).toString();
		}
		catch (Exception e)
		{
			Debugger.w("NOT FIND TEXT BY ID >>" + resId + "<<");
		}
		return result;
	}
	
	public static String getText(Context c, int resId, Object... formatArgs)
	{
		String result = "" + resId;
		try
		{
			result = c.getResources().getString(resId, formatArgs);
		}
		catch (Exception e)
		{
			Debugger.w("NOT FIND TEXT BY ID >>" + resId + "<<");
		}
		return result;
	}

	/**
	 * Returns 0 when no drawable of that name exists in this package.
	 */
	public static int getDrawableIdentify(Context c, String name)
	{
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
	}
	
	public static int getTextIdentify(Context c,String name){
		return c.getResources().getIdentifier(name, "string", c.getPackageName());
	}
	
	public static void initSettingConfigPath(SkyApplication.SkyCmdConnectorListener listener)
	{
		if(ShareDataManager.getBooleanValue("menu_path_flag", false))
		{
			// The default path is used only if the flag is set but the stored path is missing.
			SettingConfig.SETTING_CONFIG_PATH = ShareDataManager.getSharedValue("menu_path", "/system/pcfg/setting/");
			Debugger.d("already init menu_path : " + SettingConfig.SETTING_CONFIG_PATH);
		}
		else
		{
			Debugger.d("need init menu_path");
			
			TCSetData setData = TCSystemService.getInstance(listener).getSetData("SKY_CFG_TV_MENU_FILE_PATH");
			if(setData != null)
			{
				TCInfoSetData infoSetData = (TCInfoSetData)setData;
				String current = infoSetData.getCurrent();
				if(current == null)
				{
					Debugger.e("get SKY_CFG_TV_MENU_FILE_PATH current null !!!!");
				}
				else
				{
					// A path such as /system/pcfg/setting becomes /system/pcfg/setting/, so file
					// names can be appended directly, as GrayUtils does.
					if(!current.endsWith(File.separator))
					{
						current += File.separator;
					}
					
					Debugger.d("current menu_path == " + current);
					ShareDataManager.setSharedValue("menu_path", current);
					ShareDataManager.setBooleanValue("menu_path_flag", true);
					SettingConfig.SETTING_CONFIG_PATH = current;
				}
			}
			else
			{
				Debugger.e("get SKY_CFG_TV_MENU_FILE_PATH setData null !!!!");
			}
		}
	}
}
