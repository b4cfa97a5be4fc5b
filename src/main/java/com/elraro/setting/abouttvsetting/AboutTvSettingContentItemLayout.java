/*
 * Builds one read-only row of the TV information panel: a fixed-width title column with a value
 * beside it, both as scrolling text, and an optional logo added on the right. The content layout
 * fills the row through update, and recolours it and adds the logo when an entry is flagged.
 */
package com.elraro.setting.abouttvsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

public class AboutTvSettingContentItemLayout extends LinearLayout {

	MarqueeTextView title;
	MarqueeTextView value;
	ImageView specialLogo;
	private Context context;

	@SuppressLint("NewApi")
	public AboutTvSettingContentItemLayout(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setFocusable(false);
		this.setGravity(Gravity.CENTER);
		title = new MarqueeTextView(context);
		title.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		title.setGravity(Gravity.LEFT);
		// The title size is cut to an int here, while the value size below is not; with a dpi
		// divisor of 1.5, 38 gives 25 for the title and about 25.33 for the value.
		title.setTextSize((int) (38 / SettingConfig.getDpiDiv()));
		title.setTextColor(Color.WHITE);
		// A fixed title width, 250 divided by the resolution divisor, keeps the values lined up
		// across rows whatever the length of each title.
		LinearLayout.LayoutParams lp = new LayoutParams(
				(int) (250 / SettingConfig.getResolutionDiv()),
				LayoutParams.WRAP_CONTENT);
		this.addView(title, lp);

		value = new MarqueeTextView(context);
		value.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		value.setGravity(Gravity.LEFT);
		value.setTextSize(38 / SettingConfig.getDpiDiv());
		value.setTextColor(Color.WHITE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = SettingConfig.getResolutionValue(45);
		this.addView(value, lp);
	}

	public void update(String _title, String _value) {
		title.setText(_title);
		value.setText(_value);
	}

	/**
	 * Used for flagged rows; it replaces the white that the constructor set on both texts.
	 */
	public void setColor(int color) {
		title.setTextColor(color);
		value.setTextColor(color);
	}

	/**
	 * The logo view is created and added once, then reused. Its layout params are set only at creation.
	 */
	public void addLogo(int resId) {
		if (specialLogo == null) {
			specialLogo = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = SettingConfig.getResolutionValue(20);
			specialLogo.setLayoutParams(lp);
			addView(specialLogo);
		}
		specialLogo.setImageResource(resId);
	}
}
