/*
 * Declares one no-argument callback, onGuideFocus, without return value.
 */
package com.elraro.setting.accountpaymentsetting.view;

public interface UserGuideFocusListener {
	void onGuideFocus();
}
