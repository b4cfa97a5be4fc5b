// Stand-in for the account service's command names.
package com.elraro.user.data;

public class UserCmdDefine {

	/** What a mobile check or captcha check is for; sent as the "action" field. */
	public enum AccountAction {
		BIND, REGISTE, FIND_PWD
	}

	/** Third-party account commands; the name is the command string. */
	public enum ThirdAccountCmd {
		THIRD_ACCOUNT_BIND, THIRD_ACCOUNT_LOGIN, THIRD_ACCOUNT_UNBIND
	}

	/** Address commands; the name is the command string of request and reply. */
	public enum UserAddressCmd {
		ADD_ADDRESS, UPDATE_ADDRESS, DELETE_ADDRESS, SET_DEFAULT_ADDRESS
	}
}
