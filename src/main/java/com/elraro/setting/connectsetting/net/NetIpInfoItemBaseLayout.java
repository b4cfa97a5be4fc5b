/*
 * A fixed-size horizontal settings row with a marquee name label on the left, after which
 * subclasses add their content. It recolours the label by state: setting_text_white on focus,
 * setting_text_white_70 when unfocused or enabled, and setting_text_white_20 when disabled. It
 * implements the focus and key callbacks but does not register them on itself. Once they are
 * attached, focus is reported to the optional INetIpInfoItemBaseLayout listener, and every
 * key-down is forwarded to that listener after the left and right hooks have run.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

public class NetIpInfoItemBaseLayout extends LinearLayout implements android.view.View.OnFocusChangeListener, View.OnKeyListener {
	protected INetIpInfoItemBaseLayout listener;
	protected MarqueeTextView nameTv;
	protected Context context;

	/**
	 * Callbacks for the owning screen: the view that gained focus, and each key-down, whose return
	 * value becomes onKey's result.
	 */
	public interface INetIpInfoItemBaseLayout {
		void onNetIpInfoItemBaseLayoutGetFocus(View v);

		boolean onNetIpInfoItemBaseLayoutKeyDown(NetIpInfoItemBaseLayout baseLayout, int keyCode);
	}

	public void setINetIpInfoItemBaseLayout(INetIpInfoItemBaseLayout l) {
		listener = l;
	}

	public NetIpInfoItemBaseLayout(Context context) {
		super(context);

		this.context = context;

		LayoutParams params = new LayoutParams(
				SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130));
		params.topMargin = SettingConfig.getResolutionValue(2);
		setLayoutParams(params);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		nameTv = new MarqueeTextView(context);
		
		LayoutParams nameTvParams = new LayoutParams(
				SettingConfig.getResolutionValue(420), LayoutParams.MATCH_PARENT);
		nameTvParams.leftMargin = SettingConfig.getResolutionValue(50);
		nameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		nameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		nameTv.setTextSize(SettingConfig.getDpiValue(42));
		nameTv.setLayoutParams(nameTvParams);
		addView(nameTv);
	}

	public TextView getName() {
		return nameTv;
	}

	public void setName(String name) {
		nameTv.setText(name);
	}

	/**
	 * Notifies the listener first and then brightens the label; subclasses that override this call
	 * super to keep both steps.
	 */
	protected void obtainFocus(View v) {
		if (listener != null) {
			listener.onNetIpInfoItemBaseLayoutGetFocus(v);
		}

		this.nameTv.setTextColor(getResources().getColor(R.color.setting_text_white));
	}

	protected void loseFocus() {
		this.nameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
	}

	protected void enable() {
		this.nameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
	}

	protected void disable() {
		this.nameTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Debugger.d("NetIpInfoItem onFocusChanged : " + hasFocus);
		if (hasFocus) {
			obtainFocus(v);
		} else {
			loseFocus();
		}
	}

	protected void onKeyLeft() {}

	protected void onKeyRight() {}

	/**
	 * Only ACTION_DOWN is handled. Left and right first run their hooks and then, like every other
	 * key, go to the listener, whose answer decides whether the event is consumed. On key-up, or
	 * when there is no listener, false lets normal focus movement go ahead.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				onKeyLeft();
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				onKeyRight();
				break;

			default:
				break;
			}

			if (listener != null) {
				return listener.onNetIpInfoItemBaseLayoutKeyDown(this, keyCode);
			}
		}
		return false;
	}
}
