// Stand-in for the vendor network service's broadcast names.
package com.elraro.net.command;

public enum TCNetworkBroadcast {
	TC_NETWORK_BROADCAST_NET_ETH_EVENT,
	TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
	TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED,
	TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED
}
