/*
 * Implements an on/off setting row drawn as a left arrow, a value text and a right arrow inside
 * realContentLayout. The on and off labels are looked up once, at construction. updateUI reads the
 * state from the item's TCSwitchSetData. Either horizontal key flips isOn, writes it back to that
 * data and notifies the listener. Arrow opacity shows state: 0.3 unfocused, 0.6 focused, 1.0 while
 * its key is held and 0.1 when disabled. Key-down notifies with needDelay true, and the matching
 * key-up notifies again with false, so one press gives two listener calls.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;

/**
 * 左右选择设置项
 */
public class SettingItemLayoutContentSwitch extends SettingItemLayoutContentBaseFocus {
    ImageView leftArrow;
    MarqueeTextView content;
    ImageView rightArrow;
    /**
     * Local copy of the on state, synced from the data in updateUI, so key presses can toggle it
     * before writing it back.
     */
    boolean isOn = false;
    private String onString;
    private String offString;

    public SettingItemLayoutContentSwitch(Context context) {
        super(context);
        // 左箭头 + 内容显示 + 右箭头
        leftArrow = new ImageView(context);
        leftArrow.setImageResource(R.drawable.left_arrow_solid);
        leftArrow.setAlpha(0.3f);
        realContentLayout.addView(leftArrow);

        content = new MarqueeTextView(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        contentParams.leftMargin = SettingConfig.getResolutionValue(50);// content左边预留50的侧边距
        contentParams.rightMargin = SettingConfig.getResolutionValue(50);// content右边预留50的侧边距
        content.setLayoutParams(contentParams);
        content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        realContentLayout.addView(content);

        rightArrow = new ImageView(context);
        rightArrow.setImageResource(R.drawable.right_arrow_solid);
        rightArrow.setAlpha(0.3f);
        realContentLayout.addView(rightArrow);

        // Labels are resolved from the string form of the enum constants through ResourceUtils,
        // not from a resource id.
        onString = ResourceUtils.getText(context, SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString());
        offString = ResourceUtils.getText(context, SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString());
    }

    @Override
    protected boolean onKeyLeft() {
        // Left and right both toggle, because a switch has only two states: from off, either key
        // gives on, and pressing again gives off.
        isOn = !isOn;
        content.setText(isOn ? onString : offString);
        TCSwitchSetData switchData = (TCSwitchSetData) settingItemData.setData;
        switchData.setOn(isOn);

        // Full opacity marks the left arrow as held until onKeyUp sets it back to the focused 0.6;
        // the listener is then told with needDelay true.
        leftArrow.setAlpha(1.f);
        set(true);
        return true;
    }

    @Override
    protected boolean onKeyRight() {
        isOn = !isOn;
        content.setText(isOn ? onString : offString);
        TCSwitchSetData switchData = (TCSwitchSetData) settingItemData.setData;
        switchData.setOn(isOn);

        rightArrow.setAlpha(1.f);
        set(true);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Releasing restores the focused opacity and notifies once more, this time without
                // delay, after the press already notified with delay.
                rightArrow.setAlpha(0.6f);
                set(false);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                leftArrow.setAlpha(0.6f);
                set(false);
                break;

            default:
                break;
        }
        // Keys other than left and right get no local handling, but every key still reaches the
        // base handling.
        return super.onKeyUp(keyCode);
    }

    private void set(boolean needDelay) {
        // With no listener attached, the toggled value is still stored in the data, but no one is
        // notified.
        if (listener != null) {
            listener.onSettingItemDataChanged(settingItemData, needDelay);
        }
    }

    @Override
    protected void updateUI() {
        TCSwitchSetData enumData = (TCSwitchSetData) settingItemData.setData;
        // Syncing isOn from the data means the next toggle starts from the stored state rather
        // than a stale local one.
        isOn = enumData.isOn();
        content.setText(isOn ? onString : offString);
    }

    @Override
    public void enable() {// 使能
        // Enabling has no styling of its own; it reapplies the focused or unfocused look,
        // whichever matches the current focus flag.
        if (focused) {
            obtainFocus();
        } else {
            loseFocus();
        }
    }

    @Override
    public void disable() {// 禁用
        content.setTextColor(getResources().getColor(R.color.setting_text_white_20));// 文字变暗
        leftArrow.setAlpha(0.1f);
        rightArrow.setAlpha(0.1f);
    }

    //-----获取焦点/失去焦点 的接口
    @Override
    public void obtainFocus() {
        super.obtainFocus();
        content.setTextColor(getResources().getColor(R.color.setting_text_white)); // 文字高亮
        leftArrow.setAlpha(0.6f);
        rightArrow.setAlpha(0.6f);
    }

    @Override
    public void loseFocus() {
        super.loseFocus();
        content.setTextColor(getResources().getColor(R.color.setting_text_white_70));// 文字变暗
        leftArrow.setAlpha(0.3f);
        rightArrow.setAlpha(0.3f);
    }

}
