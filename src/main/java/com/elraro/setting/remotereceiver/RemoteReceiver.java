/*
 * Routes this settings app's broadcasts to screens and services. Sleep-timer, soundbar enter/exit
 * and one-key Bluetooth pairing actions each start an activity or SoundbarService. The loader
 * float action goes to startUpdateFloatView. For one-key pairing, isSkyRCBoned scans the bonded
 * Bluetooth devices, and the pairing screen opens only when none of them passes isObbetiaRc. App
 * update prompts open LoaderFloatActivity at once; any other prompt waits on a background thread
 * and is then dropped if loadUiFg is set or the device reports factory status.
 */
package com.elraro.setting.remotereceiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.loader.LoaderParams;
import com.elraro.setting.Debugger;
import com.elraro.setting.connectsetting.btonekey.OneKeyActivity;
import com.elraro.setting.picturesoundsetting.SleepTimerCoundDownActivity;
import com.elraro.setting.picturesoundsetting.SoundbarActivity;
import com.elraro.setting.picturesoundsetting.SoundbarService;
import com.elraro.setting.systemupgradesetting.LoaderFloatActivity;

import java.util.Iterator;
import java.util.Set;

public class RemoteReceiver extends BroadcastReceiver {
    
    /**
     * Checked after the delay in startUpdateFloatView; when true, the delayed float prompt is not
     * shown. This class only reads it.
     */
    public static boolean loadUiFg = false;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Debugger.d("RemoteReceiver onReceive : " + action);
		
		if(action.equals("com.obbetia.broadcast.sleeptimer.countdown")){
			Intent i = new Intent();
			i.setClass(context, SleepTimerCoundDownActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}else if(action.equals("com.obbetia.broadcast.loader.float_ui")){
			startUpdateFloatView(context, intent);
		}else if("com.obbetia.broadcast.soundbar.enter".equals(action)){
			Intent i = new Intent();
			i.setClass(context, SoundbarActivity.class);
			i.putExtra("enter", true);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if ("com.android.sky.ExitSoundbar".equals(action)) {
			Intent i = new Intent();
			i.setClass(context, SoundbarService.class);
			i.putExtra("isEnter", false);
			// Forwards the sender's soundbar flag, which defaults to false when the extra is
			// absent.
			i.putExtra("soundbar", intent.getBooleanExtra("soundbar", false));
			context.startService(i);
		} else if ("com.android.sky.EnterSoundbarMode".equals(action)) {
			Intent i = new Intent();
			i.setClass(context, SoundbarService.class);
			i.putExtra("isEnter", true);
			context.startService(i);
		} else if(action.equals("com.obbetia.broadcast.bluetooth.pare.onekey")) {
			// Opens the pairing screen only when no matching remote is already bonded.
			if(!isSkyRCBoned()) {
				Intent i = new Intent();
				i.setClass(context, OneKeyActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				Debugger.d("isSkyRCBond method return is true...");
			}
		}
	}
	
	/**
	 * Returns true at the first bonded device whose name passes isObbetiaRc. A missing adapter, or
	 * a null or empty bonded set, yields false.
	 */
	private boolean isSkyRCBoned() {
		boolean ret = false;
		if(BluetoothAdapter.getDefaultAdapter() == null) {
			Debugger.d("the device not suport bluetooth.");
		} else {
			Debugger.d("bluetooth isEnabled=" + BluetoothAdapter.getDefaultAdapter().isEnabled());
			Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
			if(devices != null && devices.size() != 0) {
				Iterator<BluetoothDevice> iter = devices.iterator();
				BluetoothDevice device = null;
				String deviceName = null;
				// The loop advances the iterator once per element of the set, so each bonded
				// device is checked at most once.
				for(int i = 0; i < devices.size(); i++) {
					device = iter.next();
					Debugger.d(device.getName());
					deviceName = device.getName();
					Debugger.d("DeviceName == " + deviceName);
					if(isObbetiaRc(deviceName)) {
						ret = true;
						break;
					}
				}
			} else {
				Debugger.d("boned devices is null or empty.");
			}
		}
		Debugger.d("isSkyRCBoned : " + ret);
		return ret;
	}
	
	
	/**
	 * Accepts a name equal to the fixed remote name or one starting with the fixed prefix; a null
	 * name never matches.
	 */
	private boolean isObbetiaRc(String devName) {
		return devName != null && (devName.equals("Obbetia_RC") || 
			devName.startsWith("coocaa_dev"));
	}

	public void startUpdateFloatView(Context context, Intent intent) {
		// System survives only if the cast throws. A missing extra returns null, which also takes
		// the delayed branch below.
		LoaderParams.UpdateType uiType = LoaderParams.UpdateType.System;
		try {
			uiType = (LoaderParams.UpdateType) intent.getSerializableExtra("type");
		} catch (Exception e) {
			Debugger.e("getViewType, Exception = " + e.getMessage());
		}
		Debugger.i("RemoteRecevie, uiType = " + uiType);
		// App updates open LoaderFloatActivity immediately, passing only the params bytes.
		if(uiType == LoaderParams.UpdateType.App) {
			Intent tIntent = new Intent();
			tIntent.setClass(context, LoaderFloatActivity.class);
			tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tIntent.putExtra("params", intent.getByteArrayExtra("params"));
			context.startActivity(tIntent);
		} else {
			new Thread(new Runnable() {
					public void run() {
						Debugger.i("RemoteReceive, >>> start sleep ");
						// The delay is in milliseconds, 60000 (one minute) when the extra is
						// absent. An interrupt only ends the wait early.
						int sleepTime = intent.getIntExtra("sleep", 60000);
						Debugger.i("RemoteReceive, sleep time = " + sleepTime);
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							Debugger.e("RemoteReceive, update sleep interrupt exception = " + e.getMessage());
						}
						Debugger.i("RemoteReceive, >>> end sleep ");
						if (loadUiFg || isFactoryStatus()) {
							Debugger.e(" --- show load float, return --- ");
						} else {
							Class<?> cls = LoaderFloatActivity.class;
							// Reuses the incoming intent, so every extra, including type and
							// params, reaches LoaderFloatActivity.
							intent.setClass(context, cls);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
			}).start();
		}
	}
	
	private boolean isFactoryStatus() {
		boolean factoryStatus = false;
		String factoryStatusStr = SkySystemProperties.getProperty("third.get.factory.status");
		Debugger.e("factory status = " + factoryStatusStr);
		// The value is trimmed, so " 1 " counts as factory status; null or any other value does
		// not.
		if(factoryStatusStr != null && factoryStatusStr.trim().equals("1")) {
			factoryStatus = true;
		}
		return factoryStatus;
	}
		
}
