// Stand-in for the upgrade loader's command names.
package com.elraro.loader;

public class SkyLoaderServiceDefs {

	public enum SkyLoaderServiceCmdEnum {
		CMD_CHECK_UPGRADE, CMD_CLICK_BUTTON, CMD_DELAY_PROMPT, CMD_GET_UI_VALUES, CMD_UPDATE_ACTIVITY,
		LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST
	}
}
