/*
 * Builds a themed dialog in code: a vertical column with two tip lines, hidden until given text,
 * above a row of two fixed-size buttons. The caller sets the texts and a listener. show then
 * focuses the first button, every key event is offered to the listener before default handling,
 * and button clicks call the listener's matching method.
 */
package com.elraro.setting.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

/**
 * Confirm dialog: one or two lines of tips above two buttons. Keys go to the listener first; the
 * buttons report their clicks to it.
 */
public class SettingAlertDialog extends Dialog {

	public interface OnDialogOnKeyListener {
		/** True consumes the key. */
		boolean onDialogOnKeyEvent(int keyCode, KeyEvent event);

		/**
		 * Called on a click of the left button; the next method serves the right one.
		 */
		void onFirstBtnOnClickEvent();

		void onSecondBtnOnClickEvent();
	}

	/**
	 * May be null. Every call site checks it, so a dialog without a listener still shows and
	 * handles keys by default.
	 */
	private OnDialogOnKeyListener listener;
	private TextView tips1View;
	private TextView tips2View;
	private TextView firstBtn;
	private TextView secondBtn;

	public SettingAlertDialog(Context context) {
		super(context, R.style.Theme_Setting_dialog);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundResource(R.drawable.ui_sdk_dialog_bg);
		int pad = SettingConfig.getResolutionValue(50);
		root.setPadding(pad, pad, pad, pad);

		// Sizes 36 and 30 pass through SettingConfig.getDpiValue. Both lines start GONE until
		// setTipsString gives them text.
		tips1View = newText(context, 36);
		root.addView(tips1View);
		tips2View = newText(context, 30);
		root.addView(tips2View);

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.topMargin = SettingConfig.getResolutionValue(50);
		root.addView(btnLayout, btnLayoutParams);

		firstBtn = newButton(context);
		firstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFirstBtnOnClickEvent();
				}
			}
		});
		btnLayout.addView(firstBtn);
		secondBtn = newButton(context);
		((LinearLayout.LayoutParams) secondBtn.getLayoutParams()).leftMargin = SettingConfig.getResolutionValue(40);
		secondBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSecondBtnOnClickEvent();
				}
			}
		});
		btnLayout.addView(secondBtn);

		setContentView(root);
	}

	private TextView newText(Context context, int size) {
		TextView tv = new TextView(context);
		tv.setTextSize(SettingConfig.getDpiValue(size));
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	private TextView newButton(Context context) {
		final TextView btn = new TextView(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(300),
				SettingConfig.getResolutionValue(90)));
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(SettingConfig.getDpiValue(32));
		btn.setTextColor(Color.WHITE);
		// Focusable and clickable, so D-pad focus can reach these text views and a center press
		// fires their click listener.
		btn.setFocusable(true);
		btn.setClickable(true);
		btn.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
		btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The background swaps between the focused and unfocused drawables; this is the
				// buttons' only focus indicator.
				v.setBackgroundResource(hasFocus ? R.drawable.ui_sdk_btn_focuse : R.drawable.ui_sdk_btn_unfocuse);
			}
		});
		return btn;
	}

	public void setListener(OnDialogOnKeyListener listener) {
		this.listener = listener;
	}

	/** An empty or null line is hidden. */
	public void setTipsString(String tips1, String tips2) {
		setLine(tips1View, tips1);
		setLine(tips2View, tips2);
	}

	public void setBtnString(String btn1, String btn2) {
		firstBtn.setText(btn1);
		secondBtn.setText(btn2);
	}

	private void setLine(TextView tv, String text) {
		tv.setText(text);
		tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/** Opens with the first button focused. */
	@Override
	public void show() {
		super.show();
		// Requested after super.show so the content is already attached to the window.
		firstBtn.requestFocus();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The listener sees every key, down and up, including BACK. Returning true skips the
		// dialog's default handling, such as dismissing on BACK.
		if (listener != null && listener.onDialogOnKeyEvent(event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
