/*
 * Single-line white text input, limited to 25 characters, whose background switches between the
 * edittext_bg drawable when unfocused and transparent when focused. As its own focus listener, it
 * also passes each newly focused instance to AccountPaymentSetting.changeFocusViewPos and resets
 * its padding.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;

public class UserEditTextView extends EditText implements View.OnFocusChangeListener {
	
	public UserEditTextView(Context context) {
		super(context);
		setSingleLine(true);
		setTextColor(Color.WHITE);
		setTextSize(AccountPaymentSetting.getTextDpiValue(36));
		setBackgroundResource(R.drawable.edittext_bg);
		setOnFocusChangeListener(this);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
	}
	/**
	 * Padding reapplied on every focus change: 20 on the left, 10 elsewhere, scaled by
	 * getResolutionValue.
	 */
	int tenPx = AccountPaymentSetting.getResolutionValue(10);
	int twiPx = AccountPaymentSetting.getResolutionValue(20);
	
	public void setTextAttribute(int strId, int size, boolean isPassword) {
		setHint(strId);
		setHintTextColor(mContext.getResources().getColor(R.color.setting_text_white_20));
		setTextSize(size);
		if (isPassword) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * Same as setTextAttribute, except the hint color is passed directly instead of read from a
	 * resource.
	 */
	public void setTextAttribute_(int strId,int color, int size, boolean isPassword) {
		setHint(strId);
		setHintTextColor(color);
		setTextSize(size);
		if (isPassword) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			setBackgroundColor(0x00000000);
			AccountPaymentSetting.changeFocusViewPos(view);
		} else{
			setBackgroundResource(R.drawable.edittext_bg);
		}
		setPadding(twiPx, tenPx, tenPx, tenPx);
	}
}
