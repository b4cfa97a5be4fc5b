// Stand-in for the vendor network service's saved per-network IP configuration.
package com.elraro.net.data;

import java.io.Serializable;

public class SkyRouteConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public String routeName;
	public String capabilities;
	public String ip;
	public String netmask;
	public String gateway;
	public String dns;
	/** NetworkDefs.SkyIpAssignment name. */
	public String ip_assignment;

	@Override
	public String toString() {
		return "SkyRouteConfig{routeName=" + routeName + ", capabilities=" + capabilities + ", ip=" + ip
				+ ", netmask=" + netmask + ", gateway=" + gateway + ", dns=" + dns + ", ip_assignment="
				+ ip_assignment + "}";
	}
}
