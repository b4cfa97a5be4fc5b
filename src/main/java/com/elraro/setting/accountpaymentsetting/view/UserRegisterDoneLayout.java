/*
 * Shows the registration-complete screen: a white card holding an image and a scrolling caption,
 * two centred tip lines, and a done button. The constructor builds the views and then posts a
 * request to move focus and the shared focus frame onto the done button; onGuideFocus repeats that
 * request. Clicking done only calls the listener, if one is set. setTipsTextView_3Value rewrites
 * the second tip line as the resource tip text followed by the given value.
 */
package com.elraro.setting.accountpaymentsetting.view;

import com.elraro.setting.ui.component.MarqueeTextView;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUtil;
import com.elraro.setting.activity.AccountPaymentSetting;

public class UserRegisterDoneLayout extends FrameLayout implements UserGuideFocusListener{

	private Context mContext;
	
	private TextView tipsTextView_1;
	private TextView tipsTextView_2;
	private SkyUserBtnView btnView;
	private ImageView zxImgView;
	private MarqueeTextView imgNotes;
	
	private OnRegisterDoneBtnListener regisListener;
	
	public UserRegisterDoneLayout(Context context) {
		super(context);
		mContext = context;
		// Uses LinearLayout params with full width and height, so the screen fills whatever it is
		// placed in.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
		btnRequestFocus();
	}

	/**
	 * Posting waits until the button has been laid out, so initStarPosition can measure where to
	 * place the focus frame.
	 */
	private void btnRequestFocus(){
		btnView.post(new Runnable() {
			@Override
			public void run() {
				AccountPaymentSetting.myFocusView.initStarPosition(btnView);
				btnView.requestFocus();
			}
		});
	}
	
	public void setOnRegisterDoneBtnListener(OnRegisterDoneBtnListener l){
		regisListener = l;
	}
	
	private void initView(){
		LinearLayout zxRootLayout = new LinearLayout(mContext);
		zxRootLayout.setOrientation(LinearLayout.VERTICAL);
		zxRootLayout.setBackgroundColor(0xffffffff);
		// Card is 353 by 393 scaled units. The 353-square image inside leaves about 40 units for
		// the caption beneath it.
		LayoutParams zxRootP = new LayoutParams(AccountPaymentSetting.getResolutionValue(353), 
				AccountPaymentSetting.getResolutionValue(393));
		zxRootP.leftMargin = AccountPaymentSetting.getResolutionValue(784);
		zxRootP.topMargin = AccountPaymentSetting.getResolutionValue(224);
		addView(zxRootLayout, zxRootP);
		
		zxImgView = new ImageView(mContext);
		
		zxImgView.setBackgroundResource(R.drawable.user_dianshipai_blue);
		RelativeLayout.LayoutParams zx_img_p = new RelativeLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(353), 
				AccountPaymentSetting.getResolutionValue(353));
		zx_img_p.leftMargin = AccountPaymentSetting.getResolutionValue(1);
		zx_img_p.topMargin = AccountPaymentSetting.getResolutionValue(1);
		zxRootLayout.addView(zxImgView, zx_img_p);
		
		imgNotes = new MarqueeTextView(mContext);
		imgNotes.setText(R.string.user_qrcode_dianshipai);
		imgNotes.setGravity(Gravity.CENTER);
		setTextAttribute(imgNotes, 0xff888888, AccountPaymentSetting.getTextDpiValue(28));
		RelativeLayout.LayoutParams imgNotesP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imgNotesP.leftMargin = AccountPaymentSetting.getResolutionValue(2);
		imgNotesP.topMargin = 0;
		imgNotesP.rightMargin = AccountPaymentSetting.getResolutionValue(2);
		zxRootLayout.addView(imgNotes, imgNotesP);
		
		tipsTextView_1 = new TextView(mContext);
		tipsTextView_1.setText(R.string.user_register_done);
		setTextAttribute(tipsTextView_1, 0xffcecece, AccountPaymentSetting.getTextDpiValue(40));
		LayoutParams tips_p_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tips_p_1.gravity = Gravity.CENTER_HORIZONTAL;
		tips_p_1.topMargin = AccountPaymentSetting.getResolutionValue(645);
		addView(tipsTextView_1, tips_p_1);
		
		tipsTextView_2 = new TextView(mContext);
		tipsTextView_2.setText(R.string.user_register_done_tip);
		setTextAttribute(tipsTextView_2, 0xffcecece, AccountPaymentSetting.getTextDpiValue(40));
		LayoutParams tipTV_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipTV_p.gravity = Gravity.CENTER_HORIZONTAL;
		tipTV_p.topMargin = AccountPaymentSetting.getResolutionValue(705);
		addView(tipsTextView_2, tipTV_p);
		
		btnView = new SkyUserBtnView(mContext);
		btnView.setFocusable(true);
		// Passes the raw size 36. Unlike the phone-register layout, this setBtnAttribute scales
		// the size itself through getTextDpiValue.
		setBtnAttribute(btnView, 36, -1, R.string.done);
		LayoutParams btn_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710), 
				AccountPaymentSetting.getResolutionValue(97));
		btn_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		btn_p.topMargin = AccountPaymentSetting.getResolutionValue(788);
		addView(btnView, btn_p);
		
		btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (regisListener != null)
					regisListener.registerDoneBtnEvent();
			}
		});
	}
	
	/**
	 * Each call rebuilds the text from the resource string, so repeated calls replace the value
	 * instead of piling values onto the end.
	 */
	public void setTipsTextView_3Value(String value){
		if(tipsTextView_2 != null){
			String tipStr = TCUserUtil.getTextByResId(R.string.user_register_done_tip);
			tipsTextView_2.setText(tipStr + value);
		}
	}
	
	private void setTextAttribute(TextView view, int color, int size){
		view.setTextSize(size);
		view.setTextColor(color);
	}
	
	/**
	 * Scales size here, so callers must pass an unscaled value.
	 */
	private void setBtnAttribute(TextView btn, int size, int color, int strID){
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(AccountPaymentSetting.getTextDpiValue(size));
		btn.setTextColor(color);
		btn.setText(strID);
	}
	public interface OnRegisterDoneBtnListener {
		// 注册界面完成
		public void registerDoneBtnEvent();
	}
	@Override
	public void onGuideFocus() {
		btnRequestFocus();
	}
}
