// Stand-in for the TV player's API: records the display mode in the system service's store (PLAYER_DISPLAY_MODE).
package com.elraro.framework.player.api.external;

import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.system.api.TCSystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

public class SkyPlayerApi {

	private static SkyPlayerApi instance;

	public static synchronized SkyPlayerApi getInstance(SkyCmdConnectorListener listener) {
		if (instance == null) {
			instance = new SkyPlayerApi();
		}
		return instance;
	}

	public void setDisplayMode(SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE mode) {
		TCSystemService.putValue("PLAYER_DISPLAY_MODE", mode.toString());
	}
}
