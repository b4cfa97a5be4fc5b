package com.elraro.setting;

import android.app.Instrumentation;
import android.os.SystemProperties;

import com.elraro.device.DeviceDescription;

import java.util.Properties;

/** Sets the Android side of the device description (stubs/device/device.properties) through Robolectric. */
public class TvDevice {

	public static void apply() {
		// A TV has no touch screen: the first focusable view takes the focus, as on the device.
		new Instrumentation().setInTouchMode(false);
		Properties p = DeviceDescription.load();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("prop.")) {
				SystemProperties.set(key.substring(5), p.getProperty(key).trim());
			}
		}
	}
}
