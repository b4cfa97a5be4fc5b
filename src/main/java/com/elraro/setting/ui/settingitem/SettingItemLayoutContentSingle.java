/*
 * Builds a setting row that shows a single value text and a right arrow inside the base class's
 * realContentLayout. updateUI fills the text from a TCInfoSetData attached to the item. On focus
 * changes, the base class's handling runs first. Then the text switches between full and 70%
 * white, and the arrow between full and half opacity. A right key press reuses the enter key
 * behavior.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.system.data.TCInfoSetData;

public class SettingItemLayoutContentSingle extends SettingItemLayoutContentBaseFocus {
    MarqueeTextView content;
    private ImageView rightArrow;

    public SettingItemLayoutContentSingle(Context context) {
        super(context);
        // 内容显示 + 右箭头
        content = new MarqueeTextView(context);
        android.widget.LinearLayout.LayoutParams contentParams = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The scaled right margin keeps a resolution-independent gap between the text and the
        // arrow.
        contentParams.rightMargin = SettingConfig.getResolutionValue(50);// content右边预留50的侧边距
        content.setLayoutParams(contentParams);
        content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        realContentLayout.addView(content);

        rightArrow = new ImageView(context);
        rightArrow.setImageResource(R.drawable.ui_sdk_arrow_right);
        rightArrow.setAlpha(0.5f);
        realContentLayout.addView(rightArrow);
    }

    @Override
    protected void updateUI() {
        // The instanceof check also rejects null, so an item with no data, or with another data
        // type, leaves the current text untouched.
        if (settingItemData.setData instanceof TCInfoSetData) {
            TCInfoSetData infoData = (TCInfoSetData) settingItemData.setData;
            content.setText(infoData.getCurrent());
        }
    }

    //-----获取焦点/失去焦点 的接口
    @Override
    public void obtainFocus() {
        super.obtainFocus();
        content.setTextColor(getResources().getColor(R.color.setting_text_white)); // 文字高亮
        rightArrow.setAlpha(1.0f);
    }

    @Override
    public void loseFocus() {
        super.loseFocus();
        content.setTextColor(getResources().getColor(R.color.setting_text_white_70));// 文字变暗
        rightArrow.setAlpha(0.5f);
    }

    @Override
    protected boolean onKeyRight() {
        return super.onKeyEnter();
    }
}
