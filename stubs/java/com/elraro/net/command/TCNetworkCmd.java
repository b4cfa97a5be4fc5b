// Stand-in for the vendor network service's command names.
package com.elraro.net.command;

public enum TCNetworkCmd {
	TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST
}
