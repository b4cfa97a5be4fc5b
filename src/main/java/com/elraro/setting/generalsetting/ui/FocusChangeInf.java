/*
 * Callback for reporting a view that gained focus or was selected.
 */
package com.elraro.setting.generalsetting.ui;

import android.view.View;

public interface FocusChangeInf {
	public void notifyFocus(View view);

	public void notifyItemSelect(View view);
}
