// Stand-in for the address service's client API; asks the in-process UserService.
package com.elraro.user.api.address;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.data.UserCmdDefine;

public class SkyAddressApi {

	private static final String SERVICE = "elraro://com.elraro.user/com.elraro.user.UserService?cmd=";

	private final SkyApplication.SkyCmdConnectorListener listener;

	public SkyAddressApi(SkyApplication.SkyCmdConnectorListener listener) {
		this.listener = listener;
	}

	/** The logged-in account's addresses, or null when nobody is logged in. */
	public SkyAddressList getAddressList() {
		byte[] b = SkyApplication.getApplication().execCommand(listener, uri("com.elraro.user.address_list"), null);
		return SkyObjectByteSerialzie.toObject(b, SkyAddressList.class);
	}

	public void add(SkyAddressData data) {
		send(UserCmdDefine.UserAddressCmd.ADD_ADDRESS, data);
	}

	public void update(SkyAddressData data) {
		send(UserCmdDefine.UserAddressCmd.UPDATE_ADDRESS, data);
	}

	public void delete(long addressId) {
		send(UserCmdDefine.UserAddressCmd.DELETE_ADDRESS, Long.valueOf(addressId));
	}

	public void setDefault(long addressId) {
		send(UserCmdDefine.UserAddressCmd.SET_DEFAULT_ADDRESS, Long.valueOf(addressId));
	}

	private void send(UserCmdDefine.UserAddressCmd cmd, Object body) {
		SkyApplication.getApplication().sendCommand(listener, uri(cmd.toString()), SkyObjectByteSerialzie.toBytes(body));
	}

	private static SkyCmdURI uri(String cmd) {
		try {
			return new SkyCmdURI(SERVICE + cmd);
		} catch (Exception e) {
			throw new IllegalArgumentException(cmd, e);
		}
	}
}
