/*
 * Plain holder for one key and value row of TV information, whose flag asks the content layout to
 * gild the row and add a logo.
 */
package com.elraro.setting.abouttvsetting;

public class AboutTvData {

	public static final int INVALID_LOGO = -1;
	public String key = "";
	public String value = "";
	public boolean hasSpecialLogo = false;

	public AboutTvData() {
	}

	public AboutTvData(String _key, String _value) {
		key = _key;
		value = _value;
	}

	public AboutTvData(String _key, String _value,boolean logo) {
		key = _key;
		value = _value;
		hasSpecialLogo = logo;
	}
}
