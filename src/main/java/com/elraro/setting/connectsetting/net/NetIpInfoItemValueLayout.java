/*
 * Builds a focusable settings row that shows a read-only value right-aligned after the name label,
 * with an optional right arrow. The row listens for its own focus and keys; gaining focus
 * brightens the value text and any arrow, and losing focus dims them. disable dims the text
 * further and makes the row unfocusable.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

public class NetIpInfoItemValueLayout extends NetIpInfoItemBaseLayout {

    MarqueeTextView contentTv;
    ImageView rightArrow;
    /**
     * Right-aligned holder for the value text and, once showRightArrow has run, the arrow after
     * it.
     */
    LinearLayout contentLayout;

    public NetIpInfoItemValueLayout(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
        setOnKeyListener(this);

        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.rightMargin = SettingConfig.getResolutionValue(50);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(contentLayout);

        contentTv = new MarqueeTextView(context);
        contentTv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        contentTv.setTextSize(SettingConfig.getDpiValue(42));
        contentTv.setGravity(Gravity.RIGHT);
        contentLayout.addView(contentTv);
    }

    public void updateContent(String content) {
        contentTv.setText(content);
    }

    /**
     * Adds the arrow on the first call only; later calls do nothing. It starts at half alpha, and
     * the focus handlers adjust it.
     */
    public void showRightArrow() {
        if (rightArrow == null) {
            rightArrow = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = SettingConfig.getResolutionValue(50);
            rightArrow.setLayoutParams(params);
            rightArrow.setImageResource(R.drawable.ui_sdk_arrow_right);
            rightArrow.setAlpha(0.5f);
            contentLayout.addView(rightArrow);
        }
    }

    /**
     * Returns the value exactly as displayed, as set by updateContent.
     */
    public String getContent() {
        return contentTv.getText().toString();
    }

    /**
     * The arrow is null until showRightArrow has run, so both focus handlers check it before
     * changing its alpha.
     */
    @Override
    protected void obtainFocus(View v) {
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white));
        if (rightArrow != null) {
            rightArrow.setAlpha(1f);
        }
        super.obtainFocus(v);
    }

    @Override
    protected void loseFocus() {
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        if (rightArrow != null) {
            rightArrow.setAlpha(0.5f);
        }
        super.loseFocus();
    }

    /**
     * Sets the dimmest text color, below the unfocused color, to mark the row as unavailable, then
     * runs the base disable.
     */
    @Override
    protected void disable() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
        super.disable();
    }
}
