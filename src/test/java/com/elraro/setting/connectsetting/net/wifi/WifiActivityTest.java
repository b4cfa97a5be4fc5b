/*
 * Tests the Wi-Fi page against the access points in the default description. It covers the listed
 * order, connecting with the right password from the connect settings page, the page reopening
 * with an error after a wrong password, and static IP checking on the IP page.
 */
package com.elraro.setting.connectsetting.net.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;
import com.elraro.setting.activity.ConnectSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The access points in range come from stubs/device/device.properties. */
@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void scanListsTheAccessPointsInRange() {
		assertTrue(host.start(TvHost.intentFor("android.settings.WIFI_SETTINGS")) instanceof WifiActivity);
		List<String> texts = host.texts();
		// Everything from the first access point to the end must be the four APs in this order,
		// followed by the "Other network" entry.
		assertEquals(Arrays.asList("CafeFree", "HomeNet", "Neighbour", "OldRouter", "Other network"),
				texts.subList(texts.indexOf("CafeFree"), texts.size()));
	}

	@Test
	public void rightPasswordConnectsAndTheConnectPageShowsTheSsid() {
		// Starting from the airplane-mode action reaches the connect settings page, whose first
		// row opens Wi-Fi.
		host.start(TvHost.intentFor("android.settings.AIRPLANE_MODE_SETTINGS"));
		// DPAD_DOWN moves to HomeNet, ENTER opens its password entry, and DPAD_DOWN with ENTER
		// confirms the typed password.
		host.keys("ENTER", "DPAD_DOWN", "ENTER", "text:secret123", "DPAD_DOWN", "ENTER");
		assertEquals("HomeNet", host.texts().get(1));
		host.key("BACK");
		assertTrue(host.top() instanceof ConnectSetting);
		List<String> texts = host.texts();
		// Back on the connect page, the Wi-Fi row's value is the connected SSID.
		assertEquals("HomeNet", texts.get(texts.indexOf("Wi-Fi") + 1));
	}

	@Test
	public void wrongPasswordReopensThePageWithTheError() {
		host.start(TvHost.intentFor("android.settings.WIFI_SETTINGS"));
		// On the Wi-Fi page itself, HomeNet is one row down.
		host.keys("DPAD_DOWN", "ENTER", "text:wrongpass", "DPAD_DOWN", "ENTER");
		List<String> texts = host.texts();
		// The reopened page names the network, with a tab before the SSID.
		assertTrue(texts.toString(), texts.contains("Password for\tHomeNet"));
		assertTrue(texts.contains("Wrong password"));
	}

	@Test
	public void staticIpIsRejectedAbove255AndSavedWhenValid() {
		host.start(TvHost.intentFor("android.settings.WIFI_SETTINGS"));
		// connect to the open AP, open its IP page, choose static, raise the first digit: 292.168.0.23
		host.keys("ENTER", "DPAD_RIGHT", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_DOWN", "ENTER", "DPAD_UP", "ENTER",
				"DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertTrue(host.texts().contains("Invalid IP address"));
		// back to 192.168.0.23 and confirm
		host.keys("DPAD_UP", "DPAD_UP", "DPAD_UP", "DPAD_UP", "ENTER", "DPAD_DOWN", "ENTER",
				"DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertTrue(host.texts().toString(), host.texts().contains("IP settings saved"));
	}
}
