/*
 * Wraps three net API objects (common, wifi and ethernet), all built from the same connector
 * listener. Most methods forward to one of them directly. A few add logging, strip quotes from an
 * SSID, build a route-config request, or substitute zeroed IP info when none is available.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.net.api.NetApiForCommon;
import com.elraro.net.api.NetApiForEthernet;
import com.elraro.net.api.NetApiForWifi;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyRouteConfig;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;

public class NetManager {

    NetApiForWifi wifiApi;
    NetApiForEthernet ethernetApi;
    NetApiForCommon commonApi;

    /**
     * The three APIs are created in the order common, wifi, ethernet and share the one listener.
     */
    public NetManager(SkyApplication.SkyCmdConnectorListener listener) {
        commonApi = new NetApiForCommon(listener);
        wifiApi = new NetApiForWifi(listener);
        ethernetApi = new NetApiForEthernet(listener);
    }

    public boolean isNetConnected() {
        return commonApi.isConnect();
    }

    public String getConnectIpMode() {
        return commonApi.getConnectMode();
    }

    public String getConnectType() {
        return commonApi.getNetType();
    }

    public String getWifiSSID() {
        return wifiApi.getWifiConnectSSID();
    }

    public String getPwdBySSID(Context context, String ssid) {
        return wifiApi.getLastPwdBySSID(context, ssid);
    }

    public String getIpAddress() {
        SkyIpInfo info = getIpInfo();
        return info.ip;
    }

    public void startWifiScan() {
        wifiApi.startScanWifiInfoList();
    }

    public String getSavedPasswordBySSID(String ssid) {
        // Uses the process-wide SkyContext.context instead of a caller-supplied context; the log
        // records only whether a password exists, never its text.
        String password = wifiApi.getLastPwdBySSID(SkyContext.context, ssid);
        Debugger.d("getLastPwdBySSID : " + ssid + ", hasPassword=" + (password != null));
        return password;
    }

    public int getRssi(String ssid) {
        return wifiApi.getWifiRssi();
    }

    public String fixSSID(String ssid) {
        // Strips one pair of enclosing double quotes: "\"Home\"" becomes "Home", while "Home" and
        // "\"Home" come back unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public void connectWifiByPwd(SkyWifiAPItem wifiAPItem) {
        Debugger.d("connectWifiByPwd : " + wifiAPItem);
        // Goes through the wifi API's DHCP connect path with the given AP item.
        wifiApi.connectWifiByDhcp(wifiAPItem);
    }

    public void connectWifiByStatic(SkyWifiAPStaticItem wifiAPStaticItem) {
        wifiApi.connectWifiByStatic(wifiAPStaticItem);
    }

    public void ingoreWifi(String ssid) {
        // Forwards to the wifi API's forgetAp with the SSID.
        wifiApi.forgetAp(ssid);
    }

    public SkyIpInfo getIpInfo() {
        SkyIpInfo info;
        if (commonApi.getIpInfo() == null) {
            info = new SkyIpInfo();
            info.ip = "0.0.0.0";
            info.gateway = "0.0.0.0";
            info.netmask = "0.0.0.0";
            info.dns0 = "0.0.0.0";
        } else {
            info = commonApi.getIpInfo();
        }
        return info;
    }

    public void connectEthByDhcp() {
        ethernetApi.connectEthByDhcp();
    }

    public NetworkDefs.HotspotState getHotspotState() {
        return wifiApi.getHotspotState();
    }

    public void startWifiHotSpot(SkyHotSpotData hotSpotData) {
        wifiApi.startWifiHotSpot(hotSpotData);
    }

    public void closeWifiHotSpot() {
        wifiApi.closeWifiHotSpot();
    }

    public boolean isSupportWifiHotSpot() {
        return wifiApi.isSupportWiFiHotspot();
    }

    public boolean isSupportWPS() {
        return wifiApi.isSupportWPS();
    }

    public void connectEthByStatic(SkyIpInfo ipInfo) {
        ethernetApi.connectEthByStatic(ipInfo);
    }

    public SkyWifiAPItem getCurrConnApInfo() {
        SkyWifiAPItem connectedApItem = wifiApi.getCurrConnApInfo();
        Debugger.d("getCurrConnApInfo : " + (connectedApItem == null ? "null" : connectedApItem.ssid));
        return connectedApItem;
    }

    public boolean isApHadConfig(SkyWifiAPItem item) {
        return wifiApi.isApHadConfig(item);
    }

    public SkyRouteConfig getRouteConfig(String ssid, String capablities) {
        Debugger.d("getRouteConfig : ssid=" + ssid + ", capablities=" + capablities);
        // The request carries the SSID as routeName plus the capabilities string; the config
        // returned comes from the common API.
        SkyRouteConfig sc = new SkyRouteConfig();
        sc.routeName = ssid;
        sc.capabilities = capablities;
        return commonApi.getRouteConfig(sc);
    }

    public boolean setRouteConfig(SkyRouteConfig config) {
        return commonApi.setRouteConfig(config);
    }

    public boolean saveConfig(SkyWifiAPStaticItem item) {
        return wifiApi.saveConfig(item);
    }
}
