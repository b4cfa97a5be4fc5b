/*
 * Makes a connect button that shows either its label or a spinner with "connecting" text in the
 * same fixed-size FrameLayout, so it can switch between the two in place. The constructor moves
 * the nameTv it gets from its parent class into that frame, on top of the hidden loading row.
 * showLoading and dismissLoading swap which of the two is visible. enable and disable change the
 * label color and whether the frame can take focus.
 */
package com.elraro.setting.connectsetting.net.wifi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetIpInfoItemTextLayout;
import com.elraro.setting.ui.component.MarqueeTextView;

public class WifiInputPasswordButton extends NetIpInfoItemTextLayout {

    FrameLayout loadingContentLayout;
    LinearLayout loadingOuterLayout;
    SkyLoadingView loadingView;
    MarqueeTextView loadingTv;

    public WifiInputPasswordButton(Context context) {
        super(context);

        // Detaches nameTv so it can be added again inside loadingContentLayout at the end of the
        // constructor, because Android refuses to add a view that still has a parent.
        removeView(nameTv);

        loadingContentLayout = new FrameLayout(context);
        loadingContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130)));
        // The inner frame, not this layout, is the view that takes D-pad focus, and its focus and
        // key events go to this object, so this class must implement both listener interfaces.
        loadingContentLayout.setFocusable(true);
        loadingContentLayout.setFocusableInTouchMode(true);
        loadingContentLayout.setOnFocusChangeListener(this);
        loadingContentLayout.setOnKeyListener(this);
        addView(loadingContentLayout);

        // loading Layout
        loadingOuterLayout = new LinearLayout(context);
        loadingOuterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingOuterLayout.setGravity(Gravity.CENTER);
        loadingOuterLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Starts hidden, and INVISIBLE rather than GONE keeps its space. showLoading needs this
        // starting INVISIBLE state to start the animation the first time it is called.
        loadingOuterLayout.setVisibility(View.INVISIBLE);
        loadingContentLayout.addView(loadingOuterLayout);

        loadingView = new SkyLoadingView(context);
        loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
        LinearLayout.LayoutParams loadingIvParams = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(50), SettingConfig.getResolutionValue(50));
        loadingIvParams.rightMargin = SettingConfig.getResolutionValue(20);
        loadingView.setLayoutParams(loadingIvParams);
        loadingOuterLayout.addView(loadingView);

        loadingTv = new MarqueeTextView(context);
        loadingTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingTv.setGravity(Gravity.CENTER);
        loadingTv.setText(R.string.SKY_CFG_TV_NET_CONNECTING);
        loadingOuterLayout.addView(loadingTv);

        nameTv.setLayoutParams(new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130)));
        nameTv.setGravity(Gravity.CENTER);
        // Added after the loading row, so the label is drawn above it. Both fill the same 1060 by
        // 130 frame and only their visibility decides which one shows.
        loadingContentLayout.addView(nameTv);
    }

    public void showLoading() {
        // The visibility check stops repeated calls from restarting the animation, while nameTv is
        // hidden on every call.
        if (loadingOuterLayout.getVisibility() == View.INVISIBLE) {
            loadingOuterLayout.setVisibility(View.VISIBLE);
            loadingView.startAnim();
        }
        nameTv.setVisibility(View.INVISIBLE);
    }

    public void dismissLoading() {
        // Mirrors showLoading: stopAnim runs only if the row was showing, so calling this before
        // any showLoading just makes sure the label is visible.
        if (loadingOuterLayout.getVisibility() == View.VISIBLE) {
            loadingView.stopAnim();
            loadingOuterLayout.setVisibility(View.INVISIBLE);
        }
        nameTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void disable() {
        super.disable();
        nameTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));

        // Taking focusability away from the frame stops D-pad navigation from landing on a
        // disabled button, and enable gives it back.
        loadingContentLayout.setFocusable(false);
        loadingContentLayout.setFocusableInTouchMode(false);
    }

    @Override
    public void enable() {
        super.enable();
        nameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));

        loadingContentLayout.setFocusable(true);
        loadingContentLayout.setFocusableInTouchMode(true);
    }
}
