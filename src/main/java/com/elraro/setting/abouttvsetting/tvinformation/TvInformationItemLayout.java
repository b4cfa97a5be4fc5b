/*
 * Builds one horizontal row of two marquee text views, a right-aligned title and a left-aligned
 * value, each half of the row's resolution-scaled width. update sets both texts.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

public class TvInformationItemLayout extends LinearLayout {
	MarqueeTextView title;
	MarqueeTextView value;
	
	public TvInformationItemLayout(Context context) {
		super(context);
		// Sizes divide design-pixel values by getResolutionDiv(); with a divisor of 1.5, for
		// example, the row is 906 px wide and each half column is 453 px.
		this.setLayoutParams(new LinearLayout.LayoutParams((int) (1360.0f/SettingConfig.getResolutionDiv()),LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setPadding(0, (int)(7.0f/SettingConfig.getResolutionDiv()), 0, (int)(7.0f/SettingConfig.getResolutionDiv()));
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setFocusable(false);
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		title = new MarqueeTextView(context);
		title.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		title.setGravity(Gravity.TOP | Gravity.RIGHT);
		title.setTextSize((int) (30.0f / SettingConfig.getResolutionDiv()));
		title.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams((int)(1360.0f/SettingConfig.getResolutionDiv()/2.0f),LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(title, titleLp);
		value = new MarqueeTextView(context);
		value.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		value.setPadding((int) (10.0f/SettingConfig.getResolutionDiv()), 0, 0, 0);
		value.setGravity(Gravity.LEFT | Gravity.TOP);
		// The value size is divided by getDpiDiv() and kept as a float. The title size uses
		// getResolutionDiv() and is truncated to an int, so the two texts can end up at different
		// sizes.
		value.setTextSize(30.0f / SettingConfig.getDpiDiv());
		value.setTextColor(0xFFFFFFFF);
		LinearLayout.LayoutParams valueLp = new LinearLayout.LayoutParams((int)(1360.0f/SettingConfig.getResolutionDiv()/2.0f),LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(value, valueLp);
	}
	
	public void update(String _title, String _value) {
		title.setText(_title);
		value.setText(_value);
	}
}
