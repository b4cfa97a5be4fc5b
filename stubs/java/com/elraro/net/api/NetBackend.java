// Stand-in for the TV's network service: one model shared by the net API clients, backed by WifiManager.
package com.elraro.net.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyRouteConfig;
import com.elraro.net.data.SkySupplicantInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.define.NetworkDefs;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NetBackend {

	static final String FROM = "com.elraro.net";
	private static NetBackend instance;

	private Context context;
	// ethernet
	private boolean ethConnected;
	private String ethMode;
	private SkyIpInfo ethStatic;
	// wifi: per-SSID IP settings and passwords; the connected AP was dropped by forgetAp
	private final Map<String, SkyRouteConfig> routes = new HashMap<String, SkyRouteConfig>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private boolean wifiDropped;
	private NetworkDefs.HotspotState hotspot;

	/** One model per application; a new application (a new boot, or a new test) starts from the device description. */
	static synchronized NetBackend get(Object listener) {
		Context app = listener instanceof Context ? ((Context) listener).getApplicationContext() : SkyContext.context;
		if (instance == null || (app != null && app != instance.context)) {
			instance = new NetBackend();
			instance.context = app;
			instance.ethConnected = NetDevice.isEthernetConnected();
			instance.ethMode = NetDevice.getEthernetMode();
			if (!"dhcp".equals(instance.ethMode)) {
				instance.ethStatic = NetDevice.getEthernetLease();
			}
			instance.hotspot = NetDevice.isHotspotEnabled() ? NetworkDefs.HotspotState.AP_STATE_ENABLED
					: NetworkDefs.HotspotState.AP_STATE_DISABLED;
		}
		return instance;
	}

	private WifiManager wm() {
		return (WifiManager) ctx().getSystemService(Context.WIFI_SERVICE);
	}

	private Context ctx() {
		return context != null ? context : SkyContext.context;
	}

	// ---- delivery ----

	/** Sends the event to every live listener, and to the requester when it has not joined the connector. */
	void broadcast(SkyApplication.SkyCmdConnectorListener requester, Enum<?> cmd, Serializable body) {
		byte[] bytes = SkyObjectByteSerialzie.toBytes(body);
		SkyApplication.broadcast(FROM, cmd.toString(), bytes);
		if (requester != null && !SkyApplication.getListeners().contains(requester)) {
			SkyApplication.reply(requester, FROM, cmd.toString(), bytes);
		}
	}

	// ---- common ----

	boolean isEthConnected() {
		return ethConnected && NetDevice.isEthernetPlugged();
	}

	boolean isWifiConnected() {
		if (wifiDropped) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()
				&& connectedSsid() != null;
	}

	String netType() {
		return isEthConnected() ? "ethernet" : isWifiConnected() ? "wifi" : null;
	}

	String connectMode() {
		if (isEthConnected()) {
			return ethMode;
		}
		if (isWifiConnected()) {
			SkyRouteConfig r = routes.get(connectedSsid());
			return r != null && NetworkDefs.SkyIpAssignment.STATIC.toString().equals(r.ip_assignment)
					? "static" : "dhcp";
		}
		return null;
	}

	SkyIpInfo ipInfo() {
		if (isEthConnected()) {
			SkyIpInfo src = ethStatic != null ? ethStatic : NetDevice.getEthernetLease();
			if (src == null) {
				return null;
			}
			SkyIpInfo info = copy(src);
			info.mac = NetDevice.getEthernetMac();
			return info;
		}
		if (!isWifiConnected()) {
			return null;
		}
		SkyIpInfo info = new SkyIpInfo();
		SkyRouteConfig r = routes.get(connectedSsid());
		ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
		LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
		if (r != null && NetworkDefs.SkyIpAssignment.STATIC.toString().equals(r.ip_assignment)) {
			info.ip = r.ip;
			info.netmask = r.netmask;
			info.gateway = r.gateway;
			info.dns0 = r.dns;
		} else if (NetDevice.getWifiLease() != null) {
			info = NetDevice.getWifiLease();
		} else if (lp != null && !lp.getLinkAddresses().isEmpty()) {
			for (LinkAddress la : lp.getLinkAddresses()) {
				if (la.getAddress() instanceof Inet4Address) {
					info.ip = la.getAddress().getHostAddress();
					int bits = la.getPrefixLength() == 0 ? 0 : -1 << (32 - la.getPrefixLength());
					info.netmask = dotted(Integer.reverseBytes(bits));
				}
			}
			for (RouteInfo ri : lp.getRoutes()) {
				if (ri.isDefaultRoute() && ri.getGateway() != null) {
					info.gateway = ri.getGateway().getHostAddress();
				}
			}
			List<InetAddress> dns = lp.getDnsServers();
			info.dns0 = dns.size() > 0 ? dns.get(0).getHostAddress() : null;
			info.dns1 = dns.size() > 1 ? dns.get(1).getHostAddress() : null;
		} else {
			DhcpInfo d = wm().getDhcpInfo();
			if (d != null) {
				info.ip = dotted(d.ipAddress);
				info.netmask = dotted(d.netmask);
				info.gateway = dotted(d.gateway);
				info.dns0 = dotted(d.dns1);
				info.dns1 = dotted(d.dns2);
			}
		}
		WifiInfo wi = wm().getConnectionInfo();
		info.mac = wi != null ? wi.getMacAddress() : null;
		return info;
	}

	SkyRouteConfig routeConfig(SkyRouteConfig query) {
		return query == null ? null : routes.get(query.routeName);
	}

	boolean setRouteConfig(SkyRouteConfig config) {
		if (config == null || config.routeName == null) {
			return false;
		}
		routes.put(config.routeName, config);
		return true;
	}

	// ---- wifi ----

	/** The connected SSID without quotes; null when there is none. */
	String connectedSsid() {
		WifiInfo wi = wm().getConnectionInfo();
		String ssid = wi == null ? null : unquote(wi.getSSID());
		return ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid) ? null : ssid;
	}

	String wifiSsid() {
		return isWifiConnected() ? connectedSsid() : null;
	}

	int wifiRssi() {
		WifiInfo wi = wm().getConnectionInfo();
		return wi == null ? 0 : wi.getRssi();
	}

	private WifiConfiguration config(String ssid) {
		List<WifiConfiguration> list = wm().getConfiguredNetworks();
		if (list != null && ssid != null) {
			for (WifiConfiguration c : list) {
				if (ssid.equals(unquote(c.SSID))) {
					return c;
				}
			}
		}
		return null;
	}

	private ScanResult scanResult(String ssid) {
		List<ScanResult> list = wm().getScanResults();
		if (list != null) {
			for (ScanResult sr : list) {
				if (sr.SSID != null && sr.SSID.equals(ssid)) {
					return sr;
				}
			}
		}
		return null;
	}

	private static boolean secured(String capabilities) {
		if (capabilities == null) {
			return false;
		}
		String c = capabilities.toUpperCase();
		return c.contains("WEP") || c.contains("WPA") || c.contains("PSK") || c.contains("SAE") || c.contains("EAP");
	}

	private SkyWifiAPItem item(ScanResult sr) {
		SkyWifiAPItem item = new SkyWifiAPItem();
		item.ssid = sr.SSID;
		item.capabilities = sr.capabilities;
		item.encrypt = secured(sr.capabilities) ? 1 : 0;
		item.signal_level = level(sr.level);
		item.isConfig = config(sr.SSID) != null;
		return item;
	}

	void startScan(SkyApplication.SkyCmdConnectorListener requester) {
		if (!wm().startScan()) {
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
					NetworkDefs.WifiEvent.EVENT_WIFI_SCAN_FAIL);
			return;
		}
		Map<String, SkyWifiAPItem> items = new LinkedHashMap<String, SkyWifiAPItem>();
		List<ScanResult> results = wm().getScanResults();
		if (results != null) {
			for (ScanResult sr : results) {
				if (sr.SSID != null && !sr.SSID.isEmpty() && !items.containsKey(sr.SSID)) {
					items.put(sr.SSID, item(sr));
				}
			}
		}
		byte[] body = SkyObjectByteSerialzie.toBytes(new ArrayList<SkyWifiAPItem>(items.values()));
		String cmd = TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST.toString();
		if (requester != null) {
			SkyApplication.reply(requester, FROM, cmd, body);
		} else {
			SkyApplication.broadcast(FROM, cmd, body);
		}
	}

	SkyWifiAPItem currentAp() {
		String ssid = wifiSsid();
		if (ssid == null) {
			return null;
		}
		ScanResult sr = scanResult(ssid);
		if (sr != null) {
			return item(sr);
		}
		SkyWifiAPItem item = new SkyWifiAPItem();
		item.ssid = ssid;
		WifiConfiguration c = config(ssid);
		item.isConfig = c != null;
		String wep = c == null || c.wepKeys == null ? null : c.wepKeys[0];
		item.encrypt = c != null && c.preSharedKey == null && wep == null ? 0 : 1;
		item.capabilities = item.encrypt == 0 ? NetworkDefs.WifiCapabilities.NONE.toString()
				: wep != null ? NetworkDefs.WifiCapabilities.WEP.toString()
				: NetworkDefs.WifiCapabilities.WPA_PSK.toString();
		item.signal_level = level(wifiRssi());
		return item;
	}

	boolean hadConfig(SkyWifiAPItem item) {
		return item != null && config(item.ssid) != null;
	}

	String lastPwd(String ssid) {
		String pwd = passwords.get(ssid);
		WifiConfiguration c = config(ssid);
		if (pwd == null && c != null) {
			pwd = unquote(c.preSharedKey != null ? c.preSharedKey : c.wepKeys == null ? null : c.wepKeys[0]);
		}
		return pwd;
	}

	/** Adds or updates the configured network for the item; returns its network id, -1 on failure. */
	private int save(SkyWifiAPItem item, String pwd) {
		WifiConfiguration c = new WifiConfiguration();
		c.SSID = "\"" + item.ssid + "\"";
		boolean wep = item.capabilities != null && item.capabilities.toUpperCase().contains("WEP");
		if (item.encrypt == 0) {
			c.setSecurityParams(WifiConfiguration.SECURITY_TYPE_OPEN);
		} else if (wep) {
			c.setSecurityParams(WifiConfiguration.SECURITY_TYPE_WEP);
			c.wepKeys[0] = pwd == null ? null : "\"" + pwd + "\"";
		} else {
			c.setSecurityParams(WifiConfiguration.SECURITY_TYPE_PSK);
			c.preSharedKey = pwd == null ? null : "\"" + pwd + "\"";
		}
		WifiConfiguration old = config(item.ssid);
		if (old != null) {
			c.networkId = old.networkId;
			return wm().updateNetwork(c);
		}
		return wm().addNetwork(c);
	}

	private void setMode(String ssid, SkyIpInfo ip) {
		SkyRouteConfig r = routes.get(ssid);
		if (r == null) {
			r = new SkyRouteConfig();
			r.routeName = ssid;
			routes.put(ssid, r);
		}
		if (ip == null) {
			r.ip_assignment = NetworkDefs.SkyIpAssignment.DHCP.toString();
		} else {
			r.ip_assignment = NetworkDefs.SkyIpAssignment.STATIC.toString();
			r.ip = ip.ip;
			r.netmask = ip.netmask;
			r.gateway = ip.gateway;
			r.dns = ip.dns0;
		}
	}

	/**
	 * Saves the network and joins it: an AP out of range fails, a secured AP whose password differs
	 * from the one the device description gives answers PWD_ERROR, anything else connects.
	 */
	void connect(final SkyApplication.SkyCmdConnectorListener requester, SkyWifiAPItem item, SkyIpInfo ip) {
		String pwd = item.pwd == null || item.pwd.isEmpty() ? lastPwd(item.ssid) : item.pwd;
		int netId = save(item, pwd);
		ScanResult sr = scanResult(item.ssid);
		if (netId == -1 || sr == null) {
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
					NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_FAILD);
			return;
		}
		if (secured(sr.capabilities) != (item.encrypt != 0)) {
			// the chosen security does not match the access point's
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
					NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_FAILD);
			return;
		}
		String expected = NetDevice.getApPassword(item.ssid);
		if (secured(sr.capabilities) && expected != null && !expected.equals(pwd)) {
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED,
					new SkySupplicantInfo(item.ssid, NetworkDefs.SkySupplicantState.PWD_ERROR));
			return;
		}
		WifiConfiguration c = config(item.ssid);
		if (c == null) {
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
					NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_FAILD);
			return;
		}
		wm().connect(c, new WifiManager.ActionListener() {
			public void onSuccess() {
			}

			public void onFailure(int reason) {
			}
		});
		wifiDropped = false;
		if (pwd != null) {
			passwords.put(item.ssid, pwd);
		}
		setMode(item.ssid, ip);
		broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED,
				new SkySupplicantInfo(item.ssid, NetworkDefs.SkySupplicantState.COMPLETED));
		broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
				NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_SUCCEEDED);
	}

	boolean saveConfig(SkyWifiAPItem item, SkyIpInfo ip) {
		if (item == null) {
			return false;
		}
		String pwd = item.pwd == null || item.pwd.isEmpty() ? lastPwd(item.ssid) : item.pwd;
		if (save(item, pwd) == -1) {
			return false;
		}
		if (pwd != null) {
			passwords.put(item.ssid, pwd);
		}
		setMode(item.ssid, ip);
		return true;
	}

	void forget(SkyApplication.SkyCmdConnectorListener requester, String ssid) {
		boolean wasConnected = ssid != null && ssid.equals(wifiSsid());
		WifiConfiguration c = config(ssid);
		if (c != null) {
			wm().removeNetwork(c.networkId);
		}
		routes.remove(ssid);
		passwords.remove(ssid);
		if (wasConnected) {
			wifiDropped = true;
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
					NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_DISCONNECTED);
		}
	}

	// ---- hotspot ----

	NetworkDefs.HotspotState hotspotState() {
		return hotspot;
	}

	private void hotspot(SkyApplication.SkyCmdConnectorListener requester, NetworkDefs.HotspotState state) {
		hotspot = state;
		broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED, state);
	}

	void startHotspot(SkyApplication.SkyCmdConnectorListener requester, SkyHotSpotData data) {
		String pwd = data == null ? null : data.getPwd();
		if ((pwd != null && pwd.length() < 8) || (isWifiConnected() && !wm().isStaApConcurrencySupported())) {
			hotspot(requester, NetworkDefs.HotspotState.AP_STATE_FAILED);
			return;
		}
		WifiConfiguration c = new WifiConfiguration();
		c.SSID = data == null ? null : data.getSsid();
		if (pwd == null) {
			c.setSecurityParams(WifiConfiguration.SECURITY_TYPE_OPEN);
		} else {
			c.setSecurityParams(WifiConfiguration.SECURITY_TYPE_PSK);
			c.preSharedKey = pwd;
		}
		wm().setWifiApConfiguration(c);
		if (hotspot == NetworkDefs.HotspotState.AP_STATE_ENABLED) {
			hotspot(requester, NetworkDefs.HotspotState.AP_STATE_DISABLING);
			hotspot(requester, NetworkDefs.HotspotState.AP_STATE_DISABLED);
		}
		hotspot(requester, NetworkDefs.HotspotState.AP_STATE_ENABLING);
		hotspot(requester, NetworkDefs.HotspotState.AP_STATE_ENABLED);
	}

	void closeHotspot(SkyApplication.SkyCmdConnectorListener requester) {
		hotspot(requester, NetworkDefs.HotspotState.AP_STATE_DISABLING);
		hotspot(requester, NetworkDefs.HotspotState.AP_STATE_DISABLED);
	}

	// ---- ethernet ----

	void ethByDhcp(SkyApplication.SkyCmdConnectorListener requester) {
		if (!NetDevice.isEthernetPlugged()) {
			ethConnected = false;
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT,
					NetworkDefs.EthEvent.EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT);
			return;
		}
		ethMode = "dhcp";
		ethStatic = null;
		ethConnected = NetDevice.getEthernetLease() != null;
		// no lease: no DHCP server answered
		broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT, ethConnected
				? NetworkDefs.EthEvent.EVENT_ETH_CONNECT_SUCCEEDED
				: NetworkDefs.EthEvent.EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT);
	}

	void ethByStatic(SkyApplication.SkyCmdConnectorListener requester, SkyIpInfo ip) {
		if (!NetDevice.isEthernetPlugged()) {
			ethConnected = false;
			broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT,
					NetworkDefs.EthEvent.EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT);
			return;
		}
		ethMode = "static";
		ethStatic = copy(ip);
		ethConnected = true;
		broadcast(requester, TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT,
				NetworkDefs.EthEvent.EVENT_ETH_CONNECT_SUCCEEDED);
	}

	// ---- helpers ----

	private static SkyIpInfo copy(SkyIpInfo src) {
		SkyIpInfo info = new SkyIpInfo();
		info.ip = src.ip;
		info.netmask = src.netmask;
		info.gateway = src.gateway;
		info.dns0 = src.dns0;
		info.dns1 = src.dns1;
		info.mac = src.mac;
		return info;
	}

	/** Signal bars 0..3 from the rssi, by Android's legacy scale (-100..-55 dBm). */
	private static int level(int rssi) {
		return rssi <= -100 ? 0 : rssi >= -55 ? 3 : (rssi + 100) * 3 / 45;
	}

	/** An address as Android packs it in an int (first byte lowest). */
	private static String dotted(int a) {
		return (a & 0xff) + "." + ((a >> 8) & 0xff) + "." + ((a >> 16) & 0xff) + "." + ((a >>> 24) & 0xff);
	}

	private static String unquote(String s) {
		if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}
}
