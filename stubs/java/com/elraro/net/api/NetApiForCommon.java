// Stand-in for the vendor network service's common client (connection state, IP info, route configs).
package com.elraro.net.api;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyRouteConfig;
import com.obbetia.framework.skysdk.ipc.SkyApplication;

public class NetApiForCommon {

	private final NetBackend backend;

	public NetApiForCommon(SkyApplication.SkyCmdConnectorListener listener) {
		backend = NetBackend.get(listener);
	}

	/** Only Wi-Fi or Ethernet counts as connected. */
	public boolean isConnect() {
		return backend.netType() != null;
	}

	/** "ethernet", "wifi", or null when not connected. */
	public String getNetType() {
		return backend.netType();
	}

	/** "dhcp", "static", or null when not connected. */
	public String getConnectMode() {
		return backend.connectMode();
	}

	/** null when not connected. */
	public SkyIpInfo getIpInfo() {
		return backend.ipInfo();
	}

	public SkyRouteConfig getRouteConfig(SkyRouteConfig query) {
		return backend.routeConfig(query);
	}

	public boolean setRouteConfig(SkyRouteConfig config) {
		return backend.setRouteConfig(config);
	}
}
