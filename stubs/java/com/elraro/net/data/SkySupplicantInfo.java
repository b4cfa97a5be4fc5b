// Stand-in for the vendor network service's supplicant state report.
package com.elraro.net.data;

import com.elraro.net.define.NetworkDefs;

import java.io.Serializable;

public class SkySupplicantInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ssid;
	public NetworkDefs.SkySupplicantState state;

	public SkySupplicantInfo() {
	}

	public SkySupplicantInfo(String ssid, NetworkDefs.SkySupplicantState state) {
		this.ssid = ssid;
		this.state = state;
	}

	@Override
	public String toString() {
		return "SkySupplicantInfo{ssid=" + ssid + ", state=" + state + "}";
	}
}
