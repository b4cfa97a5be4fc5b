package com.elraro.setting;

import android.os.SystemProperties;

import com.elraro.device.DeviceDescription;

import java.util.Properties;

/** Sets the Android side of the device description (stubs/device/device.properties) through Robolectric. */
public class TvDevice {

	public static void apply() {
		Properties p = DeviceDescription.load();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("prop.")) {
				SystemProperties.set(key.substring(5), p.getProperty(key).trim());
			}
		}
		TvRadio.apply(p);
	}
}
