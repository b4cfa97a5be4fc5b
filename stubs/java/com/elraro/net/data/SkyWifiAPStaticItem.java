// Stand-in for the vendor network service's access point with static IP settings.
package com.elraro.net.data;

import java.io.Serializable;

public class SkyWifiAPStaticItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private SkyWifiAPItem wifiAPItem;
	/** null = DHCP. */
	private SkyIpInfo ipInfo;

	public SkyWifiAPItem getWifiAPItem() {
		return wifiAPItem;
	}

	public void setWifiAPItem(SkyWifiAPItem wifiAPItem) {
		this.wifiAPItem = wifiAPItem;
	}

	public SkyIpInfo getIpInfo() {
		return ipInfo;
	}

	public void setIpInfo(SkyIpInfo ipInfo) {
		this.ipInfo = ipInfo;
	}

	@Override
	public String toString() {
		return "SkyWifiAPStaticItem{" + wifiAPItem + ", " + ipInfo + "}";
	}
}
