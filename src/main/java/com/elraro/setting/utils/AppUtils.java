/*
 * Starts other apps from a Context in one of three ways: by an explicit package and activity
 * class, by the package's launcher intent, or by a bare action. It also reads app and activity
 * labels through the package manager of SkyContext.context. Each startApp call with a non-empty
 * package queues a usage record through SkySubmitLog before the launch is attempted.
 */
package com.elraro.setting.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppUtils
{
	
	public static boolean startApp(Context c, String pkgName, String clsName, Map<String, String> paramsMap)
	{
		Debugger.d("startApp  pkgName=" + pkgName + ", clsName=" + clsName);
		
		if(pkgName != null && !pkgName.equals(""))
		{
			// A fresh map is built on every call because SkySubmitLog empties the map on its
			// worker thread after sending it.
			ConcurrentHashMap<String, String> tempMap = new ConcurrentHashMap<String, String>();
			tempMap.put("StartApp_pkgName", pkgName);
			if(clsName != null)
				tempMap.put("StartApp_clsName", clsName);
			SkySubmitLog.submitAppLog(tempMap);
		}
		
		Intent intent = null;
		// A non-empty class name gives an explicit MAIN/LAUNCHER intent, and this branch does not
		// check that the activity exists. Otherwise the package's launch intent is used. That
		// intent is null for an uninstalled package or one with no launcher activity, which gives
		// false below.
		if(clsName != null && !clsName.equals("") )
		{
			intent = new Intent(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_LAUNCHER);  
			ComponentName cn = new ComponentName(pkgName, clsName); 
			intent.setComponent(cn);  
		}
		else
		{
			PackageManager packageManager = c.getPackageManager();
			try
			{
				intent = packageManager.getLaunchIntentForPackage(pkgName);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(intent == null)
		{
			Debugger.w("app not exist !!");
    		return false;
		}
		else
		{
			// Extras from paramsMap are added after "from", so a "from" key in the map replaces
			// this value.
			intent.putExtra("from", "TCSetting");
			if(paramsMap != null)
			{
				Iterator<String> iter = paramsMap.keySet().iterator();
				while(iter.hasNext())
				{
					String key = iter.next();
					String value = paramsMap.get(key);
					intent.putExtra(key, value);
				}
			}
			try
			{
				c.startActivity(intent);
			}
			catch (Exception e)
			{
				Debugger.d("No app found.");
			}
		}
		// true means an intent was built; an exception from startActivity is only logged.
		return true;
	}

	public static boolean startAppByAction(Context c, String action)
	{
		boolean ret = true;
		Intent intent = new Intent(action);  
		try 
		{
			Debugger.d("startAppByAction, action=" + action);
			c.startActivity(intent);
		} 
		catch (Exception e) 
		{
			Debugger.d("startAppByAction fail !! action not found >>" + action + "<<");
			ret = false;
		}
		return ret;
	}

	public static boolean startApp(Context c, String pkgName, String clsName)
	{
		return startApp(c, pkgName, clsName, null);
	}
	
	/**
	 * Returns the application label, or an empty string when the package is not installed.
	 */
	public static String getAppNameByPkg(String pkgName)
	{
		String ret = "";
		PackageManager pm = SkyContext.context.getPackageManager();
        try
        {
        	ret = pm.getApplicationLabel(pm.getApplicationInfo(pkgName,PackageManager.GET_META_DATA)).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();
        }
        Debugger.d("getAppNameByPkg : pkgName=" + pkgName + ", result=" + ret);
    	return ret;
	}

	/**
	 * Returns the activity's own label, or the application label when the activity has none, or an
	 * empty string when the component is not found.
	 */
	public static String getAppNameByActivity(String pkgName, String clsName)
	{
		String ret = "";
		PackageManager pm = SkyContext.context.getPackageManager();
		
        try
        {
        	// 获取详细信息要用这个参数PackageManager.GET_ACTIVITIES
        	ComponentName componentName = new ComponentName(pkgName, clsName);  
            ActivityInfo activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);  
            ret = activityInfo.loadLabel(pm).toString();  
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();
        }
        Debugger.d("getAppNameByActivity : pkgName=" + pkgName + ", clsName=" + clsName + ", result=" + ret);
    	return ret;
	}
}
