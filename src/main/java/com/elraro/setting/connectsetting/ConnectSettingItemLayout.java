/*
 * A focusable settings row for a remote-control UI, with a name column on the left and a loading
 * spinner, a content text and an arrow on the right, all sized from 1920-based values through
 * SettingConfig. Focus changes recolor the texts and the arrow, and gaining focus also notifies
 * the listener. Key-downs for Enter, D-pad centre and D-pad right go to the listener along with
 * the row's ConnectType. enable and disable toggle focusability and dim the row, showLoading and
 * dismissLoading start and stop the spinner, and the description line is created on the first
 * setDescription call.
 */
package com.elraro.setting.connectsetting;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.node.ConnectType;
import com.elraro.setting.ui.component.MarqueeTextView;

public class ConnectSettingItemLayout extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener {
    /**
     * Passed back as-is in the click and right callbacks; it is null until setType is called.
     */
    protected ConnectType type;
    /**
     * Optional; every callback site checks it for null before use.
     */
    private ConnectSettingItemLayoutListener listener;
    private Context context;
    /**
     * Vertical column that holds nameTv and, once it has been created, descriptionTv.
     */
    LinearLayout nameAndDescriptionLayout;
    protected MarqueeTextView nameTv;
    /**
     * Stays null until setDescription is called, so the focus handlers check it before recoloring.
     */
    protected MarqueeTextView descriptionTv;
    protected MarqueeTextView contentTv;
    protected SkyLoadingView loadingView;
    protected ImageView rightArrow;

    public ConnectSettingItemLayout(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams selfLayoutParams = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060),
                SettingConfig.getResolutionValue(130));
        // This top margin is in raw pixels and is not scaled through SettingConfig, unlike the
        // other sizes.
        selfLayoutParams.topMargin = 2;
        this.setLayoutParams(selfLayoutParams);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The row registers itself as both listeners, so focus handling lives in onFocusChange and
        // key handling in onKey below.
        this.setOnFocusChangeListener(this);
        this.setOnKeyListener(this);

        // 初始化nameAndDescriptionLayout
        nameAndDescriptionLayout = new LinearLayout(context);
        LinearLayout.LayoutParams nameAndDescriptionLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        nameAndDescriptionLayout.setLayoutParams(nameAndDescriptionLayoutParams);
        nameAndDescriptionLayout.setGravity(Gravity.CENTER_VERTICAL);
        nameAndDescriptionLayout.setOrientation(VERTICAL);
        addView(nameAndDescriptionLayout);
        // 初始化nameTv
        nameTv = new MarqueeTextView(context);
        nameTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
        // The text size is divided by the dpi factor (resolution factor times density) rather than
        // by the resolution factor alone.
        nameTv.setTextSize(SettingConfig.getDpiValue(42));
        nameTv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams nameTvLayoutParams = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(208),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameTvLayoutParams.leftMargin = SettingConfig.getResolutionValue(50);
        nameTv.setLayoutParams(nameTvLayoutParams);
        nameAndDescriptionLayout.addView(nameTv);

        // 初始化LinearLayout contentLayout
        LinearLayout contentLayout = new LinearLayout(context);
        // Fills the remaining width with right gravity, so the spinner, content text and arrow sit
        // against the row's right edge in that order.
        LinearLayout.LayoutParams contentLayoutLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutLayoutParams);
        contentLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(HORIZONTAL);
        addView(contentLayout);
        //初始化 loadingView
        loadingView = new SkyLoadingView(context);
        LinearLayout.LayoutParams loadingViewLayoutParams = new LinearLayout.LayoutParams(SettingConfig.getResolutionValue(50), SettingConfig.getResolutionValue(50));
        loadingViewLayoutParams.rightMargin = SettingConfig.getResolutionValue(50);
        loadingView.setLayoutParams(loadingViewLayoutParams);
        loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
        // INVISIBLE rather than GONE keeps the spinner's space reserved, so showing it does not
        // shift the content text.
        loadingView.setVisibility(INVISIBLE);
        contentLayout.addView(loadingView);
        // 初始化contentTv
        contentTv = new MarqueeTextView(context);
        contentTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
        contentTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams contentTvlayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentTvlayoutParams.rightMargin = SettingConfig.getResolutionValue(50);
        contentTv.setLayoutParams(contentTvlayoutParams);
        contentLayout.addView(contentTv);
        // 初始化rightArrow
        rightArrow = new ImageView(context);
        LinearLayout.LayoutParams rightArrowLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rightArrowLayoutParams.rightMargin = SettingConfig.getResolutionValue(50);
        rightArrow.setImageResource(R.drawable.ui_sdk_arrow_right);
        rightArrow.setLayoutParams(rightArrowLayoutParams);
        // 0.5 is the unfocused arrow alpha, also used by loseFocus and enable. obtainFocus raises
        // it to 1, and disable lowers it to 0.2.
        rightArrow.setAlpha(0.5f);
        contentLayout.addView(rightArrow);
    }

    public void enable() {
        // This also restores the arrow alpha that disable() lowered to 0.2.
        nameTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
        contentTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
        rightArrow.setAlpha(0.5f);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void disable() {
        // Clearing focusability stops the row from taking focus. The name and content texts switch
        // to the dimmest color, the spinner is hidden, and no listener is notified.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setEnabled(false);
        nameTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_20));
        contentTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_20));
        rightArrow.setAlpha(0.20f);
        loadingView.setVisibility(INVISIBLE);
    }

    public void showLoading() {
        Debugger.d("showLoading");
        loadingView.setVisibility(VISIBLE);
        loadingView.startAnim();
    }

    public void dismissLoading() {
        Debugger.d("dismissLoading");
        loadingView.stopAnim();
        loadingView.setVisibility(INVISIBLE);
    }

    /**
     * Returns this so that setType and setConnectSettingItemLayoutListener can be chained after
     * construction.
     */
    public ConnectSettingItemLayout setType(ConnectType type) {
        this.type = type;
        return this;
    }

    public void setDescription(String s) {
        // The description view is built and added below nameTv only once; later calls just replace
        // its text.
        if (descriptionTv == null) {
            descriptionTv = new MarqueeTextView(context);
            descriptionTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_20));
            descriptionTv.setTextSize(SettingConfig.getDpiValue(26));
            descriptionTv.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams descriptionTvLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionTvLayoutParams.leftMargin = SettingConfig.getResolutionValue(50);
            descriptionTvLayoutParams.topMargin = SettingConfig.getResolutionValue(5);
            descriptionTv.setLayoutParams(descriptionTvLayoutParams);
            nameAndDescriptionLayout.addView(descriptionTv);
        }
        if (descriptionTv != null) {
            descriptionTv.setText(s);
        }
    }

    public ConnectSettingItemLayout setConnectSettingItemLayoutListener(ConnectSettingItemLayoutListener listener) {
        this.listener = listener;
        return this;
    }

    public void setName(String s) {
        nameTv.setText(s);
    }

    public void setContent(String s) {
        contentTv.setText(s);
    }

    /**
     * Runs for Enter and D-pad centre key-downs and does nothing when no listener is set.
     */
    protected void onKeyEnter() {
        if (listener != null) {
            listener.onConnectSettingItemClick(type);
        }
    }

    protected void onKeyRight() {
        if (listener != null) {
            listener.onConnectSettingItemRight(type);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 抬起事件全部消费，按下事件处理后继续传递
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        // Every key-down returns false, even after the listener has been notified, so parent views
        // still receive it. BACK behaves like any other unhandled key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                onKeyEnter();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                onKeyRight();
                break;
            case KeyEvent.KEYCODE_BACK:
                return false;
        }

        return false;
    }

    protected void obtainFocus() {
        nameTv.setTextColor(context.getResources().getColor(R.color.setting_text_white));
        contentTv.setTextColor(context.getResources().getColor(R.color.setting_text_white));
        if (descriptionTv != null) {
            descriptionTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_40));
        }
        rightArrow.setAlpha(1f);

        if (listener != null) {
            // isDirectly is always false from here. If the listener passes it to
            // ConnectSettingLayout.changeFocus, the focus frame is moved with changeFocusPos
            // rather than placed with initStarPosition.
            listener.onConnectSettingItemFocused(this, false);
        }
    }

    protected void loseFocus() {
        // Restores the same unfocused colors and arrow alpha that the constructor and enable set.
        nameTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
        contentTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
        if (descriptionTv != null) {
            descriptionTv.setTextColor(context.getResources().getColor(R.color.setting_text_white_20));
        }
        rightArrow.setAlpha(0.5f);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            obtainFocus();
        } else {
            loseFocus();
        }
    }

    /**
     * The focus callback receives the row itself; the click and right callbacks receive the row's
     * ConnectType.
     */
    public interface ConnectSettingItemLayoutListener {
        void onConnectSettingItemFocused(View focusedView, boolean isDirectly);

        void onConnectSettingItemClick(ConnectType t);

        void onConnectSettingItemRight(ConnectType t);
    }
}
