// Stand-in for the vendor SDK's system properties; hands on to android.os.SystemProperties.
package com.obbetia.framework.skysdk.properties;

import android.os.SystemProperties;

public class SkySystemProperties {

	public static String getProperty(String key) {
		return SystemProperties.get(key);
	}

	public static void setProperty(String key, String value) {
		SystemProperties.set(key, value);
	}
}
