// Stand-in for the account service's client API; asks the in-process UserService.
package com.elraro.user.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class SkyUserApi {

	/** Third-party account kinds. */
	public enum AccountType {
		qq
	}

	static final String SERVICE = "elraro://com.elraro.user/com.elraro.user.UserService?cmd=";

	private final SkyApplication.SkyCmdConnectorListener listener;

	public SkyUserApi(SkyApplication.SkyCmdConnectorListener listener) {
		this.listener = listener;
	}

	/** The accounts saved on this TV, newest first: maps with open_id, nick_name, avatar, avatars. */
	@SuppressWarnings("unchecked")
	public List<Object> getAccountList() {
		return SkyObjectByteSerialzie.toObject(exec("com.elraro.user.account_list", null), List.class);
	}

	public boolean hasLogin() {
		return getAccoutInfo() != null;
	}

	/** The logged-in account's info, or null when nobody is logged in. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getAccoutInfo() {
		return SkyObjectByteSerialzie.toObject(exec("com.elraro.user.account_info", null), Map.class);
	}

	/** The logged-in account's token of that kind, or null. */
	public String getToken(String type) {
		byte[] b = exec("com.elraro.user.account_get_token", type == null ? null : type.getBytes(StandardCharsets.UTF_8));
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	/** Starts a third-party login (or bind, when logged in); the answer comes as a ThirdAccountCmd. */
	public void loginByType(AccountType type) {
		SkyApplication.getApplication().sendCommand(listener, uri("com.elraro.user.account_login_by_type"),
				SkyObjectByteSerialzie.toBytes(type));
	}

	byte[] exec(String cmd, byte[] body) {
		return SkyApplication.getApplication().execCommand(listener, uri(cmd), body);
	}

	static SkyCmdURI uri(String cmd) {
		try {
			return new SkyCmdURI(SERVICE + cmd);
		} catch (Exception e) {
			throw new IllegalArgumentException(cmd, e);
		}
	}
}
