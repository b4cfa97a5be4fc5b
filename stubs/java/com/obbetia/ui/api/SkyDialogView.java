// Stand-in for the vendor UI library's prompt: one or two lines of tips over two buttons.
package com.obbetia.ui.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.commen.ui.R;
import com.obbetia.util.SkyScreenParams;

public class SkyDialogView extends LinearLayout {

	public interface OnDialogOnKeyListener {
		/** Gets every key event (down and up) that reaches the dialog; true consumes it. */
		boolean onDialogOnKeyEvent(int keyCode, KeyEvent event);

		void onFirstBtnOnClickEvent();

		void onSecondBtnOnClickEvent();
	}

	protected TextView tipsView_1;
	protected TextView tipsView_2;
	protected TextView btn_1;
	protected TextView btn_2;
	private OnDialogOnKeyListener listener;

	/** twoButtons: false leaves only the first button. */
	public SkyDialogView(Context context, boolean twoButtons) {
		super(context);
		SkyScreenParams screen = SkyScreenParams.getInstence(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(R.drawable.ui_sdk_dialog_bg);
		int pad = screen.getResolutionValue(60);
		setPadding(pad, pad, pad, pad);

		tipsView_1 = tips(context, screen, 36);
		tipsView_2 = tips(context, screen, 30);
		addView(tipsView_1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(tipsView_2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = screen.getResolutionValue(50);
		addView(buttons, rowParams);
		btn_1 = button(context, screen);
		btn_2 = button(context, screen);
		btn_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onFirstBtnOnClickEvent();
				}
			}
		});
		btn_2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onSecondBtnOnClickEvent();
				}
			}
		});
		LayoutParams btnParams = new LayoutParams(screen.getResolutionValue(300), screen.getResolutionValue(90));
		buttons.addView(btn_1, btnParams);
		if (twoButtons) {
			LayoutParams second = new LayoutParams(btnParams);
			second.leftMargin = screen.getResolutionValue(40);
			buttons.addView(btn_2, second);
		}
	}

	private static TextView tips(Context context, SkyScreenParams screen, int size) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(screen.getTextDpiValue(size));
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}

	private static TextView button(Context context, SkyScreenParams screen) {
		TextView tv = new TextView(context);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_focused },
				context.getResources().getDrawable(R.drawable.ui_sdk_btn_focuse, null));
		bg.addState(new int[0], context.getResources().getDrawable(R.drawable.ui_sdk_btn_unfocuse, null));
		tv.setBackground(bg);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(screen.getTextDpiValue(32));
		tv.setGravity(Gravity.CENTER);
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.setClickable(true);
		return tv;
	}

	public void setOnDialogOnKeyListener(OnDialogOnKeyListener listener) {
		this.listener = listener;
	}

	/** tips2 may be null: then only the first line shows. */
	public void setTipsString(String tips1, String tips2) {
		tipsView_1.setText(tips1);
		tipsView_1.setVisibility(tips1 == null ? GONE : VISIBLE);
		tipsView_2.setText(tips2);
		tipsView_2.setVisibility(tips2 == null ? GONE : VISIBLE);
	}

	public void setBtnString(String first, String second) {
		btn_1.setText(first);
		btn_2.setText(second);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	/** Once visible, the first button takes the focus unless a button has it. */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE && !hasFocus()) {
			btn_1.requestFocus();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() == VISIBLE && !hasFocus()) {
			btn_1.requestFocus();
		}
	}

	/** The listener sees each key first; then OK (ENTER/DPAD_CENTER) clicks the focused button at key-down. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (listener != null && listener.onDialogOnKeyEvent(event.getKeyCode(), event)) {
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && findFocus() != null) {
			return findFocus().performClick();
		}
		return super.dispatchKeyEvent(event);
	}
}
