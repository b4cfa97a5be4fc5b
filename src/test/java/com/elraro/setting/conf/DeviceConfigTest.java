/*
 * Checks how DeviceConfig builds the type-model string and the UI version from system properties
 * and the vendor version file. Versions whose form allows it are shortened, and others are kept
 * whole.
 */
package com.elraro.setting.conf;

import static org.junit.Assert.assertEquals;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {

	@Test
	public void versionsAreShortenedWhereTheirFormAllowsElseShownWhole() {
		SystemProperties.set("ro.build.skytype", "E6000");
		SystemProperties.set("ro.build.skymodel", "55E6000");
		// Type and model are joined with a hyphen.
		assertEquals("E6000-55E6000", DeviceConfig.getUITvTypeModel());
		// /system/vendor/ElraroVersion holds 6.00.T190301
		SystemProperties.set("ro.build.skyversion", "V15.R01.1902");
		// The vendor version 6.00.T190301 becomes 6.0.190301, and a V15.R01.1902 build version is
		// cut to 5011902.
		assertEquals("6.0.190301-5011902", DeviceConfig.getUIVersion());
		SystemProperties.set("ro.build.skyversion", "5.00.1902");
		// A build version without that form, such as 5.00.1902, is appended unchanged.
		assertEquals("6.0.190301-5.00.1902", DeviceConfig.getUIVersion());
	}
}
