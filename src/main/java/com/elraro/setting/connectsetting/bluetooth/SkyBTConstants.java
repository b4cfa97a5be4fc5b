/*
 * Holds the log tag and layout sizes for the Bluetooth list rows. Pixel sizes and margins are
 * scaled through getResolutionValue and text sizes through getDpiValue, each computed once when
 * the class is first initialized.
 */
package com.elraro.setting.connectsetting.bluetooth;

import com.elraro.setting.conf.SettingConfig;

public class SkyBTConstants {
	public static String TAG = "BTT";
	//item整体高度
	public static int BT_ITEM_W = SettingConfig.getResolutionValue(1068);
	public static int BT_ITEM_H = SettingConfig.getResolutionValue(138);
	//ICON 高度和宽度
	public static int BT_LOADING_WH = SettingConfig.getResolutionValue(50);
	public static final int BT_ITEM_TXT_SIZE = SettingConfig.getDpiValue(42);
	public static final int BT_ITEM_TXT_MID_SIZE = SettingConfig.getDpiValue(38);
	public static final int BT_ITEM_TXT_SMALL_SIZE = SettingConfig.getDpiValue(32);
	
	public static int BT_ITEM_TXT_LEFT_RIGHT_MARGIN = SettingConfig.getResolutionValue(50);
	public static int BT_ITEM_ICON_LEFT_RIGHT_MARGIN = SettingConfig.getResolutionValue(30);
	public static int BT_LAYOUT_TOP_MARGIN = SettingConfig.getResolutionValue(30);
	
	
}
