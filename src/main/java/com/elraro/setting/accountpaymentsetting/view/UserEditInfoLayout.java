/*
 * Builds a fixed-size vertical form for editing a user's nickname, gender and birthday, and hands
 * the edited values back through OnEditFinishListener. setInputValue stores an AccountProcessData
 * and fills the fields from its extraInfo map. The done button later writes nick_name, birthday
 * and gender into that same map and passes the same object to the listener, so setInputValue must
 * run before the done button is clicked. Gender is held in the sex string plus two flags, which
 * the shared click and focus listeners read and update to pick each check button's image.
 * setTipsValue shows a message in the red text under the birthday row.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.activity.AccountPaymentSetting;

import java.util.Map;

public class UserEditInfoLayout extends LinearLayout {

	private Context mContext;
	private TextView sexText;
	private LinearLayout firstLayout;
	private LinearLayout sencondLayout;
	private LinearLayout thirdLayout;
	
	private TextView photoText;
	private TextView nameText;
	private TextView manText;
	private TextView womenText;
	private TextView birthDayText;
	private TextView yearText;
	private TextView monthText;
	private TextView dayText;
	private TextView titleText;
	private TextView tipsText;
	private UserEditTextView nameEditText;
	private UserEditTextView yearEditText;
	private UserEditTextView monthEditText;
	private UserEditTextView dayEditText;
	private Button doneBtn;
	private Button menCheckBtn;
	private Button womenCheckBtn;
	/**
	 * Mirror which gender button is checked. At most one is true after setInputValue or any click,
	 * and the focus listener reads them to choose between selected and unselected images.
	 */
	private boolean menIsChoosed = false;
	private boolean womenIsChoosed = false;
	/**
	 * "1" and "2" come from the gender buttons or from loaded data; "3" stays until either
	 * supplies a value, and comes back when the checked button is unchecked.
	 */
	private String sex = "3";
	private ImageView tipsImgView;
	/**
	 * Set only by setInputValue and stays null until then; the done button writes into its
	 * extraInfo and passes it on.
	 */
	private AccountProcessData accountData;
	private OnEditFinishListener mListener;
	
	public interface OnEditFinishListener{
		void editFinishDownEvent(AccountProcessData accountData);
	}
	public void setOnEditFinishListener(OnEditFinishListener listener){
		this.mListener = listener;
	}
	/**
	 * Builds the whole view tree at once. doneBtn exists only after initView, so the initial focus
	 * request must follow it.
	 */
	public UserEditInfoLayout(Context context) {
		super(context);
		this.mContext = context;
		this.setOrientation(VERTICAL);
		// Width 1172 and height 602 go through AccountPaymentSetting.getResolutionValue, as do the
		// margins and sizes below.
		this.setLayoutParams(new LayoutParams(AccountPaymentSetting.getResolutionValue(1172), AccountPaymentSetting.getResolutionValue(602)));
		initView();
		doneBtn.requestFocus();
	}
	
	/**
	 * Creates every child view, then adds them in display order: title, the name-and-gender row,
	 * the birthday row, the hidden tips text and the done button.
	 */
	@SuppressLint("NewApi")
	private void initView(){
		titleText = new TextView(mContext);
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(AccountPaymentSetting.getTextDpiValue(58));
		titleText.setText(R.string.edit_user_info);
		
		photoText = new TextView(mContext);
		initTextView(photoText, R.string.user_photo);
		nameText = new TextView(mContext);
		initTextView(nameText, R.string.user_name);
		sexText = new TextView(mContext);
		initTextView(sexText, R.string.user_gendor);
		manText = new TextView(mContext);
		initTextView(manText, R.string.men);
		womenText = new TextView(mContext);
		initTextView(womenText, R.string.women);
		birthDayText = new TextView(mContext);
		initTextView(birthDayText, R.string.user_birthday);
		yearText = new TextView(mContext);
		initTextView(yearText, R.string.year);
		monthText = new TextView(mContext);
		initTextView(monthText, R.string.month);
		dayText = new TextView(mContext);
		initTextView(dayText, R.string.day);
		firstLayout = new LinearLayout(mContext);
		initLinearLayout(firstLayout);

		sencondLayout = new LinearLayout(mContext);
		initLinearLayout(sencondLayout);

		thirdLayout = new LinearLayout(mContext);
		initLinearLayout(thirdLayout);
		
		tipsImgView = new ImageView(mContext);
		tipsImgView.setImageResource(R.drawable.tc4_user_tips_img_small);
		LayoutParams title_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_p.topMargin = AccountPaymentSetting.getResolutionValue(54);
		title_p.gravity = Gravity.CENTER_HORIZONTAL;
		addView(titleText,title_p);
		
		LayoutParams content_p_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		content_p_1.gravity = Gravity.CENTER_HORIZONTAL;
		content_p_1.topMargin = AccountPaymentSetting.getResolutionValue(100);
		addView(sencondLayout, content_p_1);

		tipsText = new TextView(mContext);
		tipsText.setTextSize(AccountPaymentSetting.getTextDpiValue(30));
		tipsText.setTextColor(0xFFFC1010);
		// INVISIBLE rather than GONE keeps the text's space reserved, so showing a message through
		// setTipsValue does not shift the done button.
		tipsText.setVisibility(View.INVISIBLE);
		LayoutParams content_p_2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		content_p_2.topMargin = AccountPaymentSetting.getResolutionValue(16);
		content_p_2.leftMargin = AccountPaymentSetting.getResolutionValue(265);
		addView(thirdLayout, content_p_2);
		LayoutParams tip_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tip_p.gravity = Gravity.LEFT;
		tip_p.leftMargin = AccountPaymentSetting.getResolutionValue(265);
		addView(tipsText, tip_p);
		
		firstLayout.addView(photoText);
		sencondLayout.addView(nameText);
		nameEditText = new UserEditTextView(mContext);
		nameEditText.setTextSize(AccountPaymentSetting.getTextDpiValue(28));
		// This padding lasts only until the first focus change, when UserEditTextView applies its
		// own padding.
		nameEditText.setPadding(AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(10),
				AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(5));
		initEditTextView(sencondLayout, nameEditText, AccountPaymentSetting.getResolutionValue(308), AccountPaymentSetting.getResolutionValue(45));
		
		sencondLayout.addView(tipsImgView);
		LayoutParams text_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_p.leftMargin = AccountPaymentSetting.getResolutionValue(36);
		sencondLayout.addView(sexText, text_p);
		menCheckBtn = new Button(mContext);
		menCheckBtn.setFocusable(true);
		menCheckBtn.setTag("menCheckBtn");
		menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_nomal);

		womenCheckBtn = new Button(mContext);
		womenCheckBtn.setFocusable(true);
		womenCheckBtn.setTag("womenCheckBtn");
		womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_nomal);

		doneBtn = new Button(mContext);
		doneBtn.setText(R.string.done);
		doneBtn.setTextSize(AccountPaymentSetting.getTextDpiValue(36));
		// One 32 by 32 params object is shared by both gender check buttons.
		LayoutParams sex_btn_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(32), AccountPaymentSetting.getResolutionValue(32));
		sencondLayout.addView(menCheckBtn,sex_btn_p);
		sencondLayout.addView(manText);
		// Overrides the gray, partly transparent style from initTextView so the gender labels show
		// in opaque white.
		manText.setTextColor(0xffffffff);
		manText.setAlpha(1f);
		// The same params object is later passed to yearText, monthText and dayText, so the last
		// leftMargin set on it, 20, applies to all three.
		text_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_p.leftMargin = AccountPaymentSetting.getResolutionValue(45);
		sencondLayout.addView(womenCheckBtn,sex_btn_p);
		sencondLayout.addView(womenText);
		// Must run after both check buttons are created, because it registers the click and focus
		// listeners on them.
		setSexBtnState();
		womenText.setTextColor(0xffffffff);
		womenText.setAlpha(1f);
		thirdLayout.addView(birthDayText);
		yearEditText = new UserEditTextView(mContext);
		yearEditText.setTextSize(AccountPaymentSetting.getTextDpiValue(28));
		yearEditText.setPadding(AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(10),
				AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(5));
		initEditTextView(thirdLayout, yearEditText, AccountPaymentSetting.getResolutionValue(125), AccountPaymentSetting.getResolutionValue(45));
		// Year, month and day accept numbers only, so the birthday string is built from digits and
		// the separators added on click.
		yearEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		text_p.leftMargin = AccountPaymentSetting.getResolutionValue(20);
		thirdLayout.addView(yearText, text_p);
		
		monthEditText = new UserEditTextView(mContext);
		monthEditText.setTextSize(AccountPaymentSetting.getTextDpiValue(28));
		monthEditText.setPadding(AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(10),
				AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(5));
		initEditTextView(thirdLayout, monthEditText, AccountPaymentSetting.getResolutionValue(125), AccountPaymentSetting.getResolutionValue(45));
		monthEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		text_p.leftMargin = AccountPaymentSetting.getResolutionValue(20);
		thirdLayout.addView(monthText, text_p);
		dayEditText = new UserEditTextView(mContext);
		dayEditText.setTextSize(AccountPaymentSetting.getTextDpiValue(28));
		dayEditText.setPadding(AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(10),
				AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(5));
		initEditTextView(thirdLayout, dayEditText, AccountPaymentSetting.getResolutionValue(125), AccountPaymentSetting.getResolutionValue(45));
		dayEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		text_p.leftMargin = AccountPaymentSetting.getResolutionValue(20);
		thirdLayout.addView(dayText, text_p);
		
		LayoutParams btn_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(282), AccountPaymentSetting.getResolutionValue(68));
		btn_p.gravity = Gravity.CENTER_HORIZONTAL;
		btn_p.topMargin = AccountPaymentSetting.getResolutionValue(36);
		
		doneBtn.setTextColor(0xffffffff);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Builds the birthday by joining year, month and day with "-". For example, year
				// 1990, month 5 and day 12 give "1990-5-12"; three empty fields still join into
				// "--".
				if (nameEditText.getText() != null) {
					accountData.extraInfo.put("nick_name", nameEditText.getText().toString());
				}
				String birthDay = "";
				if (yearEditText.getText() != null && monthEditText.getText() != null &&
						dayEditText.getText() != null) {
					birthDay = yearEditText.getText().toString()+"-"+
							monthEditText.getText().toString()+"-"+dayEditText.getText().toString();
				}
				// The birthday key is always written, as "" when any field returned null.
				accountData.extraInfo.put("birthday", birthDay);
				// Holds "3" when no gender was loaded or chosen, or when the checked button was
				// unchecked.
				accountData.extraInfo.put("gender", sex);
				
				// The map is updated even without a listener; only the notification is skipped.
				if (null != mListener) {
					mListener.editFinishDownEvent(accountData);
				}
			}
		});
		addView(doneBtn, btn_p);
	}
	
	/**
	 * Nothing in this class hides the text again, so the last message stays visible until
	 * replaced.
	 */
	public void setTipsValue(String msg){
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(msg);
	}
	
	/**
	 * Stores the data object for the done button. If its extraInfo is null, only the reference is
	 * kept and every field keeps its current text.
	 */
	public void setInputValue(AccountProcessData accountData){
		this.accountData = accountData;
		Map<String, Object> extraInfo = accountData.extraInfo;
		if (extraInfo != null) {
			String userName = "";
			String birthDay = "";
			if (extraInfo.get("nick_name") != null) {
				userName = extraInfo.get("nick_name").toString();
			}
			if (extraInfo.get("birthday") != null) {
				birthDay = extraInfo.get("birthday").toString();
			}
			// Splits the birthday on "-". For example, "1990-05-12" gives three parts, while a
			// missing birthday gives one empty part, which clears the year field.
			String[] bd = birthDay.split("-");
			
			// Without a gender value, sex keeps whatever it held before, "3" on a fresh form.
			if (extraInfo.get("gender") != null) {
				sex = extraInfo.get("gender").toString();
				
			}
			// Only "1" and "2" select a button; any other value leaves both flags and backgrounds
			// as they were.
			if (sex.equals("1")) {
				menIsChoosed = true;
				womenIsChoosed = false;
				menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_nomal);
			} else if (sex.equals("2")) {
				menIsChoosed = false;
				womenIsChoosed = true;
				womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_nomal);
			}
			nameEditText.setText(userName);
			// The length checks let shorter strings through. For example, "1990-05" fills year and
			// month and leaves the day field untouched.
			if (bd.length >= 1 && bd[0] != null) {
				yearEditText.setText(bd[0]);
			}
			if (bd.length >= 2 && bd[1] != null) {
				monthEditText.setText(bd[1]);
			}
			if (bd.length >= 3 && bd[2] != null) {
				dayEditText.setText(bd[2]);
			}
		}
	}

	/**
	 * Toggles the clicked gender button. Checking one unchecks the other, while unchecking clears
	 * the flag and sets sex back to "3", as on an untouched form.
	 */
	View.OnClickListener sexBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tags set when the buttons were created tell the two buttons apart, so these
			// strings must match them.
			String tag = v.getTag().toString();
			if (tag.equals("menCheckBtn")) {
				if (menIsChoosed) {
					// The clicked button gets the focused images, matching what the focus listener
					// shows for a focused button in that state; the other button gets the normal
					// unselected image.
					menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_focused);
					menIsChoosed = false;
					sex = "3";
				} else{
					sex = "1";
					menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_focused);
					menIsChoosed = true;
					if (womenIsChoosed) {
						womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_nomal);
						womenIsChoosed = false;
					}
				}
			} else if (tag.equals("womenCheckBtn")) {
				if (womenIsChoosed) {
					womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_focused);
					womenIsChoosed = false;
					sex = "3";
				} else{
					sex = "2";
					womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_focused);
					womenIsChoosed = true;
					if (menIsChoosed) {
						menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_nomal);
						menIsChoosed = false;
					}
				}
			}
			
		}
	};
	
	/**
	 * Both check buttons share one click listener and one focus listener, which branch on the
	 * view's tag.
	 */
	private void setSexBtnState(){
		menCheckBtn.setOnClickListener(sexBtnClickListener);
		womenCheckBtn.setOnClickListener(sexBtnClickListener);
		menCheckBtn.setOnFocusChangeListener(setBtnFocusListener);
		womenCheckBtn.setOnFocusChangeListener(setBtnFocusListener);
	}
	
	View.OnFocusChangeListener setBtnFocusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Picks one of four images from focus and checked state. For example, a checked male
			// button that loses focus gets select_nomal, and an unchecked one that gains focus
			// gets unselect_focused.
			String tag = v.getTag().toString();
			if (hasFocus) {
				if (tag.equals("menCheckBtn")) {
					if (menIsChoosed) {
						menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_focused);
					} else{
						menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_focused);
					}
				} else if (tag.equals("womenCheckBtn")) {
					if (womenIsChoosed) {
						womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_focused);
					} else{
						womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_focused);
					}
				}
			} else{
				if (tag.equals("menCheckBtn")) {
					if (menIsChoosed) {
						menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_nomal);
					} else{
						menCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_nomal);
					}
				} else if (tag.equals("womenCheckBtn")) {
					if (womenIsChoosed) {
						womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_select_nomal);
					} else{
						womenCheckBtn.setBackgroundResource(R.drawable.tc4_user_sex_unselect_nomal);
					}
				}
			} 
		}
	};
	
	@SuppressLint("NewApi")
	private void initTextView(TextView text,int str_id){
		text.setText(str_id);
		text.setTextSize(AccountPaymentSetting.getTextDpiValue(36));
        text.setTextColor(0xffB9B9B9);
        text.setAlpha(178 / 255f);
	}
	
	/**
	 * Indexes 0 to 4 all map to the default user icon; any other index returns -1.
	 */
	private int getImgId(int index){
		int res = -1;
		int imgId = R.drawable.tc4_user_manager_user_defult_icon;
		switch (index) {
		case 0:
			imgId = R.drawable.tc4_user_manager_user_defult_icon;
			break;
		case 1:
			imgId = R.drawable.tc4_user_manager_user_defult_icon;
			break;
		case 2:
			imgId = R.drawable.tc4_user_manager_user_defult_icon;
			break;
		case 3:
			imgId = R.drawable.tc4_user_manager_user_defult_icon;
			break;
		case 4:
			imgId = R.drawable.tc4_user_manager_user_defult_icon;
			break;

		default:
			imgId = -1;
			break;
		}
		res = imgId;
		return res;
	}
	
	
	/**
	 * Rows lay out left to right, left-aligned and vertically centered.
	 */
	private void initLinearLayout(LinearLayout content){
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}
	/**
	 * Adds the edit box to the row at the given width and height, then centers its text
	 * vertically.
	 */
	private void initEditTextView(LinearLayout contentLayout,UserEditTextView edit,int with,int higth){
		LayoutParams edit_p = new LayoutParams(with, higth);
		contentLayout.addView(edit,edit_p);
		edit.setGravity(Gravity.CENTER_VERTICAL);
	}
	
}
