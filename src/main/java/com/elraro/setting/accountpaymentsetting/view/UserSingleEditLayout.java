/*
 * Builds a phone-number entry screen in code: a tip row, an edit field, a dimmed hint line and one
 * action button, all placed by scaled absolute margins inside a frame. The constructor's tag picks
 * the button label and is passed back as the operation tag when the button reports a number. A
 * click strips spaces and requires exactly 11 characters, then either shows an error hint with a
 * shake or calls the listener. Back presses on the field or button reach the listener only after
 * setFormPosition and setOnBtnClickListener have been called, carrying the values given to
 * setFormData.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.activity.AccountPaymentSetting;

public class UserSingleEditLayout extends FrameLayout implements UserGuideFocusListener{
    public static String PHONE_REGISTER = "phone_register";
    public static String PHONE_BINDING = "phone_binding";
    public static String FIND_PASSWORD = "find_password";
    
    /**
     * Single space used to format the number and, through replaceAll in removeSeparator, to strip
     * it again; a lone space needs no regex escaping.
     */
    private final String SEPARATOR = " ";
    private Context mContext;
    private String layoutType;
    private String fromPosition = null;

    private final int BUTTON_ID_NEXT = 491045;
    private final int BUTTON_ID_HAS = 491046;
    private final int EDIT_TEXT_ID = 491094;

    private UserEditTextView editTextView_1;
    private TextView psTextView;
    private ImageView tipsImgView;
    private TextView tipsTextView;
    private LinearLayout tipsLayout;
    private SkyUserBtnView btnView;
    
    private boolean isFromLogin;
    private AccountProcessData accountData;

    private OnBtnClickListener btnClickListener;
    public static interface OnBtnClickListener{
        public void singleEditBtnClick(String mOprateTag,String str,String fromPosition);
        /**
         * Receives fromPosition as the tag, together with the values stored by setFormData.
         */
        public boolean single_onKeyBack(String tag,boolean isFromLogin,AccountProcessData accountData);
        public void onHasBtnClick();
    }

    /**
     * The tag should be one of the three constants; any other value leaves the button without a
     * label. The listener is still null here, so callers must set it before clicks matter.
     */
    public UserSingleEditLayout(Context context,String tag) {
        super(context);
        mContext = context;
        layoutType = tag;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);

        initView();
        initFocus(editTextView_1);
    }

    private void initFocus(final View view){
        // Posting defers the work until the view has been attached and laid out, then hands the
        // view to the shared myFocusView before requesting focus.
        view.post(new Runnable() {
            @Override
            public void run() {
                AccountPaymentSetting.myFocusView.initStarPosition(view);
                view.requestFocus();
            }
        });
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        btnClickListener = listener;
    }

    @SuppressLint("NewApi")
    private void initView() {
        tipsLayout = new LinearLayout(mContext);
        tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        tipsImgView = new ImageView(mContext);
        tipsImgView.setImageResource(R.drawable.tc4_user_tips_img_big);

        tipsTextView = new TextView(mContext);
        setTextAttribute(tipsTextView, mContext.getResources().getColor(R.color.setting_text_white_70), AccountPaymentSetting.getTextDpiValue(35));

        psTextView = new TextView(mContext);
        setTextAttribute(psTextView, 0xffb9b9b9, AccountPaymentSetting.getTextDpiValue(30));
        // 127/255 is about half opacity.
        psTextView.setAlpha(127 / 255f);

        editTextView_1 = new UserEditTextView(mContext);
        editTextView_1.setId(EDIT_TEXT_ID);
        // The same key listener serves the field and the button, so Back and down-arrow behave
        // alike on both.
        editTextView_1.setOnKeyListener(btnOnKeyListener);
        editTextView_1.setPadding(AccountPaymentSetting.getResolutionValue(20), AccountPaymentSetting.getResolutionValue(10),
                AccountPaymentSetting.getResolutionValue(10), AccountPaymentSetting.getResolutionValue(10));
        // Caps input at 11 characters, the length the click handler requires after spaces are
        // removed.
        editTextView_1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        btnView = new SkyUserBtnView(mContext);
        btnView.setFocusable(true);
        
        // Binding gets its own label; registration and password recovery both show the next label.
        if(layoutType.equals(PHONE_BINDING)){
            setBtnAttribute(btnView, AccountPaymentSetting.getTextDpiValue(36),
                    0xffffffff, R.string.user_binding);
        }else if(layoutType.equals(PHONE_REGISTER)){
            setBtnAttribute(btnView, AccountPaymentSetting.getTextDpiValue(36),
                    0xffffffff, R.string.next);
        }else if(layoutType.equals(FIND_PASSWORD)){
            setBtnAttribute(btnView, AccountPaymentSetting.getTextDpiValue(36), 0xffffffff,
                    R.string.next);
        }
        
        LinearLayout.LayoutParams tips_img_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        tips_img_p.topMargin = AccountPaymentSetting.getResolutionValue(15);
        LinearLayout.LayoutParams tips_text_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
        tips_text_p.leftMargin = AccountPaymentSetting.getResolutionValue(20);
        
        tipsLayout.addView(tipsImgView,tips_img_p);
        tipsLayout.addView(tipsTextView,tips_text_p);
        
        LayoutParams tips_p = new LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        // Every child shares a scaled left margin of 600 and is stacked by top margin: tips 328,
        // field 410, hint 540, button 750.
        tips_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
        tips_p.topMargin = AccountPaymentSetting.getResolutionValue(328);
        this.addView(tipsLayout,tips_p);
        
        
        LayoutParams edit_p_1 = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),
                AccountPaymentSetting.getResolutionValue(97));
        edit_p_1.leftMargin = AccountPaymentSetting.getResolutionValue(600);
        edit_p_1.topMargin = AccountPaymentSetting.getResolutionValue(410);
        this.addView(editTextView_1, edit_p_1);
        
        LayoutParams ps_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(670),LayoutParams.WRAP_CONTENT);
        ps_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
        ps_p.topMargin = AccountPaymentSetting.getResolutionValue(540);
        this.addView(psTextView, ps_p);
        
        LayoutParams btn_p = new LayoutParams(AccountPaymentSetting.getResolutionValue(710),
                AccountPaymentSetting.getResolutionValue(97));
        btn_p.leftMargin = AccountPaymentSetting.getResolutionValue(600);
        btn_p.topMargin =  AccountPaymentSetting.getResolutionValue(750);
        this.addView(btnView, btn_p);

        btnView.setOnClickListener(btnListener);
        btnView.setOnKeyListener(btnOnKeyListener);

    }
    
    public void setFormPosition(String tag) {
        this.fromPosition = tag;
    }
    
    public void setFormData(boolean isFromLogin, AccountProcessData accountProcessData) {
		this.isFromLogin = isFromLogin;
		this.accountData = accountProcessData;
	}

    /**
     * Puts an error message in the hint line, shakes the field and gives it focus back so the
     * number can be corrected.
     */
    public void setTipsValue(String str) {
        TextViewSetting.updateTipText(psTextView, str);
        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
        editTextView_1.startAnimation(shake);
        editTextView_1.requestFocus();
    }

    /**
     * Both arguments are string resource ids: the first for the tip row above the field, the
     * second for the hint line below it.
     */
    public void setTextStr(int topTips, int editText) {
        tipsTextView.setText(topTips);
        psTextView.setText(editText);
    }

    private void setTextAttribute(TextView textView, int color, int size) {
        textView.setTextSize(size);
        textView.setTextColor(color);
    }
    
    public void setEditTextHintStr(int temp){
        editTextView_1.setTextAttribute(temp,AccountPaymentSetting.getTextDpiValue(33),false);
        // Also switches the field to the phone keypad.
        editTextView_1.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    private void setBtnAttribute(TextView textview, int size, int color, int resid) {
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(size);
        textview.setTextColor(color);
        textview.setText(resid);
    }

    /**
     * Field initializers run before the constructor body, so initView can already attach this
     * listener and the key listener below.
     */
    OnClickListener btnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String str = null;
            if (editTextView_1 != null)
                str = editTextView_1.getText().toString();
            
            // Example: "138 1234 5678" becomes "13812345678", length 11, and passes; null text
            // becomes "" and fails.
            str = removeSeparator(str);
            if (str == null || str.length() != 11) {
                setTipsValue(mContext.getResources().getString(R.string.tips_phone_register_3));
                Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.activity_anim_shake);
                editTextView_1.startAnimation(shake);
                return;
            }

            if (btnClickListener != null) {
                // layoutType tells the listener which flow this screen serves; fromPosition may
                // still be null here.
                btnClickListener.singleEditBtnClick(layoutType,str, fromPosition);
            }
        }
    };

    OnKeyListener btnOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled; key-up always falls through to return false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Without a source position or a listener, Back is left unconsumed so default
                    // handling applies.
                    if (null == fromPosition || btnClickListener == null)
                        break;
                    
                    // The listener's return value decides whether the Back press is consumed.
                    return btnClickListener.single_onKeyBack(fromPosition, isFromLogin, accountData);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Remembers whether the field or the button was left by moving down, so
                    // onGuideFocus can return there; returning false still lets focus move.
                    lastView = v;
                break;

                default:
                    break;
                }
            } 
            
            return false;
        }
    };

    /**
     * Stays null until a down-arrow press, and while null onGuideFocus does nothing.
     */
    private View lastView;
    @Override
    public void onGuideFocus() {
        Debugger.e("single edit, getFocus, == "+ lastView);
        // Going through initFocus moves the shared focus indicator along with the real focus.
        if(lastView != null){
            Debugger.e("single edit, getFocus, id == "+lastView.getId());
            initFocus(lastView);
        }
    }

    // Formats the phone number as "xxx xxxx xxxx" while typing
    TextWatcher mTextWatcher = new TextWatcher() {
    	// lastText is the last text seen; the check against it ends the chain of nested calls that
    	// setText starts.
    	private String lastText = "";
    	private boolean ignore = false;
    	// FIRST and SECORD are the separator positions in the formatted text; SECORD - 1 = 7 is
    	// the matching index among bare digits.
    	final int SECORD = 8, FIRST = 3;
    	private boolean needBreak = false;
    	private int lastLen = 0;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.e("Setting-Text", " +++ onTextChanged, ignore = " + ignore);
			// ignore becomes true only after setText below returns, so the first call after a
			// reformat skips formatting and clears the flag.
			if(ignore) {	// 标志位,保证只进行一次处理
				ignore = false;
			} else {
				ignore = false;
				boolean doIt = false;
				StringBuffer sb = new StringBuffer(s);
				if(!TextUtils.equals(sb.toString(), lastText)) {	// 防止重复处理
					lastText = sb.toString();
					// Stripping first means separators are always rebuilt from bare digits and
					// never doubled.
					String text = UserSingleEditLayout.this.removeSeparator(sb.toString());
					StringBuffer strBuf = new StringBuffer(text);

					// The later space goes in first so index 7 still counts digits only:
					// "13812345678" becomes "1381234 5678", then "138 1234 5678". Four to seven
					// digits get only the first space, e.g. "1381" becomes "138 1"; three or fewer
					// are left unchanged.
					if (strBuf.length() > SECORD - 1) {
						doIt = true;
						strBuf.insert(SECORD - 1, SEPARATOR);
					}
					
					if (strBuf.length() > FIRST) {
						doIt = true;
						strBuf.insert(FIRST, SEPARATOR);
					}
					
					if(doIt) {
						Log.e("Setting-Text", " +++ onTextChanged, text = " + strBuf);
						// setText re-enters onTextChanged with the formatted string, which
						// reformats to the same text; the next nesting level then matches lastText
						// and stops. The cursor is moved to the end.
						editTextView_1.setText(strBuf.toString());
						editTextView_1.setSelection(strBuf.length());
						
						ignore = true;
					}
				}
				
			}
		}
		
		@Override
		public void afterTextChanged(Editable paramEditable) {
		}

		// Length-based variant: one inserted character that leaves the length one short of a
		// multiple of 3 gets a space appended, e.g. "13" becomes "13 "; a deletion leaving a
		// nonzero multiple of 3 drops the last character.
		public void onTextChanged__(CharSequence s, int start, int before, int count) {
			if(count == 1) {
				if((s.length() + 1) % 3 == 0) {
					editTextView_1.setText(s + SEPARATOR);
					editTextView_1.setSelection(s.length() + 1);
				}
			} else if(count == 0) {
				if(s.length() > 0 && s.length() % 3 == 0) {
					editTextView_1.setText(s.subSequence(0, s.length() - 1));
					editTextView_1.setSelection(s.length() - 1);
				}
			}
		}
	};
	
	/**
	 * Null becomes "" so callers can test length without a null check.
	 */
	private String removeSeparator(String strNum){
		if(strNum == null)
			return "";
		
		return strNum.replaceAll(SEPARATOR, "");
	}
}
