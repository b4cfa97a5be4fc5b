/*
 * Builds a scrollable settings panel with rows for connection type, IP address, netmask, gateway,
 * DNS and MAC, plus an optional top row and a confirm row. It routes D-pad keys from those rows to
 * an owner listener. The constructor creates every row once in a fixed vertical order, and
 * update() then stores the connect type, AP item and SkyIpInfo and fills the rows. update() must
 * run before any key arrives, because the key handlers dereference currentConnectType and ipInfo.
 * Left and right on the type row cycle through NetConnectType, enabling the four address rows
 * unless DHCP is chosen. Confirm and back copy the edited text into the shared ipInfo before
 * handing it to the listener.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

/**
 * ScrollView whose only child is innerLayout; this class registers itself as the callback target
 * of each interactive row so that row keys come back to onNetIpInfoItemBaseLayoutKeyDown.
 */
public class NetIpInfoLayout extends ScrollView implements View.OnFocusChangeListener,
        NetIpInfoItemBaseLayout.INetIpInfoItemBaseLayout {

    private Context context;
    private INetIpInfoLayout listener;
    /**
     * Receives every row and divider in display order; rows are never removed, only hidden or
     * disabled.
     */
    LinearLayout innerLayout;

    NetIpInfoItemSwitchLayout connectTypeTv;
    NetIpInfoItemEditWidgetLayout ipAddressTv, netMaskTv, gatewayTv, dnsTv;
    NetIpInfoItemValueLayout macAddressTv;
    NetIpInfoItemTextLayout ignoreWifiTv, ensureTv;

    View seperateView;

    // data
    NetConnectType currentConnectType;
    List<NetConnectType> connectType;

    /**
     * The same object given to update() is mutated in place on confirm and back, so the caller
     * sees the edited fields.
     */
    SkyIpInfo ipInfo;

    /**
     * May be null; it is passed through unchanged to the ignore, confirm and back callbacks.
     */
    SkyWifiAPItem apItem;

    public interface INetIpInfoLayout {
        void onNetipInfoItemGetFocus(View v);

        void onIgnoreWifiClick(SkyWifiAPItem ssid);

        void onSetIpClick(NetConnectType currentConnectType, SkyWifiAPItem ap, SkyIpInfo ipInfo);

        /**
         * Its return value becomes the key handler's result for BACK, deciding whether the key is
         * consumed.
         */
        boolean onNetIpInfoBack(NetConnectType currentConnectType, SkyWifiAPItem ap, SkyIpInfo ipInfo);
    }

    public void setINetIpInfoLayout(INetIpInfoLayout lis) {
        this.listener = lis;
    }

    /**
     * Only the four editable address rows receive the focus frame; call after construction, since
     * those rows are created there.
     */
    public void setFocusView(MyFocusFrame focusView) {
        ipAddressTv.setFocusView(focusView);
        netMaskTv.setFocusView(focusView);
        gatewayTv.setFocusView(focusView);
        dnsTv.setFocusView(focusView);
    }

    public NetIpInfoLayout(Context context) {
        super(context);

        this.context = context;

        // Sizes are design units scaled by SettingConfig.getResolutionValue: a 1100-wide scroll
        // area holding a 1060-wide column offset 20 from the left.
        LayoutParams slp = new LayoutParams(SettingConfig.getResolutionValue(1100),
                LayoutParams.MATCH_PARENT);
        setLayoutParams(slp);

        setVerticalScrollBarEnabled(false);

        innerLayout = new LinearLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060), LayoutParams.MATCH_PARENT);
        lp.leftMargin = SettingConfig.getResolutionValue(20);
        innerLayout.setLayoutParams(lp);
        innerLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);

        innerLayout.setOrientation(LinearLayout.VERTICAL);
        addView(innerLayout);

        ignoreWifiTv = new NetIpInfoItemTextLayout(context);
        ignoreWifiTv.setINetIpInfoItemBaseLayout(this);
        ignoreWifiTv.setName(ResourceUtils
                .getText(context, R.string.SKY_CFG_TV_NET_WIFI_IGNORE_THIS_WIFI));
        // Starts hidden; update() shows it when hasIgnoreWifi is true.
        ignoreWifiTv.setVisibility(View.GONE);
        innerLayout.addView(ignoreWifiTv);

        seperateView = new View(context);
        seperateView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                SettingConfig.getResolutionValue(30)));
        seperateView.setVisibility(View.GONE);
        innerLayout.addView(seperateView);


        connectTypeTv = new NetIpInfoItemSwitchLayout(context);
        connectTypeTv.setINetIpInfoItemBaseLayout(this);
        connectTypeTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_CONNECT_TYPE));
        innerLayout.addView(connectTypeTv);
        innerLayout.addView(getDivider());

        ipAddressTv = new NetIpInfoItemEditWidgetLayout(context);
        ipAddressTv.setINetIpInfoItemBaseLayout(this);
        ipAddressTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_IP_ADDRESS));
        innerLayout.addView(ipAddressTv);
        innerLayout.addView(getDivider());

        netMaskTv = new NetIpInfoItemEditWidgetLayout(context);
        netMaskTv.setINetIpInfoItemBaseLayout(this);
        netMaskTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_NETMASK));
        innerLayout.addView(netMaskTv);
        innerLayout.addView(getDivider());

        gatewayTv = new NetIpInfoItemEditWidgetLayout(context);
        gatewayTv.setINetIpInfoItemBaseLayout(this);
        gatewayTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_GATEWAY));
        innerLayout.addView(gatewayTv);
        innerLayout.addView(getDivider());

        dnsTv = new NetIpInfoItemEditWidgetLayout(context);
        dnsTv.setINetIpInfoItemBaseLayout(this);
        dnsTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_DNS));
        innerLayout.addView(dnsTv);
        innerLayout.addView(getDivider());

        macAddressTv = new NetIpInfoItemValueLayout(context);
        macAddressTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_NET_MAC_ADDRESS));
        // The MAC row is disabled and gets no setINetIpInfoItemBaseLayout call, so it is
        // display-only.
        macAddressTv.disable();
        innerLayout.addView(macAddressTv);
        innerLayout.addView(getDivider());

        ensureTv = new NetIpInfoItemTextLayout(context);
        ensureTv.setINetIpInfoItemBaseLayout(this);
        ensureTv.setName(ResourceUtils.getText(context, R.string.SKY_CFG_TV_ENSURE));
        innerLayout.addView(ensureTv);
    }

    /**
     * ipInfo and currentConnectType must be non-null, since both are dereferenced without checks;
     * apItem may be null.
     */
    public void update(List<NetConnectType> connectType, NetConnectType currentConnectType,
                       boolean hasIgnoreWifi, SkyWifiAPItem apItem,
                       SkyIpInfo ipInfo, boolean isConnected) {
        Debugger.d("update currentConnectType=" + currentConnectType + ", hasIgnoreWifi="
                + hasIgnoreWifi + ", ssid=" + apItem + ", ipInfo=" + ipInfo
                + ", isConnected=" + isConnected);
        if (apItem != null) {
            Debugger.d("wifi = " + apItem);
        }

        this.connectType = connectType;
        this.currentConnectType = currentConnectType;
        this.ipInfo = ipInfo;
        this.apItem = apItem;

        if (hasIgnoreWifi) {
            ignoreWifiTv.setVisibility(View.VISIBLE);
        } else {
            ignoreWifiTv.setVisibility(View.GONE);
        }

        // The label is looked up through ResourceUtils.getText using the enum constant's string
        // form.
        connectTypeTv.updateContent(ResourceUtils.getText(context, currentConnectType.toString()));

        ipAddressTv.updateContent(ipInfo.ip);
        netMaskTv.updateContent(ipInfo.netmask);
        gatewayTv.updateContent(ipInfo.gateway);
        dnsTv.updateContent(ipInfo.dns0);
        macAddressTv.updateContent(ipInfo.mac);

        // Hides the MAC row while disconnected and shows it again when connected.
        if (!isConnected) {
            macAddressTv.setVisibility(View.GONE);
        } else {
            macAddressTv.setVisibility(View.VISIBLE);
        }

        // DHCP disables the four address rows; every other type enables them.
        if (currentConnectType == NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP) {
            hideContent();
        } else {
            showContent();
        }
    }

    /**
     * Each call makes a new 1-pixel-high separator, because one View cannot be added to a layout
     * twice.
     */
    private View getDivider() {
        View v = new View(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(SettingConfig
                .getResolutionValue(1060), 1));
        v.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
        return v;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is reported; losing focus is ignored.
        if (hasFocus) {
            if (listener != null) {
                listener.onNetipInfoItemGetFocus(view);
            }
        }
    }

    @Override
    public void onNetIpInfoItemBaseLayoutGetFocus(View v) {
        if (listener != null) {
            listener.onNetipInfoItemGetFocus(v);
        }
    }

    private void onIgnoreWifiClick() {
        if (listener != null) {
            listener.onIgnoreWifiClick(apItem);
        }
    }

    /**
     * With no listener nothing is copied and nothing is sent. Only ip, netmask, dns0 and gateway
     * are overwritten; mac keeps the value from update().
     */
    private void onEnsureClick() {
        if (listener != null) {
            ipInfo.ip = ipAddressTv.getContent();
            ipInfo.netmask = netMaskTv.getContent();
            ipInfo.dns0 = dnsTv.getContent();
            ipInfo.gateway = gatewayTv.getContent();
            listener.onSetIpClick(currentConnectType, apItem, ipInfo);
        }
    }

    /**
     * Reads the currentConnectType field, so set that field first; the key handler does this on
     * left and right.
     */
    public void onNetConnectTypeChanged() {
        connectTypeTv.updateContent(ResourceUtils.getText(context, currentConnectType.toString()));
        Debugger.d("ui switch type : " + currentConnectType);
        if (currentConnectType == NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP) {
            hideContent();
        } else {
            showContent();
        }
    }

    private void showContent() {
        ipAddressTv.enable();
        netMaskTv.enable();
        gatewayTv.enable();
        dnsTv.enable();
    }

    private void hideContent() {
        ipAddressTv.disable();
        netMaskTv.disable();
        gatewayTv.disable();
        dnsTv.disable();
    }

    @Override
    public boolean onNetIpInfoItemBaseLayoutKeyDown(NetIpInfoItemBaseLayout itemLayout, int keyCode) {
        // Cycling wraps at both ends: with three constants, left from ordinal 0 goes to 2, and
        // right from ordinal 2 goes to 0.
        if (itemLayout == connectTypeTv) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                int index = currentConnectType.ordinal();
                index--;
                if (index < 0) {
                    index = NetConnectType.values().length - 1;
                }
                Debugger.d("switch onKeyLeft");
                currentConnectType = NetConnectType.values()[index];
                onNetConnectTypeChanged();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int index = currentConnectType.ordinal();
                index++;
                if (index >= NetConnectType.values().length) {
                    index = 0;
                }
                Debugger.d("switch onKeyRight");
                currentConnectType = NetConnectType.values()[index];
                onNetConnectTypeChanged();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                Debugger.d("switch onKeyDown, currentConnectType="
                        + currentConnectType);
                // Down jumps to the IP row only in STATIC mode and returns true; otherwise it
                // falls through and returns false.
                if (currentConnectType == NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_STATIC) {
                    ipAddressTv.requestFocus();
                    return true;
                }
            }
        } else if (itemLayout == ignoreWifiTv) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                Debugger.d("ignoreWifiTv onClick");
                onIgnoreWifiClick();
            }
        } else if (itemLayout == ensureTv) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                Debugger.d("ensureTv onClick");
                onEnsureClick();
            }
        } else if (itemLayout instanceof NetIpInfoItemEditWidgetLayout) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                Debugger.d("NetIpInfoItemEditWidgetLayout onClick");
                ((NetIpInfoItemEditWidgetLayout) itemLayout).onKeyEnter();
            }
        }

        // Stays false for every key but BACK, so handled left, right and enter keys still report
        // unconsumed.
        boolean processed = false;
        // back key: save edited values and let the listener handle it
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            ipInfo.ip = ipAddressTv.getContent();
            ipInfo.netmask = netMaskTv.getContent();
            ipInfo.dns0 = dnsTv.getContent();
            ipInfo.gateway = gatewayTv.getContent();
            // The listener alone decides whether back is consumed; without a listener, back is
            // never consumed here.
            processed = listener.onNetIpInfoBack(currentConnectType, apItem, ipInfo);
        }

        return processed;
    }

    /**
     * Prefers the top row when it is visible, otherwise starts on the connection-type row.
     */
    public void obtainFocus(final MyFocusFrame focusView) {
        View v;
        if (ignoreWifiTv != null && ignoreWifiTv.getVisibility() == View.VISIBLE) {
            v = ignoreWifiTv;
        } else {
            v = connectTypeTv;
        }

        initFocus(v, focusView);
    }

    private void initFocus(final View v, final MyFocusFrame focusView) {
        // Deferred with post so the focus frame is positioned on a later UI-thread turn, after the
        // view has been attached and laid out.
        v.post(new Runnable() {

            @Override
            public void run() {
                focusView.initStarPosition(v);
                v.requestFocus();
            }
        });
    }

}
