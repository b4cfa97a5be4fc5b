// Stand-in for the vendor network service's access point record.
package com.elraro.net.data;

import java.io.Serializable;

public class SkyWifiAPItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ssid;
	public String pwd;
	public String capabilities;
	/** 0 = open, 1 = secured. */
	public int encrypt;
	public boolean isConfig;
	/** 0..3. */
	public int signal_level;

	@Override
	public String toString() {
		return "SkyWifiAPItem{ssid=" + ssid + ", capabilities=" + capabilities + ", encrypt=" + encrypt
				+ ", isConfig=" + isConfig + ", signal_level=" + signal_level + "}";
	}
}
