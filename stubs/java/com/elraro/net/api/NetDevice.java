// Stand-in for the network hardware the TV's network service sees: read from the device description.
package com.elraro.net.api;

import com.elraro.device.DeviceDescription;
import com.elraro.net.data.SkyIpInfo;

import java.util.Properties;

/**
 * What Android has no API for, read from the device description (key=value text): the file named by
 * the system property host.device, else stubs/device/device.properties.
 */
public class NetDevice {

	static Properties load() {
		return DeviceDescription.load();
	}

	private static String get(String key) {
		String v = load().getProperty(key);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}

	/** ethernet.cable: a cable is plugged in. */
	public static boolean isEthernetPlugged() {
		return Boolean.parseBoolean(get("ethernet.cable"));
	}

	/** ethernet.connected: the link is up at start; by default when a cable and a lease exist. */
	public static boolean isEthernetConnected() {
		String v = get("ethernet.connected");
		return v != null ? Boolean.parseBoolean(v) : isEthernetPlugged() && getEthernetLease() != null;
	}

	/** ethernet.mode: dhcp or static at start (default dhcp). */
	public static String getEthernetMode() {
		String v = get("ethernet.mode");
		return v == null ? "dhcp" : v.toLowerCase();
	}

	/** ethernet.ip/netmask/gateway/dns0/dns1/mac: the address the network hands out; null when none. */
	public static SkyIpInfo getEthernetLease() {
		return lease("ethernet.");
	}

	/** wifi.ip/netmask/gateway/dns0/dns1: the address the access points' DHCP hands out; null when none. */
	public static SkyIpInfo getWifiLease() {
		return lease("wifi.");
	}

	private static SkyIpInfo lease(String prefix) {
		if (get(prefix + "ip") == null) {
			return null;
		}
		SkyIpInfo info = new SkyIpInfo();
		info.ip = get(prefix + "ip");
		info.netmask = get(prefix + "netmask");
		info.gateway = get(prefix + "gateway");
		info.dns0 = get(prefix + "dns0");
		info.dns1 = get(prefix + "dns1");
		info.mac = get(prefix + "mac");
		return info;
	}

	/** ethernet.mac. */
	public static String getEthernetMac() {
		return get("ethernet.mac");
	}

	/** ap.SSID.password: the password the access point accepts; null when it accepts any. */
	public static String getApPassword(String ssid) {
		return load().getProperty("ap." + ssid + ".password");
	}

	/** hotspot.state: ENABLED or DISABLED at start (default DISABLED). */
	public static boolean isHotspotEnabled() {
		return "ENABLED".equalsIgnoreCase(get("hotspot.state"));
	}
}
