// Stand-in for the TV player's parameter constants.
package com.elraro.framework.player.kernel.parameter;

public class SkyPlayerParameter {

	public enum SkyPlayerState {
		STATE_INITIATIVE_EXITED, STATE_PASSIVE_EXITED
	}

	public enum SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE {
		SKY_CFG_TV_DISPLAY_MODE_16_9
	}
}
