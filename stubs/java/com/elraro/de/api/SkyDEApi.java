// Stand-in for the TV's key injection service: records every injected key.
package com.elraro.de.api;

import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyApplication;

import java.util.ArrayList;
import java.util.List;

public class SkyDEApi {

	private static final List<String> injectedKeys = new ArrayList<String>();

	public SkyDEApi(SkyApplication.SkyCmdConnectorListener listener) {
	}

	/** Injects the named key (e.g. SKY_KEY_POWER puts the TV in standby): here it is recorded. */
	public void onKeyDown(String keyName) {
		synchronized (injectedKeys) {
			injectedKeys.add(keyName);
		}
		Log.i("SkyDEApi", "inject key " + keyName);
	}

	/** The keys injected so far, oldest first. */
	public static List<String> getInjectedKeys() {
		synchronized (injectedKeys) {
			return new ArrayList<String>(injectedKeys);
		}
	}
}
