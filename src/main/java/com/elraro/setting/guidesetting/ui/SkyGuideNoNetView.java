/*
 * Builds the screen shown when there is no network: a centred white tip text and one focusable
 * button. Clicking the button asks the registered ISkyGuideNoNetView listener to open network
 * setup. All sizes and margins are scaled through SettingConfig. After construction, a posted task
 * moves the shared focus frame onto the button and gives it focus.
 */
package com.elraro.setting.guidesetting.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.view.SkyUserBtnView;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.setting.conf.SettingConfig;

/**
 * 当没有网络时弹出此界面
 *
 */
public class SkyGuideNoNetView extends FrameLayout{

	public interface ISkyGuideNoNetView {
		public void goNetSettingGuide();
	}

	private Context context = null;
	private ISkyGuideNoNetView listener;
	private SkyUserBtnView goNetBtn;//去设置网络按钮
	private final int BTN_ID = 2039;
	
	public SkyGuideNoNetView(Context context) {
		super(context);
		this.context = context;
		initView();
		// This is posted to the button's message queue, so the focus frame is placed against the
		// button once it is attached and laid out, not during construction.
		goNetBtn.post(new Runnable() {
			
			@Override
			public void run() {//初始化按钮
				AccountPaymentSetting.myFocusView.initStarPosition(goNetBtn);
				goNetBtn.requestFocus();
			}
		});
	}

	/**
	 * Must be set before the button can be clicked, because the click handler calls it without a
	 * null check.
	 */
	public void setListener(ISkyGuideNoNetView listener){
		this.listener = listener;
	}
	
	/**
	 * 设置无网界面
	 */
	private void initView() {
		//设置文本内容
		TextView tipTv = new TextView(context);
		tipTv.setText(context.getText(R.string.acc_disable));
		tipTv.setTextSize(SettingConfig.getDpiValue(48));
		tipTv.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams tipTv_p = new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipTv_p.gravity = Gravity.CENTER_HORIZONTAL;
		tipTv_p.topMargin = SettingConfig.getResolutionValue(400);
		tipTv.setLayoutParams(tipTv_p);
		addView(tipTv);
		//设置下面的按钮
		goNetBtn = new SkyUserBtnView(context);
		goNetBtn.setId(BTN_ID);
		goNetBtn.setGravity(Gravity.CENTER);
		goNetBtn.setFocusable(true);
		goNetBtn.requestFocus();
		goNetBtn.setText(R.string.button_tonet);
		goNetBtn.setTextColor(Color.WHITE);
		goNetBtn.setTextSize(SettingConfig.getDpiValue(40));
		FrameLayout.LayoutParams goNetBtn_p = new FrameLayout.LayoutParams(
											SettingConfig.getResolutionValue(270),
											SettingConfig.getResolutionValue(90));
		// The button is placed by absolute left and top margins; the gravity set above centres
		// only its text.
		goNetBtn_p.leftMargin = SettingConfig.getResolutionValue(820);
		goNetBtn_p.topMargin = SettingConfig.getResolutionValue(575);
		goNetBtn.setLayoutParams(goNetBtn_p);
		goNetBtn.setOnClickListener(new View.OnClickListener() {//去设置网络实现
			@Override
			public void onClick(View v) {
				listener.goNetSettingGuide();
			}
		});
		addView(goNetBtn);
	}
	
}
