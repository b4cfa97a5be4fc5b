/*
 * String keys stored in AccountProcessData.type that tell the view which account screen or data
 * kind to show; TCUserAccount and TCUserUIControl create data with them and change them after
 * replies.
 */
package com.elraro.setting.accountpaymentsetting.logic;

public class TCUserTypeDef {
	public static String TYPE_USER_LOGIN = "user_data_login";
	public static String TYPE_USER_DETAIL = "user_data_detail";
	public static String TYPE_USER_LIST = "user_data_list";
	public static String TYPE_USER_VERIFY_MOBILE = "user_data_verify_mobile";
	public static String TYPE_USER_VERIFY_CAPTCHA = "user_data_verify_captcha";
	public static String TYPE_USER_REGISTE = "user_data_registe";
	public static String TYPE_USER_UPDATE = "user_data_update";
	public static String TYPE_USER_BIND = "user_data_bind";
	public static String TYPE_USER_RESET_PWD = "user_data_reset_pwd";
	public static String TYPE_USER_UNBIND_THIRD = "user_data_unbind_third";
}
