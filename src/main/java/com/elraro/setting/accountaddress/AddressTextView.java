/*
 * Single-line, focusable white text field that, on gaining focus, clears its background and moves
 * the shared focus frame onto itself, making the frame visible; on losing focus it restores the
 * edit background.
 */
package com.elraro.setting.accountaddress;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class AddressTextView extends TextView implements
        View.OnFocusChangeListener {

	/**
	 * Scaled 10 and 20 units, used as padding in onFocusChange.
	 */
	final int tenPx ;
	final int twiPx ;

    public AddressTextView(Context context) {
        super(context);
		tenPx = SettingConfig.getResolutionValue (10) ;
		twiPx = SettingConfig.getResolutionValue (20);
        setSingleLine(true);
        setTextColor(0xFFFFFFFF);
        setTextSize(SettingConfig.getDpiValue (36));
        setBackgroundResource(R.drawable.edittext_bg);
        setOnFocusChangeListener(this);
        setFocusable(true);
    }

    /** 
     * @param resid 文本id
     * @param color 字体颜色
     * @param size 字体大小
     */
    public void setAttribute(int resid, int color, int size) { // 修改设置属性
        // size goes to setTextSize in sp as given, without the getDpiValue scaling the constructor
        // uses.
        setText(resid);
        setTextColor(color);
        setTextSize(size);
    }

    /**
     * 同setATtribute，修改入参
     * @param str 字符串
     * @param color
     * @param size
     */
    public void setAttribute(String str, int color, int size) {
        setText(str);
        setTextColor(color);
        setTextSize(size);
    }

    /**
     * Padding is set after each background change so the 20/10/10/10 insets hold in both focus
     * states.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setBackgroundColor(0x0);
            AccountAddressSetting.focusView.changeFocusPos(v);
            if (AccountAddressSetting.focusView.getVisibility() != View.VISIBLE) {
            	AccountAddressSetting.focusView.setVisibility(View.VISIBLE);
            }
        } else {
            setBackgroundResource(R.drawable.edittext_bg);
        }
        setPadding(twiPx,
        		tenPx,
        		tenPx,
        		tenPx);
    }

}
