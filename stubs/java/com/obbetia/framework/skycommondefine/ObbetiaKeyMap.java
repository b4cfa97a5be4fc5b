// Stand-in for the vendor's remote key names.
package com.obbetia.framework.skycommondefine;

public class ObbetiaKeyMap {

	public enum ObbetiaKey {
		SKY_KEY_POWER
	}
}
