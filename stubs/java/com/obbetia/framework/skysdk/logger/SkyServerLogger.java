// Stand-in for the vendor's usage-log uploader: keeps each submitted log here; nothing is sent.
package com.obbetia.framework.skysdk.logger;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkyServerLogger {

	public enum LOGTYPE {
		Action, Error, Info
	}

	private static final List<Map<String, String>> submitted = new ArrayList<Map<String, String>>();

	public static synchronized boolean submitAppLog(Context context, String tag, LOGTYPE type,
			String appName, int level, Map<String, String> message, boolean realtime) {
		submitted.add(new HashMap<String, String>(message));
		Log.i("SkyServerLogger", type + " " + appName + " " + message);
		return true;
	}

	/** The logs submitted so far, oldest first. */
	public static synchronized List<Map<String, String>> getSubmitted() {
		return new ArrayList<Map<String, String>>(submitted);
	}
}
