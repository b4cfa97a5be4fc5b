// Stand-in for the vendor network service's IP settings record.
package com.elraro.net.data;

import java.io.Serializable;

public class SkyIpInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ip;
	public String netmask;
	public String gateway;
	public String dns0;
	public String dns1;
	public String mac;

	@Override
	public String toString() {
		return "SkyIpInfo{ip=" + ip + ", netmask=" + netmask + ", gateway=" + gateway + ", dns0=" + dns0
				+ ", dns1=" + dns1 + ", mac=" + mac + "}";
	}
}
