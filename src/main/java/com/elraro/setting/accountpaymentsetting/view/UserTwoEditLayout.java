/*
 * Shows a full-screen vertical form where a new password is typed twice, then checked and reported
 * through OnTwoEditBtnListener. The constructor builds the views in initView, labels the button,
 * and posts focus to the first field. For the two known layout types it also sets hints and text
 * watchers that clear a field holding any char above 127. nextBtnEvent runs the checks and passes
 * the first field, the phone number and the captcha from setCaptchaValue to twoEditNextBtnEvent.
 * Back on either field or the button calls twoEditPreBtnEvent, and onGuideFocus moves focus to the
 * button.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;

public class UserTwoEditLayout extends LinearLayout implements UserGuideFocusListener{
	private Context mContext;
	private SkyUserBtnView btnView_next;
	private OnTwoEditBtnListener myListener;
	private UserEditTextView editTextView_1;
	private UserEditTextView editTextView_2;
	private TextView psTextView;
	private TextView tipsTextView;
	private ImageView tipsImgView;
	private LinearLayout tipsLayout;
	/**
	 * Holds whatever setCaptchaValue last stored; it stays null until then and is passed on
	 * unchanged by nextBtnEvent.
	 */
	private String myCaptcha;

	/**
	 * Handed back unchanged to both listener callbacks so the receiver can tell the register flow
	 * from the reset flow.
	 */
	public String layoutType;
	public String myPhoneNumber;

	public static String PR_PD = "phoneRegister_password";

	public static String FIND_PD = "find_password";

	public void setOnTwoEditBtnListener(OnTwoEditBtnListener l) {
		this.myListener = l;
	}

	/**
	 * initView must run first, because setBtnAttribute, setTextStr and setEditTextHintStr all use
	 * views it creates; button_type must be non-null since equals is called on it.
	 */
	public UserTwoEditLayout(Context context, String button_type, String phoneNumber) {
		super(context);
		mContext = context;
		this.layoutType = button_type;
		this.myPhoneNumber = phoneNumber;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setLayoutParams(new FrameLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(1920), AccountPaymentSetting.getResolutionValue(1080)));
		initView();

		setBtnAttribute(btnView_next, AccountPaymentSetting.getTextDpiValue(36), -1, R.string.next);

		// Posted so it runs once the field is attached and laid out, letting the focus marker read
		// the field's real position before focus is taken.
		editTextView_1.post(new Runnable() {
			@Override
			public void run() {
				AccountPaymentSetting.myFocusView.initStarPosition(editTextView_1);
				editTextView_1.requestFocus();
			}
		});

		// Only PR_PD and FIND_PD set tip text, hints and the character watchers; any other type
		// leaves the tip empty and input unfiltered.
		if(button_type.equals(PR_PD)) {
			this.setTextStr(R.string.user_register_tips);
			this.setEditTextHintStr(R.string.tips_input_password, R.string.tips_input_agin);
		}else if(button_type.equals(FIND_PD)) {
			this.setTextStr(R.string.user_reset_password_tips);
			this.setEditTextHintStr(R.string.tips_input_password, R.string.tips_input_agin);
		}
	}
	
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag().toString().equals("next")) {
				nextBtnEvent();
			}
		}
	};

	View.OnKeyListener btnOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN keeps one back press from calling twoEditPreBtnEvent
			// twice. Returning true consumes back so default handling does not run. Other keys
			// return false, so normal focus movement still works.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if(myListener != null){
							myListener.twoEditPreBtnEvent(layoutType, myPhoneNumber);
						}
						return true;
					default:
						break;
				}
		    }
			return false;
		}
	};
	
	@SuppressLint("NewApi")
	private void initView() {
		int space = AccountPaymentSetting.getResolutionValue(10);
		int spacebig = AccountPaymentSetting.getResolutionValue(20);
		
		tipsLayout = new LinearLayout(mContext);
		tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
		tipsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		tipsImgView = new  ImageView(mContext);
		tipsImgView.setImageResource(R.drawable.tc4_user_tips_img_big);
		tipsTextView = new  TextView(mContext);
		setTextAttribute(tipsTextView, mContext.getResources().getColor(R.color.setting_text_white_70), AccountPaymentSetting.getTextDpiValue(35));
		
		psTextView = new TextView(mContext);
		// Opaque red error text; it starts hidden and setPsTextState shows it.
		setTextAttribute(psTextView, 0xfffe0103, AccountPaymentSetting.getTextDpiValue(30));
		
		editTextView_1 = new UserEditTextView(mContext);
		editTextView_1.setOnKeyListener(btnOnKeyListener);
		editTextView_1.setPadding(spacebig, space, space, space);

		editTextView_2 = new UserEditTextView(mContext);
		editTextView_2.setOnKeyListener(btnOnKeyListener);
		editTextView_2.setPadding(spacebig, space, space, space);
		
		// The keyboard's Done action on the second field runs the same checks as the button.
		// Returning false leaves the event unconsumed, so default handling still follows.
		editTextView_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editTextView_2.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Debugger.i("onEditorAction...actionId = " + actionId);
				if(actionId == EditorInfo.IME_ACTION_DONE){
					Debugger.i("onEditorAction... nextBtnEvent()");
					nextBtnEvent();
				}
				return false;
			}
		});
		
		btnView_next = new SkyUserBtnView(mContext);
		btnView_next.setFocusable(true);
		btnView_next.setOnKeyListener(btnOnKeyListener);
		btnView_next.setTag("next");
		btnView_next.setOnClickListener(btnListener);
		
		LinearLayout.LayoutParams tips_img_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tips_img_p.leftMargin = AccountPaymentSetting.getResolutionValue(15);
		tips_img_p.topMargin = AccountPaymentSetting.getResolutionValue(15);
		
		LinearLayout.LayoutParams tips_text_p = new LinearLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(670), LayoutParams.WRAP_CONTENT);
		tips_text_p.leftMargin = AccountPaymentSetting.getResolutionValue(20);
		
		tipsLayout.addView(tipsImgView, tips_img_p);
		tipsLayout.addView(tipsTextView, tips_text_p);
		
		LinearLayout.LayoutParams tips_p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tips_p.topMargin = AccountPaymentSetting.getResolutionValue(328);
		addView(tipsLayout, tips_p);

		LinearLayout.LayoutParams edit_p_1 = new LinearLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(710), AccountPaymentSetting.getResolutionValue(97));
		edit_p_1.topMargin = AccountPaymentSetting.getResolutionValue(45);
		addView(editTextView_1, edit_p_1);
		
		LinearLayout.LayoutParams edit_p_2 = new LinearLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(710), AccountPaymentSetting.getResolutionValue(97));
		edit_p_2.topMargin = AccountPaymentSetting.getResolutionValue(45);
		addView(editTextView_2, edit_p_2);
		
		LinearLayout.LayoutParams ps_p = new LinearLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(670), LayoutParams.WRAP_CONTENT);
		ps_p.topMargin = AccountPaymentSetting.getResolutionValue(20);
		addView(psTextView, ps_p);
		// INVISIBLE, not GONE, keeps the row's height, so showing an error later does not push the
		// button down.
		psTextView.setVisibility(View.INVISIBLE);
		
		LinearLayout.LayoutParams btn_p_2 = new LinearLayout.LayoutParams(AccountPaymentSetting.getResolutionValue(710), AccountPaymentSetting.getResolutionValue(97));
		btn_p_2.topMargin = AccountPaymentSetting.getResolutionValue(48);
		addView(btnView_next, btn_p_2);
	}

	public interface OnTwoEditBtnListener {
		public void twoEditNextBtnEvent(String type, String phoneNumber, String edittext1, String captchaValue);
		public void twoEditPreBtnEvent(String type, String phoneNumber);
	}

	public void setCaptchaValue(String captchaValue) {
		this.myCaptcha = captchaValue;
	}
	
	/**
	 * Checks run in this order: neither field empty, fields equal, then length between 6 and 18
	 * inclusive. Because the lengths are checked only after equality, one length covers both
	 * fields. Example: "abc123" and "abc124" gives the mismatch tip; "abc12" twice gives the
	 * length tip; "abc123" twice reaches the listener. A success does not hide a tip shown
	 * earlier.
	 */
	private void nextBtnEvent(){
		String edit_1 = editTextView_1.getText().toString();
		String edit_2 = editTextView_2.getText().toString();
		if(!edit_1.equals("") && !edit_2.equals("")){
			if(!edit_1.equals(edit_2)){
				if(!edit_1.equals(edit_2)) {
					String number_tips = mContext.getString(R.string.user_reset_password_tips_2);
					this.setPsTextState(number_tips, true);
				}
				return;
			} else {
				if(edit_1.length()<6 || edit_2.length()<6) {
					String number_tips = mContext.getString(R.string.user_reset_password_tips_3);
					this.setPsTextState(number_tips, true);
					return;
				}
				if(edit_1.length()>18 || edit_2.length()>18) {
					String number_tips = mContext.getString(R.string.user_reset_password_tips_3);
					this.setPsTextState(number_tips, true);
					return;
				}
			}
			if(myListener != null){
				// Only the first field's text is sent, since at this point it equals the second.
				myListener.twoEditNextBtnEvent(layoutType, myPhoneNumber, edit_1, myCaptcha);
			}
		}else if(edit_1.equals("")){
			String number_tips = mContext.getString(R.string.login_tips_2);
			this.setPsTextState(number_tips, true);
			Animation shakeAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
			editTextView_1.startAnimation(shakeAnim1);
		}else if(!edit_1.equals("") && edit_2.equals("")){
			String number_tips = mContext.getString(R.string.login_tips_2);
			this.setPsTextState(number_tips, true);
			Animation shakeAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
			editTextView_2.startAnimation(shakeAnim1);
		}
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setTextStr(int str) {
		tipsTextView.setText(str);
	}

	public void setPsTextState(String psText, boolean isShow){
		if(isShow){
			psTextView.setVisibility(View.VISIBLE);
			// The text is set only when showing; hiding leaves the old text in place, unseen.
			TextViewSetting.updateTipText(psTextView, psText);
		}else{
			psTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setTextAttribute(TextView myText, int textColor, int textSize) {
		myText.setTextSize(textSize);
		myText.setTextColor(textColor);
	}
	
	/**
	 * Each call adds one more watcher to each field, so calling it twice runs every check twice
	 * per change.
	 */
	public void setEditTextHintStr(int p_1, int p_2){
		editTextView_1.setTextAttribute(p_1, AccountPaymentSetting.getTextDpiValue(33), true);
		editTextView_2.setTextAttribute(p_2, AccountPaymentSetting.getTextDpiValue(33),  true);
		
		editTextView_1.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks the whole current text, not only the inserted part, so one bad char
				// clears everything typed. The setText("") below fires this callback again with
				// empty text, which isPasswordChar accepts, so it does not loop.
				String inputStr = editTextView_1.getText().toString();
				if(!isPasswordChar(inputStr)){
					String number_tips = mContext.getString(R.string.user_reset_password_tips_3);
					setPsTextState(number_tips, true);
					Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
					editTextView_1.startAnimation(shakeAnim);
					editTextView_1.setText("");
				}
			}
			
		});
		
		editTextView_2.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputStr = editTextView_2.getText().toString();
				if(!isPasswordChar(inputStr)){
					String number_tips = mContext.getString(R.string.user_reset_password_tips_3);
					setPsTextState(number_tips, true);
					Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
					editTextView_2.startAnimation(shakeAnim);
					editTextView_2.setText("");
				}
			}
			
		});
		
	}
	
	/**
	 * Returns true for null or empty input and false as soon as any char is above 127. Example:
	 * "pass12" gives true; "pässe" gives false because 'ä' is 228.
	 */
	private boolean isPasswordChar(String str){
		boolean isPasswordChar = true;
		if(str == null || str.equals("")){
			return isPasswordChar;
		}
		char[] charArray =  str.toCharArray();
		for(char ch : charArray){
			if(ch > 127 ){
				isPasswordChar = false;
				break;
			}
		}
		return isPasswordChar;
	}
	
	/**
	 * Callers pass -1 as the color, which as an ARGB int is opaque white.
	 */
	private void setBtnAttribute(TextView btnView, int btnTextSize, int btnTextColor, int strResId) {
		btnView.setGravity(Gravity.CENTER);
		btnView.setTextSize(btnTextSize);
		btnView.setTextColor(btnTextColor);
		btnView.setText(strResId);
	}
	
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
