/*
 * A text button whose background turns transparent while it has focus and returns to a
 * type-dependent drawable when focus leaves, reporting each newly focused button to
 * AccountPaymentSetting.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;

/**
 * 用户按钮
 * 
 * 
 */
public class SkyUserBtnView extends TextView implements View.OnFocusChangeListener {

	private String type = null;

	public SkyUserBtnView(Context context, String type) {
		super(context);
		this.type = type;
		setOnFocusChangeListener(this);
		setBackgroundByType();
	}

	public SkyUserBtnView(Context context) {
		this(context, null);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			AccountPaymentSetting.changeFocusViewPos(v);
			// Background changes go through uiHandler, so they run after this callback returns, on
			// the looper of the thread that built the view.
			uiHandler.sendEmptyMessage(0);
		} else {
			uiHandler.sendEmptyMessage(1);
		}
	}

	private void setBackgroundByType() {
		// Only the type "send" gets the send drawable; a null type, as from the one-argument
		// constructor, and any other type get the default one.
		if ("send".equals(type)) {
			this.setBackgroundResource(R.drawable.send_btn_unfocus);
		} else {
			this.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
		}
	}

	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setBackgroundColor(Color.TRANSPARENT);
				break;
			case 1:
				setBackgroundByType();
				break;

			}

		}
	};

}
