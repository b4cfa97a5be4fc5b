/*
 * Entry screen that routes system settings requests to this app's own settings screens. On each
 * creation it empties the app's private cache, cache_xml and database directories, resets shared
 * values through ShareDataManager and applies resolution and DPI settings before dispatching.
 * parseIntent turns the intent's action into a target screen. Every branch launches that screen
 * with an isShortcut flag and a from extra naming this class, then finishes this activity, so it
 * acts only as a dispatcher. onNewIntent sends later intents to an existing instance down the same
 * path.
 */
package com.elraro.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elraro.setting.activity.AboutTvSetting;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.setting.activity.ConnectSetting;
import com.elraro.setting.activity.GeneralSetting;
import com.elraro.setting.activity.MainActivity;
import com.elraro.setting.activity.PictureSoundSetting;
import com.elraro.setting.activity.SystemUpgradeSetting;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.BluetoothActivity;
import com.elraro.setting.connectsetting.net.wifi.WifiActivity;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.setting.generalsetting.SecureSetting;
import com.elraro.setting.picturesoundsetting.AudioOnlyActivity;

import java.io.File;

public class ElraroSetting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Cleanup runs before dispatch so target screens start without leftover cached files; the
        // directories themselves are kept, and only the files inside them are removed.
        deleteFilesByDirectory(getDir("cache", MODE_PRIVATE));
        deleteFilesByDirectory(getDir("cache_xml", MODE_PRIVATE));
        // getDatabasePath returns a path inside the app's database directory, so its parent is
        // that directory and every database file in it is deleted on each launch.
        deleteFilesByDirectory(new File(getApplication().getDatabasePath("databases").getParentFile().getPath()));
		
		//reset share data when setting start.
		ShareDataManager.cleanAllShareValue();
		
		//每次启动都设置分辨率
		SettingConfig.setResolutionAndDpiDiv(getApplicationContext());
		
		//根据入口(Intent) 跳入相应的设置界面。
		parseIntent(getIntent());
	}
	
	//根据目录删除缓存文件
    private static void deleteFilesByDirectory(File directory) {
        // A null or missing path does nothing. A directory is emptied recursively but its
        // subdirectories are left in place, while a plain file is deleted directly.
        if (directory != null && directory.exists()) {
            Debugger.d("delete : " + directory.getName());
            if (directory.isDirectory()) {
                for (File item : directory.listFiles()) {
                    if (item.isDirectory()) {
                        deleteFilesByDirectory(item);
                    } else {
                        item.delete();
                    }
                }
            } else {
                directory.delete();
            }
        }
    }

	
	/**
	 * Routes an intent delivered to an instance that is still running; the cleanup and resets done
	 * in onCreate are not repeated here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent);
	}
	
	/**
	 * Actions are compared exactly and the first match wins. SOUND_SETTINGS and PICTURE_SETTINGS
	 * both open the picture and sound screen, and a null intent, null action or unlisted action
	 * falls back to the main settings screen. For example, android.settings.WIFI_IP_SETTINGS goes
	 * to WifiActivity.
	 */
	private void parseIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Debugger.d("ElraroSetting onStart with action : " + action);
			if (action != null) {
				if (action.equals("android.settings.ADD_ACCOUNT_SETTINGS")) {
					enterAccountPaymentSetting(intent);
				} else if (action.equals("android.settings.BLUETOOTH_SETTINGS")) {
					enterBluetoothSetting();
				} else if (action.equals("android.settings.AIRPLANE_MODE_SETTINGS")
						|| action.equals("android.settings.APN_SETTINGS")
						|| action.equals("android.settings.APN_SETTINGS")
						|| action.equals("android.settings.DATA_ROAMING_SETTINGS")
						|| action.equals("android.settings.NETWORK_OPERATOR_SETTINGS")) {
					enterNetSetting();
				} else if (action.equals("android.settings.WIFI_SETTINGS")
						|| action.equals("android.settings.WIRELESS_SETTINGS")
						|| action.equals("android.settings.WIFI_IP_SETTINGS")) {
					enterWifiSetting();
				} else if (action.equals("android.settings.SOUND_SETTINGS")) {
					enterPictureSoundSetting();
				} else if (action.equals("android.settings.PICTURE_SETTINGS")) {
					enterPictureSoundSetting();
				} else if (action.equals("android.settings.DEVICE_INFO_SETTINGS")) {
					enterAboutTvSetting();
				} else if (action.equals("android.settings.GENERAL_SYSTEM_SETTINGS")) {
					enterGeneralSetting();
				} else if (action.equals("android.settings.SYSTEM_UPGRADE")) {
					enterSystemUpgradeSetting(intent);
				} else if (action.equals("android.settings.SECURITY_SETTINGS")) {
					enterSecuritySetting(intent);
				}else if (action.equals("android.settings.THREED_SETTINGS")) {
					enterThreedSetting();
				}else if (action.equals("android.settings.SOUND_SETTINGS.AudioOnly")) {
					enterAudioOnly();
				} else {
					enterMainSetting();
				}
			} else {
				enterMainSetting();
			}
		}else {
			enterMainSetting();
		}
	}
	
	/**
	 * Reuses the caller's intent, so its action and extras reach SecureSetting along with the
	 * isShortcut and from extras.
	 */
	private void enterSecuritySetting(Intent intent) {
		intent.setClass(this, SecureSetting.class);
		intent.putExtra("isShortcut", true);
		intent.putExtra("from", ElraroSetting.class.getName());
		startActivity(intent);
		finish();
	}
	
	private void enterMainSetting() {
		innerEnterShortCutSetting(MainActivity.class);
	}
	
	private void enterPictureSoundSetting() {
		innerEnterShortCutSetting(PictureSoundSetting.class);
	}

	private void enterAudioOnly() {
		innerEnterShortCutSetting(AudioOnlyActivity.class);
	}
	/**
	 * Account, upgrade and security entries pass the incoming intent on, so extras supplied by the
	 * caller are preserved; the other entries start from an empty intent.
	 */
	private void enterAccountPaymentSetting(Intent intent) {
		innerEnterShortCutSetting(intent, AccountPaymentSetting.class);
	}

	private void enterNetSetting() {
		innerEnterShortCutSetting(ConnectSetting.class);
	}

	private void enterWifiSetting() {
		innerEnterShortCutSetting(WifiActivity.class);
	}

	private void enterBluetoothSetting() {
		innerEnterShortCutSetting(BluetoothActivity.class);
	}

	private void enterAboutTvSetting() {
		innerEnterShortCutSetting(AboutTvSetting.class);
	}

	private void enterGeneralSetting() {
		innerEnterShortCutSetting(GeneralSetting.class);
	}

	private void enterSystemUpgradeSetting(Intent intent) {
		innerEnterShortCutSetting(intent, SystemUpgradeSetting.class);
	}
	
	/**
	 * Opens the picture and sound screen with a nodeName extra instead of a separate screen class,
	 * so the 3D option is selected inside that screen.
	 */
	private void enterThreedSetting() {
		Debugger.d("enterThreedSetting");
		Intent intent = new Intent();
		intent.setClass(this, PictureSoundSetting.class);
		intent.putExtra("nodeName", "SKY_CFG_TV_THREED_SETTING");
		intent.putExtra("from", ElraroSetting.class.getName());
		intent.putExtra("isShortcut", true);
		
		startActivity(intent);
		finish();
	}

	/**
	 * Forwards the given intent, retargeted to clazz, with the shortcut extras. Calling finish
	 * removes this dispatcher, so Back from the target does not return to a blank screen.
	 */
	private void innerEnterShortCutSetting(Intent intent, Class<?> clazz) {
		Debugger.d("enterShortcutSetting : " + clazz.getName());
		intent.setClass(this, clazz);
		intent.putExtra("isShortcut", true);
		intent.putExtra("from", ElraroSetting.class.getName());
		startActivity(intent);
		finish();
	}
	
	/**
	 * Works like the overload above but builds a fresh intent, so nothing from the caller's intent
	 * is carried over.
	 */
	private void innerEnterShortCutSetting(Class<?> clazz) {
		Debugger.d("enterShortcutSetting : " + clazz.getName());
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.putExtra("isShortcut", true);
		intent.putExtra("from", ElraroSetting.class.getName());
		
		startActivity(intent);
		finish();
	}
	
	
}
