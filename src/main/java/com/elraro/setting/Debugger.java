package com.elraro.setting;

import android.util.Log;

/**
 * The app's log wrapper: every line goes to android.util.Log under the tag "TCSetting", or under the
 * caller's tag in the two-argument forms.
 */
public class Debugger {

	public static final String TAG = "TCSetting";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Marks a point in the life cycle. */
	public static void p(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
