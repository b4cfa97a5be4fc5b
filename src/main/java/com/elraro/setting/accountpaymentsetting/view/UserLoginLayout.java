/*
 * Builds a fixed-position login screen with username and password fields, a hidden tips line, a
 * login button, a find-password/register bottom row and a side panel holding a QQ login icon.
 * Every user action (login click, IME Done, Back key, bottom-row callbacks, QQ click) goes to the
 * single OnLoginClickListener. Context set earlier through setFormPosition, setUserNameText and
 * setFormData is passed along with those calls. Focus is placed by posting to the target view, so
 * the shared AccountPaymentSetting.myFocusView can move after layout. When the QQ icon has focus,
 * that shared highlight is hidden and a local overlay is shown instead.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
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
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.user.api.SkyUserApi;

public class UserLoginLayout extends FrameLayout implements UserBottomView.IUserBottomView, UserGuideFocusListener {

	private Context mContext;
	/**
	 * Field initializers run before the constructor body, so these paddings are ready when
	 * initView uses them.
	 */
	int tenPx = AccountPaymentSetting.getResolutionValue(10);
	int twiPx = AccountPaymentSetting.getResolutionValue(20);

	// view
	private UserEditTextView editTextView_name = null;
	private UserEditTextView editTextView_password = null;
	private TextView tipsTextView = null;
	private SkyUserBtnView btn_login = null;
	
	/**
	 * These two ids link the name field and the QQ icon for D-pad navigation: right from the name
	 * field goes to QQ, and left from QQ comes back.
	 */
	private int editTextViewId = 12301;
	private int qqLoginId = 12302;

	// interface
	private OnLoginClickListener myListener = null;
	/**
	 * Stays null until setFormPosition is called, and while it is null the Back key is not
	 * forwarded to the listener.
	 */
	private String formPosition = null;
	/**
	 * Set by setUserNameText and sent back unchanged in the Back, find-password and register
	 * callbacks.
	 */
	private int userIndex = 0;
	private boolean isFromLogin;
	private AccountProcessData accountData;

	// bottom btn
	private UserBottomView bottomLayout = null;

	public UserLoginLayout(Context context) {
		super(context);
		formPosition = null;
		mContext = context;
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		// initView must run first because it creates editTextView_name, which then gets the
		// initial focus.
		initView();
		initFocusView(editTextView_name);
	}

	public void setOnLoginClickListener(OnLoginClickListener kex) {
		myListener = kex;
	}

	/**
	 * Acts only on ACTION_DOWN of Back and returns the listener's answer, so a false result leaves
	 * the key to default handling. It is attached to both text fields and the login button, not to
	 * the QQ icon.
	 */
	View.OnKeyListener btnOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View arg0, int keyCode, KeyEvent event) {
			boolean result = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (formPosition != null && myListener != null)
						result = myListener.login_onKeyBack(formPosition, userIndex, isFromLogin, accountData);
					break;
				}
			}
			return result;
		}

	};

	private void initView() {

		// user name input
		editTextView_name = new UserEditTextView(mContext);
		editTextView_name.setOnKeyListener(btnOnKeyListener);
		editTextView_name.setPadding(twiPx, tenPx, tenPx, tenPx);
		editTextView_name.setId(editTextViewId);
		editTextView_name.setNextFocusRightId(qqLoginId);
		// The name field, password field and login button share one 710x97 column at left 365;
		// only the top margin differs (328, 490, 710).
		LayoutParams edit_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),
				AccountPaymentSetting.getResolutionValue(97));
		edit_p.leftMargin = AccountPaymentSetting.getResolutionValue(365);
		edit_p.topMargin = AccountPaymentSetting.getResolutionValue(328);
		addView(editTextView_name, edit_p);

		// user password input
		editTextView_password = new UserEditTextView(mContext);
		editTextView_password.setOnKeyListener(btnOnKeyListener);
		editTextView_password.setPadding(twiPx, tenPx, tenPx, tenPx);
		editTextView_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Pressing Done on the soft keyboard logs in exactly like the button; returning false
		// leaves the action unconsumed.
		editTextView_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
				Debugger.i("onEditorAction...actionId = " + actionId);
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					Debugger.e("IME_ACTION_DONE, go login...");
					execLogin();
					break;

				default:
					break;
				}
				return false;
			}
		});

		LayoutParams edit_pass_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),
				AccountPaymentSetting.getResolutionValue(97));
		edit_pass_p.leftMargin = AccountPaymentSetting.getResolutionValue(365);
		edit_pass_p.topMargin = AccountPaymentSetting.getResolutionValue(490);
		addView(editTextView_password, edit_pass_p);

		// Must come after both fields exist, since it also installs the password watcher.
		setEditTextHintStr(R.string.user_login_username, R.string.user_login_password);

		// tips
		tipsTextView = new TextView(mContext);
		tipsTextView.setText(R.string.login_tips_1);
		setTextAttribute(tipsTextView, Color.WHITE, AccountPaymentSetting.getTextDpiValue(30));
		LayoutParams tips_p = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tips_p.leftMargin = AccountPaymentSetting.getResolutionValue(365);
		tips_p.topMargin = AccountPaymentSetting.getResolutionValue(610);
		addView(tipsTextView, tips_p);
		// Stays hidden until changeTipsValue is called with visible true.
		tipsTextView.setVisibility(View.INVISIBLE);

		// login button
		btn_login = new SkyUserBtnView(mContext);
		btn_login.setFocusable(true);
		// onClickListener dispatches on this tag string, so it must match the literal there.
		btn_login.setTag("btn_login");
		btn_login.setOnClickListener(onClickListener);
		btn_login.setOnKeyListener(btnOnKeyListener);
		setBtnAttribute(btn_login, AccountPaymentSetting.getTextDpiValue(36), Color.WHITE, R.string.user_login);
		LayoutParams btn_next_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),
				AccountPaymentSetting.getResolutionValue(97));
		btn_next_p.leftMargin = AccountPaymentSetting.getResolutionValue(365);
		btn_next_p.topMargin = AccountPaymentSetting.getResolutionValue(710);
		addView(btn_login, btn_next_p);

		// bottom layout
		bottomLayout = new UserBottomView(mContext, R.string.find_password, R.string.user_register);
		LayoutParams bootom_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),
				AccountPaymentSetting.getResolutionValue(100));
		bootom_p.leftMargin = AccountPaymentSetting.getResolutionValue(365);
		bootom_p.topMargin = AccountPaymentSetting.getResolutionValue(830);
		addView(bottomLayout, bootom_p);
		bottomLayout.setListener(this);
		
		// Only forced visible when entered from the guide; otherwise UserBottomView keeps its own
		// initial visibility.
		if (AccountPaymentSetting.fromGuide)
			bottomLayout.setVisibility(View.VISIBLE);

		// other login
		addOtherLogin();
	}

	// other login
	private FrameLayout otherLoginBg = null;
	private TextView otherLoginTitle = null;
	private TextView qqLoginText = null;
	private ImageView qqLogin = null;
	private final String QQ_LOGIN_TAG = "qqloginTag";

	/**
	 * The panel starts at left 1158, just right of the form column, which ends at 365 + 710 =
	 * 1075. The QQ icon and the focus overlay are both centered in it.
	 */
	private void addOtherLogin() {
		// other login background
		LayoutParams infoBtnBg_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(396),
				AccountPaymentSetting.getResolutionValue(578));
		otherLoginBg = new FrameLayout(mContext);
		otherLoginBg.setFocusable(false);
		otherLoginBg.setBackgroundResource(R.drawable.tc4_user_manager_other_login_bg);
		infoBtnBg_p.leftMargin = AccountPaymentSetting.getResolutionValue(1158);
		infoBtnBg_p.topMargin = AccountPaymentSetting.getResolutionValue(328);
		addView(otherLoginBg, infoBtnBg_p);

		// other login title
		otherLoginTitle = new TextView(mContext);
		otherLoginTitle.setFocusable(false);
		otherLoginTitle.setText(R.string.USER_ACCOUNT_OTHER_LOGIN_TYPE);
		setTextAttribute(otherLoginTitle, Color.WHITE, AccountPaymentSetting.getTextDpiValue(30));
		LayoutParams title_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_p.topMargin = AccountPaymentSetting.getResolutionValue(50);
		title_p.gravity = Gravity.CENTER_HORIZONTAL;
		otherLoginBg.addView(otherLoginTitle, title_p);

		// qq login
		qqLogin = new ImageView(mContext);
		qqLogin.setFocusable(true);
		qqLogin.setId(qqLoginId);
		qqLogin.setNextFocusLeftId(editTextViewId);
		qqLogin.setImageResource(R.drawable.tc4_user_manager_logic_qq_unselect);
		qqLogin.setOnFocusChangeListener(onFocusChangeListener);
		qqLogin.setTag(QQ_LOGIN_TAG);
		qqLogin.setOnClickListener(onClickListener);
		LayoutParams qqLogin_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		qqLogin_p.gravity = Gravity.CENTER;
		otherLoginBg.addView(qqLogin, qqLogin_p);

		// qq login label
		qqLoginText = new TextView(mContext);
		qqLoginText.setFocusable(false);
		qqLoginText.setText(R.string.USER_ACCOUNT_OTHER_LOGIN_TYPE_QQ);
		setTextAttribute(qqLoginText, Color.WHITE, AccountPaymentSetting.getTextDpiValue(30));
		LayoutParams qqLoginText_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		qqLoginText_p.topMargin = AccountPaymentSetting.getResolutionValue(450);
		qqLoginText_p.gravity = Gravity.CENTER_HORIZONTAL;
		otherLoginBg.addView(qqLoginText, qqLoginText_p);

		// Added last so the overlay draws above the QQ icon. Because creation is lazy, later calls
		// return this same attached instance.
		otherLoginBg.addView(getOtherLoginFocusView());
	}
	final int px47 =  AccountPaymentSetting.getResolutionValue(47);
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Relies on every view using this listener having a tag, since toString is called on
			// it directly.
			String tag = v.getTag().toString();
			Debugger.i(" ^^^ onClick, tag = " + tag);
			if (tag.equals("btn_login")) {
				execLogin();
			} else if (tag.equals("findPassText")) {
				// Sends whatever is typed in the name field so the find-password step can start
				// from it.
				if (myListener != null && editTextView_name.getText() != null)
					myListener.login_findPassWord(editTextView_name.getText().toString(), userIndex, isFromLogin, accountData);
			} else if (tag.equals("registerText")) {
				if (myListener != null)
					myListener.login_newRegisterEvent(userIndex, isFromLogin, accountData);
			}else if(tag.equals(QQ_LOGIN_TAG)){
				if (myListener != null)
					 myListener.otherLogin(SkyUserApi.AccountType.qq);
			}

		}
	};

	/**
	 * On gain, the shared focus frame is hidden and the local overlay is shown. On loss, only the
	 * overlay is hidden; the shared frame is not restored here.
	 */
	OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			isQQFocus = hasFocus;
			if (hasFocus) {
				if (qqLogin != null)
					qqLogin.setImageResource(R.drawable.tc4_user_manager_logic_qq_selected);
				AccountPaymentSetting.myFocusView.setVisibility(View.INVISIBLE);
				getOtherLoginFocusView().setVisibility(View.VISIBLE);
			} else {
				if (qqLogin != null)
					qqLogin.setImageResource(R.drawable.tc4_user_manager_logic_qq_unselect);
				getOtherLoginFocusView().setVisibility(View.INVISIBLE);
			}
		}
	};

	private void setEditTextHintStr(int hint_1, int hint_2) {
		editTextView_name.setTextAttribute(hint_1, AccountPaymentSetting.getTextDpiValue(33), false);
		editTextView_name.setInputType(InputType.TYPE_CLASS_TEXT);
		editTextView_password.setTextAttribute(hint_2, AccountPaymentSetting.getTextDpiValue(33), true);

		// clear the password and warn when a non-ASCII character is entered
		editTextView_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-ASCII character empties the whole field, not just the new character.
				// Typing "aé" finds 0xE9 > 0x7F, so the field is cleared. Clearing fires this
				// watcher again with "", which passes, so there is no loop.
				String inputStr = editTextView_password.getText().toString();
				if (!isPasswordChar(inputStr)) {
					changeTipsValue(mContext.getString(R.string.user_reset_password_tips_3), true);
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
					editTextView_password.startAnimation(anim);
					editTextView_password.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	/**
	 * Null and empty strings count as valid. Any char above 0x7F returns false at once, so valid
	 * itself never changes.
	 */
	private boolean isPasswordChar(String password) {
		boolean valid = true;
		if (password != null && !password.equals("")) {
			char[] charArray = password.toCharArray();
			for (char c : charArray) {
				if (c > 0x7F)
					return false;
			}
		}
		return valid;
	}

	public void setUserNameText(String userName, int index) {
		editTextView_name.setText(userName);
		// Places the cursor after the prefilled name; a null name puts it at 0.
		editTextView_name.setSelection(userName == null ? 0 : userName.length());
		userIndex = index;
	}

	/**
	 * Hiding only changes visibility; the old text stays until the next visible call replaces it.
	 */
	public void changeTipsValue(String tips, boolean visible) {
		if (visible) {
			tipsTextView.setVisibility(View.VISIBLE);
			TextViewSetting.updateTipText(tipsTextView, tips);
		} else
			tipsTextView.setVisibility(View.INVISIBLE);
	}

	public void setFocusAtPwd() {
		Debugger.e("editTextView_password.post = ");
		// Same deferred focus path as at startup, aimed at the password field.
		initFocusView(editTextView_password);
	}

	public void setFormPosition(String fromLogo) {
		formPosition = fromLogo;
	}

	public void setFormData(boolean isFromLogin, AccountProcessData accountData) {
		this.isFromLogin = isFromLogin;
		this.accountData = accountData;
	}

	/**
	 * No checks here; empty strings are passed on as they are and validation is left to the
	 * listener.
	 */
	private void execLogin() {
		String userNum = editTextView_name.getText().toString();
		String passWord = editTextView_password.getText().toString();
		if (myListener != null)
			myListener.login_btnEvent(userNum, passWord);
	}

	private void setBtnAttribute(TextView btn, int fontSize, int fontColor, int strID) {
		btn.setGravity(Gravity.CENTER);
		btn.setTextSize(fontSize);
		btn.setTextColor(fontColor);
		btn.setText(strID);
	}

	/**
	 * Moves the shared focus frame on gain and reapplies the same padding on both gain and loss.
	 */
	private void setLineTextAttribute(final TextView view, int strid) {
		view.setText(strid);
		view.getPaint().setAntiAlias(true);
		view.setFocusable(true);
		setTextAttribute(view, Color.WHITE, AccountPaymentSetting.getTextDpiValue(32));
		view.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AccountPaymentSetting.changeFocusViewPos(v);
				}
				view.setPadding(twiPx, tenPx, tenPx, tenPx);
			}
		});
	}

	private void setTextAttribute(TextView view, int fontColor, int fontSize) {
		view.setTextSize(fontSize);
		view.setTextColor(fontColor);
	}

	@Override
	public void onGuideFocus() {
		Debugger.e("user login layout, onGuideFocus, == ");
		// Used when the guide hands focus to this screen; the login button becomes the focused
		// item.
		initFocusView(btn_login);
	}

	/**
	 * Posting defers the work until the view is attached and laid out, so initStarPosition sees
	 * its real position before focus is requested.
	 */
	private void initFocusView(final View view) {
		view.post(new Runnable() {

			@Override
			public void run() {
				AccountPaymentSetting.myFocusView.initStarPosition(view);
				view.requestFocus();
			}
		});

	}
	
	/**
	 * Receives every action from this layout; the index, origin flag and account data passed in
	 * are the values this layout last stored.
	 */
	public interface OnLoginClickListener {
		public void login_btnEvent(String userName, String userPwd);

		public boolean login_onKeyBack(String formTag, int index, boolean isFromLogin, AccountProcessData accountData);

		public void login_findPassWord(String userName, int index, boolean isFromLogin, AccountProcessData accountData);

		public void login_newRegisterEvent(int index, boolean isFromLogin, AccountProcessData accountData);

		public void otherLogin(SkyUserApi.AccountType type);
	}

	/**
	 * Same path as the find-password branch of onClickListener, triggered through the
	 * UserBottomView callback.
	 */
	@Override
	public void onFirstView() {
		if (myListener != null && editTextView_name.getText() != null)
			myListener.login_findPassWord(editTextView_name.getText().toString(), userIndex, isFromLogin, accountData);
	}

	@Override
	public void onSecordView() {
		if (myListener != null)
			myListener.login_newRegisterEvent(userIndex, isFromLogin, accountData);
	}
	/**
	 * Updated only by the QQ icon's focus listener, so it tells callers whether the QQ icon
	 * currently holds focus.
	 */
	private boolean isQQFocus = false;
	public boolean isQQFocus(){
		Debugger.i("is qq focus = "+isQQFocus);
		return isQQFocus;
	}
	private ImageView otherLoginFocusView = null;
	/**
	 * Created on first call, invisible and centered to sit over the QQ icon; it becomes visible
	 * only while that icon is focused.
	 */
	private ImageView getOtherLoginFocusView(){
		if(otherLoginFocusView != null){
			return otherLoginFocusView;
		}else{
			otherLoginFocusView=new ImageView(mContext);
			otherLoginFocusView.setImageResource(R.drawable.tc4_user_manager_logic_qq_focus);
			otherLoginFocusView.setVisibility(INVISIBLE);
			LayoutParams  otherLoginFocusView_p= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			otherLoginFocusView_p.gravity=Gravity.CENTER;
			otherLoginFocusView.setLayoutParams(otherLoginFocusView_p);
			return otherLoginFocusView;
		}
		
	}
}
