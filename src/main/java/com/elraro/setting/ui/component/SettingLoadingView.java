/*
 * Lays out a 90 by 90 unit spinner, centered horizontally, above a white text line placed 20 units
 * below it. The owning dialog drives it through setText, startAnim and stopAnim.
 */
package com.elraro.setting.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.conf.SettingConfig;

/**
 * 圆形在中心，文字title在下。
 * 
 */
public class SettingLoadingView extends LinearLayout {
	private Context mContext;
	private SkyLoadingView loading;
	private TextView title;
	private float div;
	private float dpi;

	public SettingLoadingView(Context context) {
		super(context);
		div = SettingConfig.getResolutionDiv();
		// The divisor read here scales the title text size below.
		dpi = SettingConfig.getDpiDiv();

		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(mParams);

		mContext = context;
		loading = new SkyLoadingView(mContext);

		LayoutParams loadParams = new LayoutParams(SettingConfig.getResolutionValue(90),
				SettingConfig.getResolutionValue(90));
		loadParams.gravity = Gravity.CENTER_HORIZONTAL;
		loading.setLayoutParams(loadParams);

		title = new TextView(mContext);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The size is 36 divided by the dpi divisor, cut to an int; for example, a divisor of 1.5
		// gives 24 and 1.6 gives 22 (from 22.5).
		title.setTextSize((int) (36 / dpi));
		title.setTextColor(0xffffffff);
		titleParams.topMargin = SettingConfig.getResolutionValue(20);
		title.setLayoutParams(titleParams);
		// The order of addView keeps the spinner above the text in the vertical layout.
		addView(loading);
		addView(title);
	}

	public void setStrokeWidth(int width) {
		if (loading != null)
			loading.setStrokeWidth(width);
	}

	public void setText(String content) {
		title.setText(content);
	}

	public void startAnim() {
		if (loading != null)
			loading.startAnim();
	}

	public void stopAnim() {
		if (loading != null)
			loading.stopAnim();
	}
}
