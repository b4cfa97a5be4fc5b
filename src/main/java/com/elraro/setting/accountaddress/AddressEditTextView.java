/*
 * An edit field for the address form that owns its own focus visuals: gaining focus clears its
 * background and moves the shared AccountAddressSetting.focusView around it, making the frame
 * visible if needed, and losing focus brings back the edittext_bg drawable. Padding is set again
 * after each change because a new background can change a view's padding.
 */
package com.elraro.setting.accountaddress;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

/**
 * <p/>
 * <p/>
 * 地址编辑页的文本控件封装类
 */
public class AddressEditTextView extends EditText implements View.OnFocusChangeListener {
    /**
     * Reused buffer for getLocationInWindow, filled with the x and y in the window.
     */
    int[] location = new int[2];
    final int tenPx = SettingConfig.getResolutionValue(10);
    final int twiPx = SettingConfig.getResolutionValue(20);
    final int px47 = SettingConfig.getResolutionValue(47);

    public AddressEditTextView(Context context) {
        super(context);
        setSingleLine(true);
        setTextColor(0xffffffff);
        setBackgroundDrawable(null);
        setTextSize(SettingConfig.getDpiValue(36));
        setBackgroundResource(R.drawable.edittext_bg);

        setOnFocusChangeListener(this);

    }

    public void setTextAttribute(int strId, int color, int size) {
        setHint(strId);
        setHintTextColor(color);
        setTextSize(size);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.getLocationInWindow(location);
        if (hasFocus) {
            setBackgroundColor(0);
            // The frame reaches px47 beyond each edge; e.g. a field at x 600 and 920 wide gets a
            // frame from 553 that is 1014 wide, in design units.
            AccountAddressSetting.focusView.changeFocusPos(location[0] - px47, location[1] - px47,
                    this.getWidth() + px47 * 2, getHeight() + px47 * 2);
            if (AccountAddressSetting.focusView.getVisibility() != View.VISIBLE) {
                AccountAddressSetting.focusView.setVisibility(View.VISIBLE);
            }
        } else {
            setBackgroundResource(R.drawable.edittext_bg);
        }

        setPadding(twiPx, tenPx, tenPx, tenPx);
    }
}
