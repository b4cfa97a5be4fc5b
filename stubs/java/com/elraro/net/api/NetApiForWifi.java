// Stand-in for the vendor network service's Wi-Fi and hotspot client.
package com.elraro.net.api;

import android.content.Context;

import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.define.NetworkDefs;
import com.obbetia.framework.skysdk.ipc.SkyApplication;

public class NetApiForWifi {

	private final SkyApplication.SkyCmdConnectorListener listener;
	private final NetBackend backend;

	public NetApiForWifi(SkyApplication.SkyCmdConnectorListener listener) {
		this.listener = listener;
		backend = NetBackend.get(listener);
	}

	/** Without quotes; null when Wi-Fi is not connected. */
	public String getWifiConnectSSID() {
		return backend.wifiSsid();
	}

	public int getWifiRssi() {
		return backend.wifiRssi();
	}

	public SkyWifiAPItem getCurrConnApInfo() {
		return backend.currentAp();
	}

	public String getLastPwdBySSID(Context context, String ssid) {
		return backend.lastPwd(ssid);
	}

	public boolean isApHadConfig(SkyWifiAPItem item) {
		return backend.hadConfig(item);
	}

	/** The list comes back to this listener as TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST. */
	public void startScanWifiInfoList() {
		backend.startScan(listener);
	}

	public void connectWifiByDhcp(SkyWifiAPItem item) {
		backend.connect(listener, item, null);
	}

	public void connectWifiByStatic(SkyWifiAPStaticItem item) {
		backend.connect(listener, item.getWifiAPItem(), item.getIpInfo());
	}

	public void forgetAp(String ssid) {
		backend.forget(listener, ssid);
	}

	/** Saves the password and IP mode (ipInfo null = DHCP). */
	public boolean saveConfig(SkyWifiAPStaticItem item) {
		return item != null && backend.saveConfig(item.getWifiAPItem(), item.getIpInfo());
	}

	public NetworkDefs.HotspotState getHotspotState() {
		return backend.hotspotState();
	}

	public void startWifiHotSpot(SkyHotSpotData data) {
		backend.startHotspot(listener, data);
	}

	public void closeWifiHotSpot() {
		backend.closeHotspot(listener);
	}

	public boolean isSupportWiFiHotspot() {
		return true;
	}

	/** WPS is gone from Android's API. */
	public boolean isSupportWPS() {
		return false;
	}
}
