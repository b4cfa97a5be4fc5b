/*
 * Shows a dialog-style box with a title, the new version text and a seconds counter that starts at
 * 5 and then fires an install callback. The countdown runs on a main-looper Handler: initView
 * posts the first tick, and each tick lowers the count and posts the next one a second later. When
 * the count reaches 1, the tick calls onCountdownInstall instead of posting again. Detaching from
 * the window removes a pending tick and remembers it, and reattaching restarts it with a fresh
 * one-second delay.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class LoaderCountdownView extends FrameLayout {
	private final int ID_COUNTDOWN = 101;
	
	private TextView countdownView;
	private ILoaderCountdownView listener;
	
	/**
	 * Read by both initView and the handler. Trace: "5s" is shown at build, then 4, 3, 2 and 1 at
	 * one-second steps, and the fifth tick sees 1 and calls onCountdownInstall. Nothing is posted
	 * after that, so the callback is attempted only once; if no listener is set at that moment, it
	 * is lost.
	 */
	private int seconds = 5;
	@SuppressLint("HandlerLeak") 
	private Handler myHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ID_COUNTDOWN:
				if(seconds > 1) {
					--seconds;
					countdownView.setText(seconds + "s");
					myHandler.sendEmptyMessageDelayed(ID_COUNTDOWN, 1000);
				}
				else {
					Debugger.e(" dismiss ");
					if(listener != null) {
						listener.onCountdownInstall();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Added twice to each dimension of the box, so the 880x488 content area grows by 2*85 scaled
	 * px both ways.
	 */
	private final int shaderSize = SettingConfig.getResolutionValue(85);
	
	public LoaderCountdownView(Context context, String version) {
		super(context);
		initView(version);
	}

	public void setListener(ILoaderCountdownView listener) {
		this.listener = listener;
	}

	/**
	 * Set by onDetachedFromWindow only when a tick was still pending, so a countdown that has
	 * already finished is never restarted.
	 */
	private boolean countdownPaused = false;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (countdownPaused) {
			countdownPaused = false;
			// The resumed tick waits a full second, so any part of the interrupted second is
			// discarded.
			myHandler.sendEmptyMessageDelayed(ID_COUNTDOWN, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Must be read before removeMessages; in the other order it would always be false and the
		// countdown would never resume after reattachment.
		countdownPaused = myHandler.hasMessages(ID_COUNTDOWN);
		myHandler.removeMessages(ID_COUNTDOWN);
		super.onDetachedFromWindow();
	}
	
	private void initView(String version) {
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setFocusable(false);
		rootLayout.setBackgroundResource(R.drawable.ui_sdk_dialog_bg);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		LayoutParams rootLayout_p = new LayoutParams(
				SettingConfig.getResolutionValue(880)+shaderSize*2, 
				SettingConfig.getResolutionValue(488)+shaderSize*2);
		rootLayout.setLayoutParams(rootLayout_p);
		addView(rootLayout);
		
		// 标题
		TextView titleView = newTextView(
				R.string.update_force_auto_title,
				R.color.setting_text_white,
				42);
		LinearLayout.LayoutParams titleView_p = 
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleView_p);
		rootLayout.addView(titleView);
		
		// 内容
		TextView contentView = newTextView(
				R.string.check_new_system_version,
				R.color.setting_text_white_70,
				36);
		// The version string is appended straight after the resource text, with no separator.
		contentView.setText(contentView.getText() + version);
		LinearLayout.LayoutParams contentView_p = 
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView_p.topMargin = SettingConfig.getResolutionValue(30);
		contentView.setLayoutParams(contentView_p);
		rootLayout.addView(contentView);
		
		// 提示
		LinearLayout countLayout = new LinearLayout(mContext);
		countLayout.setFocusable(false);
		countLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams countLayout_p = 
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		countLayout_p.gravity = Gravity.CENTER;
		countLayout_p.topMargin = SettingConfig.getResolutionValue(60);
		countLayout.setLayoutParams(countLayout_p);
		rootLayout.addView(countLayout);
		
		// 倒计时
		countdownView = newTextView(
				R.string.ota_update_finish,
				R.color.setting_text_white,
				42);
		// Overwrites the ota_update_finish text set just above with the starting count.
		countdownView.setText(seconds + "s");
		countdownView.getPaint().setFakeBoldText(true);
		countLayout.addView(countdownView);
		
		TextView autoView = newTextView(
				R.string.update_force_auto,
				R.color.setting_text_white,
				36);
		autoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		LinearLayout.LayoutParams autoView_p = 
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.MATCH_PARENT);
		autoView_p.leftMargin = SettingConfig.getResolutionValue(10);
		autoView.setLayoutParams(autoView_p);
		countLayout.addView(autoView);

		// The countdown starts during construction, not on attach; the handler uses the main
		// looper, so the ticks run even if the view is never attached.
		myHandler.sendEmptyMessageDelayed(ID_COUNTDOWN, 1000);
	}
	
	private TextView newTextView(int strId, int color, int size) {
		TextView textView = new TextView(mContext);
		textView.setText(mContext.getText(strId));
		textView.setTextColor(mContext.getResources().getColor(color));
		textView.setTextSize(SettingConfig.getDpiValue(size));
		return textView;
	}
	
	/**
	 * 倒计时升级界面事件接口
	 *
	 */
	public static interface ILoaderCountdownView {
		/**
		 * Nothing in this class calls onCountdownBack; only onCountdownInstall is triggered, by
		 * the final tick.
		 */
		void onCountdownBack();
		void onCountdownInstall(); // 安装
	}
}
