/*
 * Builds the ethernet settings view: a full-size content frame, a movable focus highlight and an
 * inner frame that holds a NetIpInfoLayout. When opened from the guide, the title is replaced and
 * the content is wrapped in one more frame. showConnectSuccessView creates the NetIpInfoLayout
 * once, refreshes it with the ethernet IP data and swaps it into the inner frame. Item focus
 * events move the highlight, and set-IP clicks are forwarded to the IEthernetLayout listener
 * without the Wi-Fi access-point argument.
 */
package com.elraro.setting.connectsetting.net.ethernet;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import com.obbetia.util.MyFocusFrame;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetConnectType;
import com.elraro.setting.connectsetting.net.NetIpInfoLayout;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

public class EthernetLayout extends SettingBaseLayout implements NetIpInfoLayout.INetIpInfoLayout {

    /**
     * Receives set-IP requests; if it is left unset, clicks are ignored.
     */
    private IEthernetLayout listener;
    private FrameLayout contentLayout;
    private MyFocusFrame focusView;

    public EthernetLayout(Context context, String backTxt, boolean isFromGuide) {
        super(context, backTxt, false);
        contentLayout = new FrameLayout(context);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if(isFromGuide){
            updateTitle(ResourceUtils.getText(context, R.string.guide_net_setting));
            FrameLayout guideLayout = new FrameLayout(context);
            guideLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            guideLayout.addView(contentLayout);
            setContentView(guideLayout);
        }else {
            setContentView(contentLayout);
        }

        // Sizes and offsets go through SettingConfig.getResolutionValue so the layout scales with
        // the screen resolution.
        focusView = new MyFocusFrame(context, SettingConfig.getResolutionValue(47));
        focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
        // Hidden until the window gains focus or an item receives focus, and never focusable
        // itself, so key focus stays on the real items.
        focusView.setVisibility(View.INVISIBLE);
        focusView.setFocusable(false);
        focusView.needAnimtion(true);
        focusView.setAnimDuration(150);
        focusView.setFocusableInTouchMode(false);

        FrameLayout.LayoutParams paramLayout0 = new FrameLayout.LayoutParams(SettingConfig
                .getResolutionValue(1060), SettingConfig.getResolutionValue(130));
        paramLayout0.leftMargin = SettingConfig.getResolutionValue(422);
        paramLayout0.topMargin = SettingConfig.getResolutionValue(210);
        // The highlight is added before the inner frame, so it is drawn beneath the item views.
        contentLayout.addView(focusView, paramLayout0);
        innerContentLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = SettingConfig.getResolutionValue(210);
        params.bottomMargin =  SettingConfig.getResolutionValue(46);
        params.leftMargin = SettingConfig.getResolutionValue(410);
        innerContentLayout.setLayoutParams(params);
        contentLayout.addView(innerContentLayout);
        // Each child starts its fade-in scale animation 0.2 of the animation's duration after the
        // previous one, in child order.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale), 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        innerContentLayout.setLayoutAnimation(controller);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The highlight is shown only while the window has focus.
        focusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }

    private FrameLayout innerContentLayout;
    private NetIpInfoLayout netInfoLayout;

    public void setIEthernetLayout(IEthernetLayout lis) {
        listener = lis;
    }

    public void showConnectSuccessView(List<NetConnectType> connectType,
            NetConnectType currentConnectType, SkyIpInfo ipInfo, boolean isConnected) {
        // Created once and reused; later calls only refresh its data.
        if (netInfoLayout == null) {
            netInfoLayout = new NetIpInfoLayout(context);
            netInfoLayout.setINetIpInfoLayout(this);
            netInfoLayout.setFocusView(focusView);
        }
        // A false flag and a null access point are passed because an ethernet connection has no
        // Wi-Fi item.
        netInfoLayout.update(connectType, currentConnectType, false, null,
                ipInfo, isConnected);
        setEthernetView(netInfoLayout);
        netInfoLayout.obtainFocus(focusView);
    }

    private void setEthernetView(View v) {
        // The inner frame holds at most one view at a time.
        innerContentLayout.removeAllViews();
        innerContentLayout.addView(v);
    }

    public void changeFocus(View v) {
        focusView.changeFocusPos(v);
        // Also reveals the highlight when focus moves before the window-focus callback has shown
        // it.
        if (focusView.getVisibility() == View.INVISIBLE) {
            focusView.setVisibility(View.VISIBLE);
        }
    }

    public interface IEthernetLayout {

        public void onSetIpClick(NetConnectType currentConnectType, SkyIpInfo ipInfo);
    }

    @Override
    public void onNetipInfoItemGetFocus(View v) {
        changeFocus(v);
    }

    @Override
    public void onIgnoreWifiClick(SkyWifiAPItem apItem) {
    }

    @Override
    public void onSetIpClick(NetConnectType currentConnectType, SkyWifiAPItem apItem,
            SkyIpInfo ipInfo) {
        // The access-point argument from NetIpInfoLayout is dropped; only the connect type and IP
        // info reach the listener.
        if (listener != null) {
            listener.onSetIpClick(currentConnectType, ipInfo);
        }
    }

    @Override
    public boolean onNetIpInfoBack(NetConnectType currentConnectType, SkyWifiAPItem apItem,
                                   SkyIpInfo ipInfo) {
        return false;
    }
}
