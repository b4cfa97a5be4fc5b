// Stand-in for the vendor network service's hotspot settings.
package com.elraro.net.data;

import java.io.Serializable;

public class SkyHotSpotData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ssid;
	private String pwd;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPwd() {
		return pwd;
	}

	/** null = open hotspot. */
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String toString() {
		return "SkyHotSpotData{ssid=" + ssid + ", hasPwd=" + (pwd != null) + "}";
	}
}
