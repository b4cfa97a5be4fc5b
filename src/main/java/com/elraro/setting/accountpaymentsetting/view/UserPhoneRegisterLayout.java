/*
 * Builds a phone-registration screen that takes the verification code sent to a phone number and
 * runs a resend countdown for that code. setPhoneNumber stores the number and calls getCaptcha.
 * getCaptcha asks the listener to send a code only when no countdown is running, then starts the
 * countdown. A Handler then ticks the countdown once per second on the resend button until it
 * reaches zero. The next button passes the number and a six-character code to the listener, and
 * the back key returns to the previous screen. The static lastTime lets a new instance of this
 * layout resume a countdown that is still running.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.util.SkyScreenParams;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;

/**
 * Lays out its children by absolute margins scaled through AccountPaymentSetting, and uses ids 111
 * and 222 to tell the two buttons apart in the shared click listener.
 */
public class UserPhoneRegisterLayout extends FrameLayout implements UserGuideFocusListener{
	
	private Context mContext;
	
	private TextView tipsTextView, tipsTextView_2;
	private UserEditTextView editTextView;
	private SkyUserBtnView btnView_next, reSendBtn;
	private OnPhoneRegisterBtnListener registerListener;

	private String phoneNum, layoutType;
	/**
	 * Seconds left in the resend countdown, shown in the resend button text. The value 60 means a
	 * fresh countdown, and values at or below 0 make the handler end the countdown.
	 */
	private int time = 60;
	/**
	 * Static, so it is shared by all instances: the time the last code request was sent, which
	 * getCaptcha uses to work out how many seconds remain.
	 */
	private static long lastTime = 0;
	/**
	 * While true, each handler tick counts down and schedules the next tick. It is cleared when
	 * the countdown ends.
	 */
	private boolean isSended = false;
	private String formPosition = null;
	
	public UserPhoneRegisterLayout(Context context, String type) {
		super(context);
		mContext = context;
		layoutType = type;
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initView();
		// Posted so the focus frame is placed and focus is requested only after the edit box has
		// been attached and laid out.
		editTextView.post(new Runnable() {
			@Override
			public void run() {
				AccountPaymentSetting.myFocusView.initStarPosition(editTextView);
				editTextView.requestFocus();
			}
		});
	}
	/*
	 * remembers the position this layout was opened from,
	 * it is handed back to the listener when the back key is pressed
	 * */
	public void setFromPosition(String position){
		formPosition = position;
	}
	
	public void setOnPhoneRegisterBtnListener(OnPhoneRegisterBtnListener l){
		registerListener = l;
	}
	
	/**
	 * A null phone keeps any number stored earlier. getCaptcha is still called, but it does
	 * nothing while phoneNum is null.
	 */
	public void setPhoneNumber(String phone){
		if(phone != null){
			phoneNum = phone;
		}
		getCaptcha();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		tipsTextView = new TextView(mContext);
		tipsTextView.setText(R.string.tips_phone_register_1);
		setTextAttribute(tipsTextView, -1, AccountPaymentSetting.getTextDpiValue(35));
		SkyScreenParams.getInstence(mContext).settextAlpha(tipsTextView, 178, "ffffff");
		LayoutParams tips_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tips_p.topMargin = AccountPaymentSetting.getResolutionValue(330);
		tips_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		addView(tipsTextView, tips_p);
		
		tipsTextView_2 = new TextView(mContext);
		// Red error tip at about 70% opacity (178/255). It stays hidden until setTipsValue shows
		// it.
		setTextAttribute(tipsTextView_2, 0xfffc1010, AccountPaymentSetting.getTextDpiValue(30));
		tipsTextView_2.setAlpha(178 / 255f);
		tipsTextView_2.setVisibility(View.INVISIBLE);
		LayoutParams tips_p_2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tips_p_2.topMargin = AccountPaymentSetting.getResolutionValue(572);
		tips_p_2.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		addView(tipsTextView_2, tips_p_2);
		
		editTextView = new UserEditTextView(mContext);
		editTextView.setOnKeyListener(btnOnKeyListener);
		editTextView.setPadding(AccountPaymentSetting.getTextDpiValue(20), AccountPaymentSetting.getTextDpiValue(10), 
				AccountPaymentSetting.getTextDpiValue(10), AccountPaymentSetting.getTextDpiValue(10));
		setEditTextHintStr(R.string.message_num);
		LayoutParams edit_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(412), 
				AccountPaymentSetting.getResolutionValue(97));
		edit_p.topMargin = AccountPaymentSetting.getResolutionValue(410);
		edit_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		addView(editTextView, edit_p);
		
		btnView_next = new SkyUserBtnView(mContext);
		btnView_next.setFocusable(true);
		btnView_next.setOnKeyListener(btnOnKeyListener);
		// The click listener's switch relies on this id (222 = next) to route the click.
		btnView_next.setId(222);
		btnView_next.setOnClickListener(btnClickListener);
		setBtnAttribute(btnView_next, AccountPaymentSetting.getTextDpiValue(36), -1, R.string.next);
		LayoutParams btn_next_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710), 
				AccountPaymentSetting.getResolutionValue(97));
		btn_next_p.topMargin = AccountPaymentSetting.getResolutionValue(750);
		btn_next_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
		addView(btnView_next, btn_next_p);
		
		// The resend button sits to the right of the code box at the same top margin (410), so the
		// two look like one row.
		reSendBtn = new SkyUserBtnView(mContext, "send");
		reSendBtn.setFocusable(true);
		reSendBtn.setGravity(Gravity.CENTER);
		reSendBtn.setOnKeyListener(btnOnKeyListener);
		reSendBtn.setId(111);
		reSendBtn.setOnClickListener(btnClickListener);
		reSendBtn.setText(R.string.send);
		setTextAttribute(reSendBtn, -1, AccountPaymentSetting.getTextDpiValue(36));
		
		LayoutParams btn_resend_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(287), 
				AccountPaymentSetting.getResolutionValue(97));
		btn_resend_p.topMargin = AccountPaymentSetting.getResolutionValue(410);
		btn_resend_p.leftMargin = AccountPaymentSetting.getResolutionValue(1030);
		addView(reSendBtn, btn_resend_p);
	}
	
	private void setTextAttribute(TextView view, int color, int size){
		view.setTextSize(size);
		view.setTextColor(color);
	}
	
	/**
	 * Restricts the code box to digits.
	 */
	private void setEditTextHintStr(int hint){
		editTextView.setTextAttribute(hint, AccountPaymentSetting.getTextDpiValue(33), false);
		editTextView.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
	}
	
	private void setBtnAttribute(TextView btn, int size, int color, int strID){
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(size);
		btn.setTextColor(color);
		btn.setText(strID);
	}
	
	/**
	 * 显示提示文字
	 * msg :message
	 * hasAnim: show the shake anim or not
	 * */
	public void setTipsValue(String msg, boolean hasAnim){
		tipsTextView_2.setVisibility(View.VISIBLE);
		TextViewSetting.updateTipText(tipsTextView_2, msg);
		editTextView.requestFocus();
		if(hasAnim){
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
			editTextView.startAnimation(anim);
		}
	}
	
	// 获得验证码
	private void getCaptcha(){
		Debugger.i(" === " + System.currentTimeMillis());
		Debugger.i(" === " + lastTime);
		
		// The countdown is recomputed from the shared lastTime only once lastTime exceeds this
		// threshold; lastTime starts at 0, so the first call keeps time at 60. Example: a second
		// call 10.5 s after the last send gives 60 - (10 + 1) = 49, so the countdown resumes at 49
		// without a new request.
		if(lastTime > 143000000)
			time = 60 - ((int)((System.currentTimeMillis() - lastTime) / 1000) + 1);
		
		Debugger.e("getCaptcha, phone = " + phoneNum + ", time = " + time);
		if(phoneNum != null){
			// A new code is requested only when no countdown is in progress. Example: 70 s after
			// the last send, 60 - 71 = -11, which is at or below 0, so a new request is sent.
			if(time >= 60 || time <= 0){
				lastTime = System.currentTimeMillis();
				time = 60;
				if (registerListener != null)
					registerListener.phoneRegister_getPhoneMessage(phoneNum);
			}
			isSended = true;
			reSendBtn.setFocusable(false);
			editTextView.requestFocus();
			reSendBtn.setText(mContext.getString(R.string.resend) + "(" + time + ")");
			// The button already shows the current value, so time is decremented before the first
			// tick displays the next one.
			time --;
			// Drops any pending tick before posting, so two tick chains never run at once and the
			// countdown keeps its one-second pace.
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// At zero the countdown resets: the button becomes focusable again and shows plain
				// resend text with no number.
				if(time <= 0){
					time = 60;
					isSended = false;
					reSendBtn.setFocusable(true);
					reSendBtn.setText(mContext.getString(R.string.resend));
					handler.removeMessages(1);
				}else{
					reSendBtn.setText(mContext.getString(R.string.resend) + "(" + time + ")");
					// Only a running countdown reschedules itself. Otherwise this tick just
					// refreshes the text.
					if(isSended){
						time = time - 1;
						handler.sendEmptyMessageDelayed(1, 1000);
					}
				}
				break;
			}
		}
	};
	
	View.OnKeyListener btnOnKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts on key-down only. Other keys return false so that normal focus movement still
			// works.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				switch(keyCode){
				case KeyEvent.KEYCODE_BACK:
					if (registerListener != null)
						registerListener.phoneRegister_preBtn_btnEvent(layoutType, formPosition);
					return true;
				default:
					break;
				}
			}
			return false;
		}
	};
	
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case 111:
				getCaptcha();
				editTextView.requestFocus();
				break;
			case 222: // 下一页
				if(phoneNum != null){
					String phone = phoneNum;
					String verifyCode = editTextView.getText().toString();
					// A code is accepted only if it is exactly 6 characters long. Anything else
					// shakes the box instead of calling the listener.
					if(verifyCode != null && verifyCode.length() == 6){
						if (registerListener != null)
							registerListener.phoneRegister_nextBtn_btnEvent(phone, verifyCode, layoutType);
					}else{
						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
						editTextView.startAnimation(anim);
						editTextView.requestFocus();
					}
				}else{
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
					editTextView.startAnimation(anim);
					editTextView.requestFocus();
				}
				break;
			}
		}
	};

	public interface OnPhoneRegisterBtnListener {
		// 如果没有完成注册，返回上个界面
		public void phoneRegister_preBtn_btnEvent(String lastLayoutType, String formPosition);
		// 注册第二页，入口
		public void phoneRegister_nextBtn_btnEvent(
				String phone, String verifyCode, String layoutType);
		// 点击获取验证码
		public void phoneRegister_getPhoneMessage(String phone);
	}
	/**
	 * Called when guidance should land on this screen. It moves the focus frame and focus to the
	 * next button after a post.
	 */
	@Override
	public void onGuideFocus() {
		Debugger.e("user login layout, onGuideFocus, == ");
		btnView_next.post(new Runnable() {
			@Override
			public void run() {
				AccountPaymentSetting.myFocusView.initStarPosition(btnView_next);
				btnView_next.requestFocus();
			}
		});
	}
}
