// Stand-in for the vendor network service's definitions (event, state and security enums).
package com.elraro.net.define;

public class NetworkDefs {

	public enum EthEvent {
		EVENT_ETH_CONNECT_SUCCEEDED, EVENT_ETH_CONNECT_INIT_FAIL, EVENT_ETH_CABLE_CONNECTED,
		EVENT_ETH_CABLE_DISCONNECTED, EVENT_ETH_CONNECT_FAILD, EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT,
		EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT
	}

	public enum WifiEvent {
		EVENT_WIFI_CONNECT_SUCCEEDED, EVENT_WIFI_CONNECT_FAILD, EVENT_WIFI_CONNECT_DISCONNECTED, EVENT_WIFI_SCAN_FAIL
	}

	public enum HotspotState {
		AP_STATE_DISABLING, AP_STATE_DISABLED, AP_STATE_ENABLING, AP_STATE_ENABLED, AP_STATE_FAILED
	}

	public enum SkySupplicantState {
		AUTHENTICATING, ASSOCIATING, COMPLETED, DISCONNECTED, PWD_ERROR
	}

	/** The names keep "WPA" / "WEP", which the password rules look for. */
	public enum WifiCapabilities {
		WPA_PSK, NONE, WEP
	}

	public enum SkyIpAssignment {
		STATIC, DHCP
	}
}
