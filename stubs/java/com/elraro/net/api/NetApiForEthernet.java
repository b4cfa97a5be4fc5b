// Stand-in for the vendor network service's ethernet client.
package com.elraro.net.api;

import com.elraro.net.data.SkyIpInfo;
import com.obbetia.framework.skysdk.ipc.SkyApplication;

public class NetApiForEthernet {

	private final SkyApplication.SkyCmdConnectorListener listener;
	private final NetBackend backend;

	public NetApiForEthernet(SkyApplication.SkyCmdConnectorListener listener) {
		this.listener = listener;
		backend = NetBackend.get(listener);
	}

	/** The result comes as a TC_NETWORK_BROADCAST_NET_ETH_EVENT. */
	public void connectEthByDhcp() {
		backend.ethByDhcp(listener);
	}

	public void connectEthByStatic(SkyIpInfo ipInfo) {
		backend.ethByStatic(listener, ipInfo);
	}
}
