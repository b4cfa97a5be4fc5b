/*
 * Ethernet settings screen that shows the current IP configuration and lets the user reconnect by
 * static IP or DHCP. Ethernet events arrive through onHandler, are decoded into an EthEvent and
 * turned into toasts, loading-dialog dismissal or, on success, finishing the screen.
 * showIpInfoView and showConnectView both post MSG_SHOW_IP_INFO, and the main-loop handler then
 * reads IP info and the connect mode from netManager and renders them in the EthernetLayout. When
 * the user applies settings, the layout calls back onSetIpClick, which validates the fields and
 * starts the connection. finish routes back to the guide screen or to a caller class named by
 * $from.
 */
package com.elraro.setting.connectsetting.net.ethernet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.external.ConnectSettingForGuide;
import com.elraro.setting.connectsetting.net.BaseNetActivity;
import com.elraro.setting.connectsetting.net.IpChecker;
import com.elraro.setting.connectsetting.net.NetConnectType;
import com.elraro.setting.utils.ResourceUtils;

public class EthernetActivity extends BaseNetActivity implements EthernetLayout.IEthernetLayout{

    /**
     * Built lazily by getContentView and reused, so window-focus changes and rendering always
     * reach the same layout.
     */
    EthernetLayout ethernetLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
        protected void onDestroy() { 
                // Drops any pending render request so handleMainLoopMessage does not touch the
                // layout after the activity is destroyed.
                mHandler.removeMessages(MSG_SHOW_IP_INFO);
                super.onDestroy();
        }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ethernetLayout.onWindowFocusChanged(hasFocus);
    }
 
    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
        
        // Only the ethernet event command is decoded here; every command, including this one, is
        // still passed to the base handler and its result returned.
        if(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT.toString().equals(cmd)){
            Debugger.d("EthernetActivity onHandler : " + cmd);
            NetworkDefs.EthEvent e = SkyObjectByteSerialzie.toObject(body, NetworkDefs.EthEvent.class);
            onEthernetStateChanged(e);
        }
        
        return super.onHandler(fromtarget, cmd, body);
    }
    
    
    
    // show or dismiss loading
    private void onEthernetStateChanged(NetworkDefs.EthEvent event) {
        Debugger.d("onEthernetStateChanged : " + event);
        // A connect success hands off to onConnectSuccess; each failure case dismisses the loading
        // dialog and shows a 3-second toast; a cable-connected event only shows a toast and leaves
        // any loading dialog up.
        switch (event) {
            case EVENT_ETH_CONNECT_SUCCEEDED: {
                onConnectSuccess();
            }
                break;
            case EVENT_ETH_CONNECT_FAILD: {
                dismissLoading();
                showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL).toString(), 3000);
                
            }
                break;
            case EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT: {
                showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CABLE_NOT_PLUGIN).toString(), 3000);
                dismissLoading();
                
            }
                break;
            case EVENT_ETH_CABLE_CONNECTED: {
                showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CABLE_CONNECTED).toString(), 3000);
            }
                break;
            case EVENT_ETH_CONNECT_INIT_FAIL: {
                showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_INIT_FAILED).toString(), 3000);
                dismissLoading();
            }
                break;
            case EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT:{
                dismissLoading();
                showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL).toString(), 3000);
                break;
            }
            default:
                break;
            
        }
        
    }
    
    /**
     * Set only on a connect-success event; finish combines it with netManager.isNetConnected for
     * the guide's isNetConnected extra.
     */
    private boolean onEthernetConnectSuccess = false;
    /**
     * 网络连接成功
     */
    private void onConnectSuccess() {
        Debugger.d("onConnectSuccess");

        onEthernetConnectSuccess = true;
        dismissLoading();
        // Every branch finishes the activity; the overridden finish decides which screen, if any,
        // is opened next.
        if ($from!= null && $from.equals("guide")) {
            finish();
        } else if($autoFinish){
            finish();
        }else{
            finish();
        }
        
    }

    @Override
    protected View getContentView() {
        boolean isFromGuide = false;
        if ($from != null && $from.equals("guide")) {
            isFromGuide = true;
        }
        
        // The guide flag is read only on first creation, so it must be set in $from before the
        // first getContentView call.
        if (ethernetLayout == null) {
            ethernetLayout = new EthernetLayout(this, ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_ETHERNET), isFromGuide);
            ethernetLayout.setIEthernetLayout(this);
        }
        return ethernetLayout;
    }


    /**
     * What-code shared by showIpInfoView, showConnectView, the main-loop handler and onDestroy.
     */
    private final int MSG_SHOW_IP_INFO = 17;

    @Override
    protected void showIpInfoView() {
        // The request is posted rather than rendered inline so the IP info is read and drawn on
        // the main loop.
        mHandler.sendEmptyMessage(MSG_SHOW_IP_INFO);
    }

    @Override
    protected void showConnectView() {
        mHandler.sendEmptyMessage(MSG_SHOW_IP_INFO);
    }

    @Override
    protected String getNetType() {
        return "ethernet";
    }

    @Override
    protected void handleMainLoopMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_IP_INFO:
                // Marks that real content is shown, so the back key on the loading dialog no
                // longer closes the whole screen.
                bIsEmptyUI.set(false);
                SkyIpInfo ipInfo = netManager.getIpInfo();
                Debugger.d("ipInfo == " +ipInfo);
                // Missing or all-zero fields are replaced with fixed values so every field of the
                // form has something to display.
                if (ipInfo.ip == null || ipInfo.ip.equals("0.0.0.0")) {
                    ipInfo.ip = "192.168.1.100";
                }
                if (ipInfo.netmask == null || ipInfo.netmask.equals("0.0.0.0")) {
                    ipInfo.netmask = "255.255.255.0";
                }
                if (ipInfo.gateway == null || ipInfo.gateway.equals("0.0.0.0")) {
                    ipInfo.gateway = "0.0.0.0";
                }
                if (ipInfo.dns0 == null || ipInfo.dns0.equals("0.0.0.0")) {
                    ipInfo.dns0 = "192.168.1.2";
                }
                
                // A dns1 of null, all zeros or the literal "TEST" is shown as a copy of dns0.
                if (ipInfo.dns1 == null || ipInfo.dns1.equals("0.0.0.0") || ipInfo.dns1.equals("TEST")) {
                    ipInfo.dns1 = ipInfo.dns0;
                }
                
                // An empty MAC is filled from the "third.get.mac" system property.
                if (ipInfo.mac == null || ipInfo.mac.equals("")) {
                    ipInfo.mac = SkySystemProperties.getProperty("third.get.mac");
                }

                // The connect mode is matched case-insensitively: null or any text containing
                // "dhcp" selects DHCP, anything else STATIC; for example "Static" lowercases to
                // "static", has no "dhcp", and selects STATIC.
                String currentConnectMode = netManager.getConnectIpMode();
                NetConnectType currentIndex = null;
                if (currentConnectMode != null) {
                    if (!currentConnectMode.toLowerCase().contains("dhcp")) {
                        currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_STATIC;
                    } else {
                        currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP;
                    }
                } else {
                    currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP;
                }
                ((EthernetLayout)contentView).showConnectSuccessView(connectType, currentIndex, ipInfo, true);
                break;
        }
    }
    
    /**
     * 按所选方式以静态IP或DHCP连接以太网。
     */
    @Override
    public void onSetIpClick(NetConnectType currentConnectType, SkyIpInfo ipInfo) {
        Debugger.d("onSetIpClick : currentConnectType="+currentConnectType+", ipInfo="+ipInfo);
        // The same "TEST" value treated as empty in the display path is replaced by dns0 before
        // validation and sending.
        if (ipInfo.dns1 != null && ipInfo.dns1.equals("TEST")) {
            Debugger.d("modify dns1");
            ipInfo.dns1 = ipInfo.dns0;
        }
        String currentConnectMode = netManager.getConnectIpMode();
        Debugger.d("in actual, current connect mode = " +currentConnectMode);
        // A null current mode always takes the static path, even if DHCP was chosen, so all four
        // fields must then pass IpChecker.
        if (currentConnectMode == null || currentConnectType==NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_STATIC) {
            // Validation stops at the first bad field and the toast names only that field; dns1 is
            // not checked.
            if (!IpChecker.check(ipInfo.ip)) {
                Debugger.e("invalid ip.");
                showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID) 
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_IP_ADDRESS), 3000);
                return;
            }
            if (!IpChecker.check(ipInfo.netmask)) {
                Debugger.e("invalid netmask.");
                showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID) 
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_NETMASK), 3000);
                return;
            }
            if (!IpChecker.check(ipInfo.gateway)) {
                Debugger.e("invalid gateway.");
                showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID)
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_GATEWAY), 3000);
                return;
            }
            if (!IpChecker.check(ipInfo.dns0)) {
                Debugger.e("invalid dns0.");
                showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID) 
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_DNS), 3000);
                return;
            }

            // The loading dialog stays up until an ethernet event dismisses it.
            showLoading("");
            netManager.connectEthByStatic(ipInfo);
        } else {
            // Reached only with a non-null mode and a non-static choice: a device already in DHCP
            // with DHCP chosen just gets a toast, and a mode without "dhcp" triggers a DHCP
            // connect; for example mode "static" with DHCP chosen calls connectEthByDhcp.
            if(currentConnectMode.toLowerCase().contains("dhcp")){
                 if (currentConnectType == NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP) {
                    showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_ALREADY_IN_DHCP), 3000);
                    return;
                	
                }
            }else{
                showLoading("");
                netManager.connectEthByDhcp();
            }
        }
        // Reached after a connect request, or when the mode contains "dhcp" but the chosen type is
        // neither DHCP nor STATIC.
        bIsEmptyUI.set(false);
    }


    @Override
    public boolean onSettingLoadingDialogBack() {
        Debugger.d("bIsEmptyUI == " +bIsEmptyUI);
        boolean result;
        
        // While nothing has been rendered yet, backing out of the loading dialog leaves the screen
        // instead of revealing an empty layout.
        if(bIsEmptyUI.get()){
            dismissLoading();
            finish();
            result=true;
        }else {
            result=super.onSettingLoadingDialogBack();
        }
        return result;
    }
    
    public void finish() {
        // From the guide, the guide screen is reopened with the connection result rather than
        // simply returning to the previous activity.
        if ($from != null && $from.equals("guide")) {
            Debugger.d("finish from guide.");
            
            Intent intent = new Intent();
            intent.setClass(this, ConnectSettingForGuide.class);
            // Reports connected only if this screen saw a success event and the network is still
            // up.
            intent.putExtra("isNetConnected", onEthernetConnectSuccess && netManager.isNetConnected());
            intent.putExtra("isInnerNet", true);
            intent.putExtra("from", "guide");
            startActivity(intent);
            
        } else if($autoFinish){
            Intent intent = new Intent();
            try {
                // With auto-finish, $from is treated as a fully qualified class name; if it cannot
                // be loaded, the stack trace is printed and no screen is started.
                intent.setClass(this, Class.forName($from));
                intent.putExtra("isNetConnected", netManager.isNetConnected());
                intent.putExtra("isInnerNet", true);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

        // The activity closes in every path, including after a failed class lookup.
        super.finish();
    }
}
