// Stand-in for the address service's address record.
package com.elraro.user.api.address;

import java.io.Serializable;

public class SkyAddressData implements Serializable {

	private static final long serialVersionUID = 1L;

	public long addressId;
	public String addressName;
	public String consignee;
	public String mobile;
	public int country;
	public int province;
	public String provinceCn;
	public int city;
	public String cityCn;
	public int district;
	public String districtCn;
	public String address;
	public int zipcode;
	/** 1 for the account's default address. */
	public int isDefault;

	@Override
	public String toString() {
		return "SkyAddressData{" + addressId + ", " + consignee + ", " + mobile + ", " + provinceCn + cityCn
				+ districtCn + " " + address + ", default=" + isDefault + "}";
	}
}
