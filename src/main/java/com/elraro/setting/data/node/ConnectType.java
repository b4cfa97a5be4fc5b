package com.elraro.setting.data.node;

/**
 * Connection kinds: two for going online, plus Wi-Fi hotspot and Bluetooth.
 */
public enum ConnectType {

	TYPE_WIFI,               //WIFI用于联网
	TYPE_ETHERNET,           //以太网用于联网
	TYPE_WIFI_HOSTSPOT,      //WIFI热点
	TYPE_BLUETOOTH,          //蓝牙
}
