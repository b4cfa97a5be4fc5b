/*
 * Builds the hotspot screen's view tree in code and maps remote-control keys to listener calls. An
 * animated focus frame sits above a content frame. The content frame shows either the switch page
 * (on/off row, password row, connection tips) or the password input page, and the two are swapped
 * by removing one and adding the other. update() pushes the activity's state into the rows and
 * hides the password row and tips while the hotspot is off. Left or right on the switch, or a
 * confirmed password entry, ends in WifiHostSpotLayoutListener.onWifiHotSpotClick, and each focus
 * callback moves the frame to the focused view.
 */
package com.elraro.setting.connectsetting.net.hotspot;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetIpInfoItemBaseLayout;
import com.elraro.setting.connectsetting.net.NetIpInfoItemSwitchLayout;
import com.elraro.setting.connectsetting.net.NetIpInfoItemValueLayout;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.utils.ResourceUtils;

public class WifiHotSpotLayout extends SettingBaseLayout implements NetIpInfoItemBaseLayout.INetIpInfoItemBaseLayout,
        View.OnKeyListener, WifiHotspotInputPasswordLayout.IHotspotPasswordInputListener {

    FrameLayout allContentFrame;
    /**
     * Highlight that slides to whichever item has focus; it starts hidden and is shown by
     * changeFocus or when the window gains focus.
     */
    MyFocusFrame focusView;

    /**
     * Holds one page at a time: switchContentLayout or passwordInputLayout.
     */
    FrameLayout contentFrame;
    /**
     * Created on first use in showPasswordInputView and then kept for reuse.
     */
    private WifiHotspotInputPasswordLayout passwordInputLayout;
    LinearLayout switchContentLayout;
    NetIpInfoItemSwitchLayout hotspotSwitch;
    NetIpInfoItemValueLayout passwordTv;
    private TextView tipsTv;
    private String onString;
    private String offString;
    /**
     * Last on/off state passed to update(); the switch toggles relative to it, and a confirmed
     * password is sent along with it unchanged.
     */
    private boolean isOn;
    private String tipsTvTitle;
    private String tipsTvName;
    private String tipsTvPassword;

    public WifiHotSpotLayout(Context context, String title) {
        super(context, title, false);

        allContentFrame = new FrameLayout(context);
        allContentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(allContentFrame);

        // The frame's starting rectangle, 1060 by 130 at left 430 and top 224 in scaled design
        // units, lines up with the first row of switchContentLayout, which uses the same margins
        // and width.
        focusView = new MyFocusFrame(context, SettingConfig.getResolutionValue(47));
        FrameLayout.LayoutParams focusViewParams = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060),
                SettingConfig.getResolutionValue(130));
        focusViewParams.leftMargin = SettingConfig.getResolutionValue(430);
        focusViewParams.topMargin = SettingConfig.getResolutionValue(224);
        focusView.setLayoutParams(focusViewParams);
        focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
        focusView.needAnimtion(true);
        focusView.setAnimDuration(150L);
        focusView.setVisibility(View.INVISIBLE);
        allContentFrame.addView(focusView);

        contentFrame = new FrameLayout(context);
        FrameLayout.LayoutParams contentFrameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(contentFrameParams);
        allContentFrame.addView(contentFrame);

        switchContentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams switchContentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        switchContentLayoutParams.topMargin = SettingConfig.getResolutionValue(224);
        switchContentLayoutParams.leftMargin = SettingConfig.getResolutionValue(430);
        switchContentLayout.setLayoutParams(switchContentLayoutParams);
        switchContentLayout.setOrientation(LinearLayout.VERTICAL);
        contentFrame.addView(switchContentLayout);

        LinearLayout innerContentLayout = new LinearLayout(context);
        innerContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060), FrameLayout.LayoutParams.WRAP_CONTENT));
        innerContentLayout.setOrientation(LinearLayout.VERTICAL);
        innerContentLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
        switchContentLayout.addView(innerContentLayout);

        hotspotSwitch = new NetIpInfoItemSwitchLayout(context);
        hotspotSwitch.setINetIpInfoItemBaseLayout(this);
        hotspotSwitch.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_SWITCH)); // 需要加入WiFi热点名称
        innerContentLayout.addView(hotspotSwitch);
        // The divider is 1 raw pixel high; only its width is scaled by resolution.
        innerContentLayout.addView(getDivider());

        passwordTv = new NetIpInfoItemValueLayout(context);
        passwordTv.showRightArrow();
        passwordTv.setINetIpInfoItemBaseLayout(this);
        passwordTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_PASSWORD));
        innerContentLayout.addView(passwordTv);

        onString = ResourceUtils.getText(context, R.string.SKY_CFG_TV_ON_MODE);
        offString = ResourceUtils.getText(context, R.string.SKY_CFG_TV_OFF_MODE);

        tipsTv = new TextView(context);
        tipsTv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tipsTv.setTextColor(getResources().getColor(R.color.setting_text_white_50));
        tipsTv.setTextSize(SettingConfig.getDpiValue(36));
        tipsTv.setPadding(0, SettingConfig.getResolutionValue(20), 0, 0);
        switchContentLayout.addView(tipsTv);
        tipsTvTitle = ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_TIPS_TITLE);
        tipsTvName = ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_TIPS_NAME);
        tipsTvPassword = ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_TIPS_PASSWORD);

        // Children of switchContentLayout animate in one after another, each starting 20% of the
        // animation's duration after the previous one.
        LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(context,
                R.anim.anim_fade_in_scale), 0.2f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        switchContentLayout.setLayoutAnimation(lac);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // The frame is shown only while the window has focus, so it disappears when another window
        // takes focus.
        focusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    private View getDivider() {
        View v = new View(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1060), 1));
        v.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
        return v;
    }

    //////////////////////////////////////////////////////////
    // 此Layout发生状态变化时的回调接口

    public interface WifiHostSpotLayoutListener {
        public abstract void onWifiHotSpotBack();

        public abstract void onWifiHotSpotClick(boolean isOn, String hotspotPassword);
    }

    private WifiHostSpotLayoutListener listener;

    public void setWifiHostSpotLayoutListener(WifiHostSpotLayoutListener lis) {
        listener = lis;
    }

    //////////////////////////////////////////////////////////
    // 此Layout对应的业务逻辑

    Runnable switchGetFocusRunnable = new Runnable() {
        @Override
        public void run() {
            Debugger.d("hotspotSwitch.requestFocus()");
            hotspotSwitch.requestFocus();
        }
    };

    /**
     * Example: isOn true, name "TV" and password "abc" set the switch label to its resource text
     * plus "(TV)" and its value to the on string. The password row then shows "abc", and both the
     * password row and the tips become visible.
     */
    public void update(boolean isOn, String hotspotName, String hotspotPassword) {
        this.isOn = isOn;
        hotspotSwitch.setName(ResourceUtils.getText(
                context, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_SWITCH)
                + "(" + hotspotName + ")");
        hotspotSwitch.updateContent(isOn ? onString : offString);

        passwordTv.updateContent(hotspotPassword);
        tipsTv.setText(getFormatTips(hotspotName, hotspotPassword));

        if (isOn) {
            showContent();
        } else {
            hideContent();
        }
    }

    public void initFocus() {
        initFocus(hotspotSwitch);
    }

    /**
     * Posted to v so it runs after the pending layout pass. The frame is reset to its starting
     * rectangle and placed on v before v takes focus. Used for the switch at start-up and for the
     * edit field when the password page opens.
     */
    private void initFocus(final View v) {
        v.post(new Runnable() {

            @Override
            public void run() {
                FrameLayout.LayoutParams focusViewParams = new FrameLayout.LayoutParams(
                        SettingConfig.getResolutionValue(1060),
                        SettingConfig.getResolutionValue(130));
                focusViewParams.leftMargin = SettingConfig.getResolutionValue(430);
                focusViewParams.topMargin = SettingConfig.getResolutionValue(224);
                focusView.setLayoutParams(focusViewParams);
                focusView.initStarPosition(v);
                v.requestFocus();
            }
        });
    }

    public void showLoading(String text) {
        hotspotSwitch.showLoading(text);
    }

    public void dismissLoading() {
        hotspotSwitch.dismissLoading();
    }

    /**
     * Builds three lines: the title; the name label followed by the name in double quotes; and the
     * password label followed by the password in double quotes. For example, "TV" and "abc" end in
     * TV and abc each wrapped in quotes.
     */
    private String getFormatTips(String hotspotName, String hotspotPassword) {
        StringBuffer sb = new StringBuffer();
        sb.append(tipsTvTitle);
        sb.append("\n");
        sb.append(tipsTvName);
        sb.append("\"");
        sb.append(hotspotName);
        sb.append("\"");
        sb.append("\n");
        sb.append(tipsTvPassword);
        sb.append("\"");
        sb.append(hotspotPassword);
        sb.append("\"");
        return sb.toString();
    }

    /**
     * Requests the opposite of the last state passed to update(); the shown state changes only
     * when the activity next calls update.
     */
    private void switchWifiHotspot() {
        onSetHotSpot(!isOn);
    }

    /**
     * While the password row is GONE it cannot take focus, so the password page can only be opened
     * while the hotspot shows as on.
     */
    private void hideContent() {
        passwordTv.setVisibility(View.GONE);
        tipsTv.setVisibility(View.GONE);
    }

    private void showContent() {
        passwordTv.setVisibility(View.VISIBLE);
        tipsTv.setVisibility(View.VISIBLE);
    }

    /**
     * The password passed along is whatever the password row currently displays.
     */
    private void onSetHotSpot(boolean isOn) {
        if (listener != null)
            listener.onWifiHotSpotClick(isOn, passwordTv.getContent());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (event.getAction() != KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null)
                    listener.onWifiHotSpotBack();
                break;
            }
            consumed = false;
        }

        return consumed;
    }

    /**
     * The runnable is posted on the password row's queue but moves focus to the switch row.
     */
    public void obtainFocus() {
        Debugger.d("obtainFocus");
        passwordTv.post(switchGetFocusRunnable);
    }

    /**
     * Moves the frame onto v and makes it visible again if a page swap or lost window focus had
     * hidden it.
     */
    private void changeFocus(View v) {
        focusView.changeFocusPos(v);
        if (focusView.getVisibility() == View.INVISIBLE) {
            focusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the frame while the pages swap, replaces the switch page with the input page, fills it
     * with the current password and then focuses its edit field. The frame becomes visible again
     * on the next changeFocus call.
     */
    private void showPasswordInputView(String password) {
        focusView.setVisibility(View.INVISIBLE);
        if (passwordInputLayout == null) {
            passwordInputLayout = new WifiHotspotInputPasswordLayout(context);
            passwordInputLayout.setIHotspotPasswordInputListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Only a top margin is set, so the input page spans the full width below 224 scaled
            // design units.
            params.topMargin = SettingConfig.getResolutionValue(224);
            passwordInputLayout.setLayoutParams(params);
        }
        contentFrame.removeView(switchContentLayout);
        contentFrame.addView(passwordInputLayout);
        passwordInputLayout.update(password);
        initFocus(passwordInputLayout.getEditText());
    }

    /**
     * Reverse of showPasswordInputView; both callers pass the password row, so focus returns
     * there.
     */
    private void showSwitchView(View v) {
        focusView.setVisibility(View.INVISIBLE);
        if (passwordInputLayout != null) {
            contentFrame.removeView(passwordInputLayout);
        }
        contentFrame.addView(switchContentLayout);
        initFocus(v);
    }

    // 获得焦点时移动焦点框
    @Override
    public void onNetIpInfoItemBaseLayoutGetFocus(View v) {
        Debugger.d("onNetIpInfoItemBaseLayoutGetFocus hasFocus : " + v.getClass().getName());
        changeFocus(v);
    }

    // 点击判断
    @Override
    public boolean onNetIpInfoItemBaseLayoutKeyDown(NetIpInfoItemBaseLayout itemLayout, int keyCode) {
        // Example: DPAD_RIGHT on the switch while isOn is false asks the listener to turn the
        // hotspot on. Only switch keys are reported as handled; the password row returns false
        // even after opening the input page.
        if (itemLayout == hotspotSwitch) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                switchWifiHotspot();
                return true;
            }
        } else if (itemLayout == passwordTv) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Debugger.d("password onKey Center");
                showPasswordInputView(passwordTv.getContent());
            }
        }
        return false;
    }

    @Override
    public void onWifiInputPasswordLayoutGetFocus(View v) {
        changeFocus(v);
    }

    @Override
    public void WifiInputPasswordButtonGetFocus(View v) {
        changeFocus(v);
    }

    /**
     * The switch page is restored before the listener runs. The listener gets the current isOn, so
     * a hotspot that is on is restarted with the new password, while one that is off only has the
     * password stored.
     */
    @Override
    public void onWifiInputPasswordLayoutClick(String password) {
        showSwitchView(passwordTv);
        if (listener != null) {
            listener.onWifiHotSpotClick(isOn, password);
        }
    }

    @Override
    public void onWifiInputPasswordLayoutBack() {
        Debugger.d("onWifiInputPasswordLayoutBack");
        showSwitchView(passwordTv);
    }

}
