/*
 * Keeps a list of registered activities so the whole app can be closed at once. Entries are weak
 * references, so registration does not keep a destroyed activity alive. finishAllActivity finishes
 * each one still present, then empties the list.
 */
package com.elraro.setting;

import android.app.Activity;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.elraro.setting.framework.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class TCSettingApplication extends SkyApplication {

	List<WeakReference<Activity>> activityList;

	@Override
	public void onCreate() {
		super.onCreate();
		// The list exists only after onCreate; calling registerActivity before then would fail on
		// a null list.
		activityList = new LinkedList<WeakReference<Activity>>();
	};

	public void registerActivity(Activity act) {
		if (act != null) {
			Debugger.d("registerActivity : " + act.getClass().getName());
			activityList.add(new WeakReference<Activity>(act));
		}

	}

	public void finishAllActivity() {
		Debugger.d("finishAllActivity");
		for (WeakReference<Activity> act : activityList) {
			if (act.get() != null) {
				Debugger.d("finish : " + act.get().getClass().getName());
				// BaseActivity screens get cleanupFrom before they are finished.
				if (act.get() instanceof BaseActivity) {
					((BaseActivity) act.get()).cleanupFrom();
				}
				// get is read again because the weak reference can be cleared between calls.
				if (act.get() != null) {
					act.get().finish();
				}
			}
		}

		activityList.clear();
	}

}
