/*
 * A full-size panel with a centred loading spinner and, below it, the update_check_ota message.
 * Nothing animates until control(true) starts the spinner and shows the message; control(false)
 * stops the spinner and hides the message again.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class LoaderCheckView extends LoaderViewBase {
	private SkyLoadingView loadingView;
	private TextView msgTv;
	/**
	 * initView and getMessage read this field, so the constructor must set it before initView
	 * runs.
	 */
	private Context context;

	public LoaderCheckView(Context context) {
		super(context);
		this.context = context;
		
		FrameLayout.LayoutParams checkLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(checkLp);
		
		initView();
	}
	
	private void initView() {
		loadingView = new SkyLoadingView(context);
		loadingView.setTag("loading view");
		int loadingWidth = SettingConfig.getResolutionValue(100);
		FrameLayout.LayoutParams loadingView_p = new FrameLayout.LayoutParams(loadingWidth, loadingWidth);
		loadingView_p.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(loadingView_p);
		addView(loadingView);
		
		msgTv = newTextView(getMessage(), 36, R.color.setting_text_white_80);
		FrameLayout.LayoutParams msgTv_p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The message is placed by a fixed scaled top margin of 430 from the panel's top rather
		// than relative to the spinner, so changing the spinner size does not move it.
		msgTv_p.topMargin = SettingConfig.getResolutionValue(430);
		msgTv_p.gravity = Gravity.CENTER_HORIZONTAL;
		msgTv.setLayoutParams(msgTv_p);
		msgTv.setVisibility(View.INVISIBLE);
		addView(msgTv);
	}
	
	public void control(boolean show) {
		if(show) {
			loadingView.startAnim();
			msgTv.setVisibility(View.VISIBLE);
		}
		else {
			loadingView.stopAnim();
			msgTv.setVisibility(View.INVISIBLE);
		}
	}
	
	private String getMessage() {
		return context.getResources().getString(R.string.update_check_ota);
	}
}
