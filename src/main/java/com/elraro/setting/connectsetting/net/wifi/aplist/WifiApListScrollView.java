/*
 * Provides the scrolling container for the Wi-Fi access point list: one vertical column with a
 * first section of rows above a second section filled through addOtherWifiItem(). Callers add,
 * remove and clear rows in the first section, add rows to the second, and can fetch the first row.
 * Only rows in the first section play the fade-in-scale layout animation.
 */
package com.elraro.setting.connectsetting.net.wifi.aplist;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class WifiApListScrollView extends ScrollView {

	Context context;
	private LinearLayout apListLayout;
	private LinearLayout commonApItemLayout;
	private LinearLayout otherWifiItemLayout;

	public WifiApListScrollView(Context context) {
		super(context);
		this.context = context;

		// At 1160 wide, the 1060-wide column with its 50 left margin leaves 50 free on each side.
		setLayoutParams(new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1160), LayoutParams.MATCH_PARENT));
		
		setVerticalScrollBarEnabled(false);
		apListLayout = new LinearLayout(context);
		apListLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams apListLayoutParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1060), LayoutParams.MATCH_PARENT);
		apListLayoutParams.leftMargin = SettingConfig.getResolutionValue(50); 
		apListLayout.setLayoutParams(apListLayoutParams);
		apListLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		this.addView(apListLayout);

		commonApItemLayout = new LinearLayout(context);
		commonApItemLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		commonApItemLayout.setOrientation(LinearLayout.VERTICAL);
		apListLayout.addView(commonApItemLayout);

		otherWifiItemLayout = new LinearLayout(context);
		otherWifiItemLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		otherWifiItemLayout.setOrientation(LinearLayout.VERTICAL);
		apListLayout.addView(otherWifiItemLayout);
		
		// Rows in the first section animate in child order, each starting 0.2 of the animation's
		// duration after the one before it.
		LayoutAnimationController animationController = new LayoutAnimationController(
				AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale), 0.2f);
		animationController.setOrder(LayoutAnimationController.ORDER_NORMAL);

		commonApItemLayout.setLayoutAnimation(animationController);
	}

	/**
	 * Clears only the first section; rows added through addOtherWifiItem() stay.
	 */
	public void clearAllApListItem() {
		commonApItemLayout.removeAllViews();
	}

	public void removeApItem(WifiApListItemLayout item) {
		commonApItemLayout.removeView(item);
	}

	public void addApListItem(WifiApListItemLayout apItemLayout) {
		commonApItemLayout.addView(apItemLayout);
	}

	public void addOtherWifiItem(WifiApListItemLayout apItemLayout) {
		otherWifiItemLayout.addView(apItemLayout);
	}

	/**
	 * Falls back to the second section when the first is empty, and returns null when both are
	 * empty because getChildAt gives null for a missing index; the cast assumes every child is a
	 * WifiApListItemLayout.
	 */
	public WifiApListItemLayout getFirstApItem() {
		WifiApListItemLayout item = null;
		if (commonApItemLayout.getChildCount() > 0) {
			item = (WifiApListItemLayout) commonApItemLayout.getChildAt(0);
		} else {
			item = (WifiApListItemLayout) otherWifiItemLayout.getChildAt(0);
		}
		return item;
	}

	/**
	 * Unlike getFirstApItem(), checks only the first section and returns null when it is empty.
	 */
	public WifiApListItemLayout getFirstItem() {
		WifiApListItemLayout item = null;
		if (commonApItemLayout.getChildCount() > 0) {
			item = (WifiApListItemLayout) commonApItemLayout.getChildAt(0);
		}

		return item;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
