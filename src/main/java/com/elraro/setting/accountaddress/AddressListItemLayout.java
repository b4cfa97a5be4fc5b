/*
 * Builds one fixed-size, focusable row that shows an address string and reports Enter and focus
 * through an IAddressListItemLayout listener. Gaining focus brightens the text to full white and
 * notifies the listener; losing focus dims it back to the 70% white color. Enter or DPAD center
 * sends the text currently shown. AddressListRootLayout creates one row per string, and
 * AddressListScrollView stacks them.
 */
package com.elraro.setting.accountaddress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

/**
 * 这是网络Address信息界面中的每一项view条目
 *
 */
public class AddressListItemLayout extends LinearLayout implements View.OnFocusChangeListener,View.OnKeyListener{
	
	MarqueeTextView addressTv;			// Address的名字
	@SuppressLint("NewApi")
	public AddressListItemLayout(Context context,String address) {
		super(context);
		
		// The row is scaled to 360 by 130, with a scaled gap of 2 above each row; these params
		// assume a LinearLayout parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(360), SettingConfig.getResolutionValue(130));
		params.topMargin = SettingConfig.getResolutionValue(2);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnFocusChangeListener(this);
		setOnKeyListener(this);
		
		addressTv = new MarqueeTextView(context);
        // The text fills the row minus a scaled right margin of 50 and is centered.
        LinearLayout.LayoutParams apNameTvParams = new LinearLayout.LayoutParams(-1, -1);
        apNameTvParams.rightMargin = SettingConfig.getResolutionValue(50);
        addressTv.setGravity(Gravity.CENTER);
        addressTv.setText(address);
        addressTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        addressTv.setTextSize(SettingConfig.getDpiValue(42));
        addressTv.setLayoutParams(apNameTvParams);
        addView(addressTv);
	}

	/**
	 * Optional: it stays null until setIWifiApListItemLayout is called, and every use checks it.
	 */
	private IAddressListItemLayout listener;
	
	public static interface IAddressListItemLayout {
		public void onAddressItemClick(String addressName);
		public void onAddressItemGetFocus(AddressListItemLayout addressListItemLayout);
		public void onAddressItemRight();
	}
	
	public void setIWifiApListItemLayout(IAddressListItemLayout lis) {
		this.listener = lis;
	}
	
	public void update(String address) {
		addressTv.setText(address);
	}

	private void obtainFocus() {
		if (listener != null) {
			listener.onAddressItemGetFocus(this);
		}
		addressTv.setTextColor(getResources().getColor(R.color.setting_text_white));
	}
	
	private void loseFocus() {
		addressTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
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
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Every key-up is consumed here before the switch, so only key-down events reach the Enter
		// handling.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (listener!=null) {
				CharSequence cs = addressTv.getText();
				// Sends the text currently shown, which update may have changed since
				// construction; null text becomes an empty string.
				listener.onAddressItemClick(cs==null?"":cs.toString());
			}
			break;
		}
		// Returns false even after reporting Enter, so the key-down still continues to the default
		// handling.
		return false;
	}
	
}
