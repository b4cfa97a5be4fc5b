/*
 * Two address modes; BaseNetActivity copies them in declaration order.
 */
package com.elraro.setting.connectsetting.net;

public enum   NetConnectType {
	// 动态DHCP
	// 静态static
	SKY_CFG_TV_NET_CONNECT_TYPE_DHCP,SKY_CFG_TV_NET_CONNECT_TYPE_STATIC,
	;
}
