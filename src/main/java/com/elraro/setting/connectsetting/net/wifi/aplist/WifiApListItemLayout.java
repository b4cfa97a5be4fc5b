/*
 * Builds one focusable row of a Wi-Fi access point list: an optional hook icon, the network name,
 * and a right-hand area that shows either lock, signal and arrow icons or a spinner with
 * connecting text. Callers fill the row with update() and can change it later with updateHook(),
 * unlock() or updateName(). showLoading() and dismissLoading() swap the right-hand area's contents
 * and share a flag, so a repeated call does nothing. Focus changes brighten or dim the row, and
 * key-down presses of centre, Enter or right go to the registered IWifiApListItemLayout listener.
 */
package com.elraro.setting.connectsetting.net.wifi.aplist;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;

public class WifiApListItemLayout extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener {

	/**
	 * Guards showLoading() and dismissLoading() so each acts only when the row is in the other
	 * mode; isLoading() reads it.
	 */
	private boolean isInLoadingStatus = false;
	private Context context;
	/**
	 * Null until setIWifiApListItemLayout() is called; every callback site checks for null, so a
	 * row with no listener still restyles on focus but reports nothing.
	 */
	private IWifiApListItemLayout listener;

	// children have 50 pixel margin to left and right
	LinearLayout innerLayout;
	MarqueeTextView apNameTv;
	/**
	 * Always holds exactly one of normalIconLayout or loadingLayout, swapped whole by
	 * showLoading() and dismissLoading().
	 */
	FrameLayout rightLayout;
	// normal mode
	LinearLayout normalIconLayout;
	// connected hook, encryption lock and signal strength icons
	ImageView iconHook, iconLock, iconRssi;
	ImageView rightArrow;
	// loading mode
	LinearLayout loadingLayout;
	SkyLoadingView loadingView;
	MarqueeTextView loadingTv;

	// save ap item data
	SkyWifiAPItem apItemData;

	/**
	 * Callbacks for the owning list when the row gains focus, when right is pressed, and when
	 * centre or Enter is pressed; each passes this row.
	 */
	public interface IWifiApListItemLayout {
		public void onWifiApListItemGetFocus(WifiApListItemLayout layout);

		public void onWifiApListItemKeyRight(WifiApListItemLayout wifiApListItemLayout);

		public void onWifiApListItemClick(WifiApListItemLayout wifiApListItemLayout);
	}

	public void setIWifiApListItemLayout(IWifiApListItemLayout itemListener) {
		this.listener = itemListener;
	}

	/**
	 * The outer vertical layout holds the 130-high content row and, when hasSeperate is true, a
	 * one-pixel divider under it; the 0.5 alpha given to the right-hand icons below is the
	 * unfocused look that loseFocus() restores.
	 */
	public WifiApListItemLayout(Context context, boolean hasSeperate) {
		super(context);
		this.context = context;
		setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060), LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		innerLayout = new LinearLayout(context);
		innerLayout.setLayoutParams(new LayoutParams(SettingConfig.getResolutionValue(1060),
				SettingConfig.getResolutionValue(130)));
		innerLayout.setGravity(Gravity.CENTER_VERTICAL);
		innerLayout.setOrientation(HORIZONTAL);
		addView(innerLayout);

		if (hasSeperate) {
			addView(getSeperate());
		}

		// Without focusability the row would never get focus, so onFocusChange and onKey would not
		// fire and it could neither highlight nor report presses.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
		setOnKeyListener(this);

		// connected icon
		iconHook = new ImageView(context);
		LayoutParams iconHookParams = new LayoutParams(SettingConfig.getResolutionValue(40),
				SettingConfig.getResolutionValue(40));
		iconHookParams.rightMargin = SettingConfig.getResolutionValue(20);
		iconHookParams.leftMargin = SettingConfig.getResolutionValue(50);
		iconHook.setLayoutParams(iconHookParams);
		innerLayout.addView(iconHook);

		// apName name tv
		apNameTv = new MarqueeTextView(context);
		LayoutParams apNameTvParams = new LayoutParams(SettingConfig.getResolutionValue(600), LayoutParams.MATCH_PARENT);
		apNameTvParams.rightMargin = SettingConfig.getResolutionValue(50);
		apNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		apNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		apNameTv.setTextSize(SettingConfig.getDpiValue(42));
		apNameTv.setLayoutParams(apNameTvParams);
		innerLayout.addView(apNameTv);

		rightLayout = new FrameLayout(context);
		LayoutParams rightLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rightLayoutParams.rightMargin = SettingConfig.getResolutionValue(50);
		rightLayout.setLayoutParams(rightLayoutParams);
		innerLayout.addView(rightLayout);

		// normal layout init
		normalIconLayout = new LinearLayout(context);
		normalIconLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		normalIconLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		normalIconLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.addView(normalIconLayout);

		iconLock = new ImageView(context);
		LayoutParams iconLockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLockParams.rightMargin = SettingConfig.getResolutionValue(20);
		iconLock.setLayoutParams(iconLockParams);
		iconLock.setAlpha(0.5f);
		normalIconLayout.addView(iconLock);

		iconRssi = new ImageView(context);
		LayoutParams iconRssiParams = new LayoutParams(SettingConfig.getResolutionValue(40),
				SettingConfig.getResolutionValue(40));
		iconRssiParams.rightMargin = SettingConfig.getResolutionValue(20);
		iconRssi.setLayoutParams(iconRssiParams);
		iconRssi.setAlpha(0.5f);
		normalIconLayout.addView(iconRssi);

		rightArrow = new ImageView(context);
		LayoutParams rightArrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightArrowParams.rightMargin = SettingConfig.getResolutionValue(20);
		rightArrow.setLayoutParams(rightArrowParams);
		rightArrow.setImageResource(R.drawable.ui_sdk_arrow_right);
		rightArrow.setAlpha(0.5f);
		normalIconLayout.addView(rightArrow);
	}

	public void showLoading() {
		if (false == isInLoadingStatus) {
			// Loading views are built on the first call and reused afterwards; loadingLayout must
			// exist before the spinner and text are added to it.
			if (loadingLayout == null) {
				loadingLayout = new LinearLayout(context);
				loadingLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				loadingLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
			}

			if (loadingView == null) {
				loadingView = new SkyLoadingView(context);
				LayoutParams loadingParams = new LayoutParams(SettingConfig.getResolutionValue(50),
						SettingConfig.getResolutionValue(50));
				loadingParams.rightMargin = SettingConfig.getResolutionValue(20);
				loadingView.setLayoutParams(loadingParams);
				loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
				loadingLayout.addView(loadingView);
			}

			if (loadingTv == null) {
				loadingTv = new MarqueeTextView(context);
				loadingTv.setGravity(Gravity.CENTER | Gravity.RIGHT);
				loadingTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				loadingTv.setText(R.string.SKY_CFG_TV_NET_CONNECTING);
				loadingLayout.addView(loadingTv);
			}
			// Removing all children hides the lock, signal and arrow icons while the spinner
			// shows.
			rightLayout.removeAllViews();
			rightLayout.addView(loadingLayout);
			loadingView.startAnim();
			isInLoadingStatus = true;
		}
	}

	public void dismissLoading() {
		if (isInLoadingStatus) {
			// Puts the same normalIconLayout back, so icon images and alphas set earlier are still
			// in place.
			rightLayout.removeAllViews();
			rightLayout.addView(normalIconLayout);
			if (loadingView != null) {
				loadingView.stopAnim();
			}
			isInLoadingStatus = false;
		}
	}
	
	public boolean isLoading(){
		return isInLoadingStatus;
	}

	public void update(SkyWifiAPItem data) {
		// With no data only the label changes; apItemData and the icons keep whatever they held
		// before.
		if (data == null) {
			apNameTv.setText(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_OTHER));
		} else {
			apItemData = data;
			apNameTv.setText(data.ssid);

			// Only encrypt value 1 shows a lock, with the open-lock image for a configured
			// network; other values use INVISIBLE, which still keeps the lock's space in the row.
			if (data.encrypt == 1) {
				if (data.isConfig) {
					iconLock.setImageResource(R.drawable.wifi_item_icon_unlock);
				} else {
					iconLock.setImageResource(R.drawable.wifi_item_icon_lock);
				}
				iconLock.setVisibility(View.VISIBLE);
			} else {
				iconLock.setVisibility(View.INVISIBLE);
			}
			// The signal drawable is looked up by name with the level capped at 3: level 5 loads
			// connect_wifi_icon_rssi_3, while level 2 loads connect_wifi_icon_rssi_2.
			int max_rssi = 3;
			iconRssi
					.setImageResource(ResourceUtils.getDrawableIdentify(context, "connect_wifi_icon_rssi_" + (data.signal_level <= max_rssi ? data.signal_level : max_rssi)));
		}
	}

	public void clearData() {
		apItemData = null;
	}

	public SkyWifiAPItem getApItemData() {
		return this.apItemData;
	}

	public void updateHook() {
		iconHook.setImageResource(R.drawable.connect_wifi_aplist_item_selected);
	}

	public void unlock() {
		iconLock.setImageResource(R.drawable.wifi_item_icon_unlock);
	}

	public void updateName(String apName) {
		apNameTv.setText(apName);
	}

	/**
	 * Notifies the listener first, then raises the icons and text to full strength; a hidden lock
	 * is skipped and keeps its alpha.
	 */
	private void obtainFocus() {
		if (listener != null) {
			listener.onWifiApListItemGetFocus(this);
		}
		rightArrow.setAlpha(1.0f);
		if (iconLock.getVisibility() == View.VISIBLE) {
			iconLock.setAlpha(1.0f);
		}
		iconRssi.setAlpha(1.0f);
		apNameTv.setTextColor(getResources().getColor(R.color.setting_text_white));
	}

	/**
	 * Returns to the 0.5 alpha and dimmer text colour set in the constructor.
	 */
	private void loseFocus() {
		rightArrow.setAlpha(0.5f);
		if (iconLock.getVisibility() == View.VISIBLE) {
			iconLock.setAlpha(0.5f);
		}
		iconRssi.setAlpha(0.5f);
		apNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			obtainFocus();
		} else {
			loseFocus();
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// key-up events are consumed, all others are passed on
		boolean consume = true;
		// Callbacks fire only for actions other than key-up, so a normal press reports once, on
		// key-down; returning false afterwards leaves the event to further handling.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (listener != null) {
					listener.onWifiApListItemClick(this);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (listener != null) {
					listener.onWifiApListItemKeyRight(this);
				}
				break;
			}
			consume = false;
		}
		return consume;
	}

	/**
	 * Builds a full-width, one-pixel-high coloured line that goes under the content row.
	 */
	private View getSeperate() {
		View seperate = new View(context);
		seperate.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		seperate.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
		return seperate;
	}

}
