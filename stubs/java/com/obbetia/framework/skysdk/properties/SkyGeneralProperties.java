// Stand-in for the vendor SDK's general (server) property names.
package com.obbetia.framework.skysdk.properties;

public class SkyGeneralProperties {

	/** Names of the entries in general_config.xml. */
	public enum GeneralPropKey {
		CURRENT_SERVER, CURRENT_PUSH_SERVER
	}
}
