package com.elraro.setting.accountpaymentsetting;

import android.view.View;
import android.view.ViewGroup;

import com.elraro.setting.Debugger;

/**
 * Debug helpers for the account screens.
 */
public class AccountViewUtils {

	/**
	 * Logs each direct child of the group with its index, e.g. " >> 0 -- MyFocusFrame{...}".
	 */
	public static void printChildView(ViewGroup group) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			Debugger.i(" >> " + i + " -- " + view);
		}
	}
}
