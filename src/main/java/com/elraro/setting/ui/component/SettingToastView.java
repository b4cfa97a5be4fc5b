/*
 * A toast view whose text sits at the bottom center, 100 scaled units above the bottom edge, and
 * which passes those layout params to the base showToast.
 */
package com.elraro.setting.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obbetia.ui.api.SkyToastView;
import com.elraro.setting.conf.SettingConfig;

/**
 * 应用Toast
 * 
 */
public class SettingToastView extends SkyToastView {

	public SettingToastView(Context context) {
		super(context);
		// The field initializer for textParams runs before this constructor body, so textParams is
		// already set when it is changed here.
		textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		textParams.bottomMargin = SettingConfig.getResolutionValue(100);
	}

	FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	
	public void show(SkyToastView.ShowTime duration) {
		showToast(duration, textParams);
	}
	
}
