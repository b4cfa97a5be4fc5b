// Stand-in for the address service's address list.
package com.elraro.user.api.address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkyAddressList implements Serializable {

	private static final long serialVersionUID = 1L;

	public int count;
	public List<SkyAddressData> list = new ArrayList<SkyAddressData>();
}
