// Stand-in for the TV middleware's constants.
package com.elraro.tv.define;

public class SkyTvDefine {

	public enum SOURCE_SIGNAL_STATE {
		NOSIGNAL, HAS_SIGNAL
	}
}
