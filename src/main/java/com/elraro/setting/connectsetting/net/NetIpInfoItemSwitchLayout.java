/*
 * Builds a settings row whose value is picked with left and right arrows: a 520-wide name label on
 * the left and, on the right, a focusable frame holding arrows around the current value. Focus on
 * that frame, not on the row, drives obtainFocus and loseFocus, which brighten or dim the arrows
 * and the text. The frame stacks two layers: the arrow-and-value layer, and a loading layer of a
 * spinner and a label that showLoading creates on first use. showLoading and dismissLoading swap
 * which layer is visible, leaving the frame in place to hold focus and keys.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

public class NetIpInfoItemSwitchLayout extends NetIpInfoItemBaseLayout {

    /**
     * Text between the arrows; updateContent sets it, and the focus handlers recolor it.
     */
    MarqueeTextView contentTv;
    /**
     * Loading layer and its views, left null until the first showLoading call.
     */
    LinearLayout loadingLayout;
    TextView loadingTv;
    /**
     * Focus target of the row; the row keeps the base layout's key handling by listening on this
     * frame.
     */
    FrameLayout switchFrame;
    SkyLoadingView loadingView;
    ImageView leftArrow;
    ImageView rightArrow;
    private LinearLayout outerLayout;
    private LinearLayout switchLayout;

    /**
     * The name label's width is fixed here, and the rest of the row goes to the right-aligned
     * arrow area.
     */
    public NetIpInfoItemSwitchLayout(Context context) {
        super(context);

        LinearLayout.LayoutParams nameTvParams = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(520), LayoutParams.MATCH_PARENT);
        nameTvParams.leftMargin = SettingConfig.getResolutionValue(50);
        nameTv.setLayoutParams(nameTvParams);

        outerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        outerParams.rightMargin = SettingConfig.getResolutionValue(50);
        outerLayout.setLayoutParams(outerParams);
        outerLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(outerLayout);

        switchFrame = new FrameLayout(context);
        switchFrame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        switchFrame.setFocusable(true);
        switchFrame.setFocusableInTouchMode(true);
        // Relays the frame's focus changes to the row's own highlight methods, so the arrows and
        // text track frame focus.
        switchFrame.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Passes the row rather than the frame, so the base class is given the whole
                    // row as the focused view.
                    obtainFocus(NetIpInfoItemSwitchLayout.this);
                } else {
                    loseFocus();
                }
            }
        });
        switchFrame.setOnKeyListener(this);
        outerLayout.addView(switchFrame);

        // First child of the frame: left arrow, value and right arrow, hidden while loading.
        switchLayout = new LinearLayout(context);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        switchLayout.setLayoutParams(switchParams);
        switchLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        switchFrame.addView(switchLayout);

        leftArrow = new ImageView(context);
        LinearLayout.LayoutParams leftArrowParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftArrow.setImageResource(R.drawable.left_arrow_solid);
        leftArrowParams.rightMargin = SettingConfig.getResolutionValue(20);
        leftArrow.setLayoutParams(leftArrowParams);
        // Half alpha is the unfocused look; obtainFocus raises it to 1.
        leftArrow.setAlpha(0.5f);
        switchLayout.addView(leftArrow);

        contentTv = new MarqueeTextView(context);
        LinearLayout.LayoutParams contentTvParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentTvParams.leftMargin = SettingConfig.getResolutionValue(50);
        contentTvParams.rightMargin = SettingConfig.getResolutionValue(50);
        contentTv.setLayoutParams(contentTvParams);
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        contentTv.setTextSize(SettingConfig.getDpiValue(32));
        switchLayout.addView(contentTv);

        rightArrow = new ImageView(context);
        LinearLayout.LayoutParams rightArrowParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightArrowParams.leftMargin = SettingConfig.getResolutionValue(20);
        rightArrow.setLayoutParams(rightArrowParams);
        rightArrow.setImageResource(R.drawable.right_arrow_solid);
        rightArrow.setAlpha(0.5f);
        switchLayout.addView(rightArrow);
    }

    public void updateContent(String content) {
        contentTv.setText(content);
    }

    /**
     * Shows the spinner with the given text in place of the value, building the loading layer on
     * the first call only. Repeated calls just update the text and restart the animation.
     */
    public void showLoading(String text) {
        Debugger.d("showLoading : " + text);
        if (loadingLayout == null) {
            loadingLayout = new LinearLayout(context);
            LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadingLayout.setLayoutParams(switchParams);
            loadingLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // Added after switchLayout, so in the FrameLayout it sits on top of the arrow layer.
            switchFrame.addView(loadingLayout);

            loadingView = new SkyLoadingView(context);
            loadingView.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig
                    .getResolutionValue(50), SettingConfig.getResolutionValue(50)));
            loadingLayout.addView(loadingView);

            loadingTv = new MarqueeTextView(context);
            LinearLayout.LayoutParams loadingTvParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingTvParams.leftMargin = SettingConfig.getResolutionValue(50);
            loadingTv.setLayoutParams(loadingTvParams);
            loadingLayout.addView(loadingTv);
        }

        loadingTv.setText(text);
        loadingView.startAnim();
        // INVISIBLE rather than GONE keeps the arrow layer's space, so the frame does not change
        // size while loading.
        if (switchLayout.getVisibility() == View.VISIBLE) {
            switchLayout.setVisibility(View.INVISIBLE);
        }
        // A newly built layer is already visible, so this only matters after dismissLoading has
        // hidden it.
        if (loadingLayout.getVisibility() == View.INVISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading layer and stops the spinner, then shows the arrows and value again. If
     * showLoading was never called, only the arrow layer's visibility is touched.
     */
    public void dismissLoading() {
        Debugger.d("dismissLoading");
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.INVISIBLE);
            }
            loadingView.stopAnim();
        }
        if (switchLayout.getVisibility() == View.INVISIBLE) {
            switchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full arrow alpha and the brighter text color mark the focused state before the base class's
     * handling runs.
     */
    @Override
    protected void obtainFocus(View v) {
        leftArrow.setAlpha(1f);
        rightArrow.setAlpha(1f);
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white));
        super.obtainFocus(v);
    }

    /**
     * Restores the half-alpha arrows and dim text set up in the constructor.
     */
    @Override
    protected void loseFocus() {
        leftArrow.setAlpha(0.5f);
        rightArrow.setAlpha(0.5f);
        contentTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
        super.loseFocus();
    }
}
