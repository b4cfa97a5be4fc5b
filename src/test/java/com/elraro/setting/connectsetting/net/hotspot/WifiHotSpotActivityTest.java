/*
 * Tests the Wi-Fi hotspot page. It checks that switching on uses the stored password and the TV
 * name as SSID, that the page follows a hotspot closed elsewhere, and that an edited password is
 * saved and applied. The password is kept under key_hotspot_password in the persistent shared
 * values.
 */
package com.elraro.setting.connectsetting.net.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.elraro.setting.TvHost;
import com.elraro.setting.connectsetting.net.NetManager;
import com.elraro.setting.data.ShareDataManager;

import com.elraro.system.api.TCSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiHotSpotActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void switchOnOpensTheHotspotWithTheStoredPassword() {
		// The password must be stored before the page starts, since switching on reads it.
		ShareDataManager.setSharedValue("persistent", "key_hotspot_password", "mypass123");
		host.start(TvHost.intentFor(WifiHotSpotActivity.class.getName()));
		assertTrue(host.texts().contains("Off"));
		// DPAD_RIGHT on the switch row turns the hotspot on.
		host.key("DPAD_RIGHT");
		assertTrue(host.texts().contains("On"));
		assertTrue(host.texts().contains("Hotspot opened"));
		WifiManager wm = (WifiManager) TvHost.app().getSystemService(Context.WIFI_SERVICE);
		// The hotspot's SSID is the system TVNAME value.
		assertEquals(TCSystemService.getValue("TVNAME"), wm.getWifiApConfiguration().SSID);
		assertEquals("mypass123", wm.getWifiApConfiguration().preSharedKey);
	}

	@Test
	public void aHotspotClosedElsewhereShowsOff() {
		host.start(TvHost.intentFor(WifiHotSpotActivity.class.getName()));
		host.key("DPAD_RIGHT");
		assertTrue(host.texts().contains("On"));
		// A separate manager closes the hotspot, and after 200 ms the page shows "Off".
		new NetManager(null).closeWifiHotSpot(); // another app closes it
		host.waitFor(200);
		assertTrue(host.texts().contains("Off"));
	}

	@Test
	public void anEditedPasswordPersistsAndRestartsTheHotspot() {
		host.start(TvHost.intentFor(WifiHotSpotActivity.class.getName()));
		// The hotspot is switched on first. The focus then moves to the password to edit it, two
		// characters are deleted from the end and abcd is typed, before moving down to confirm.
		host.keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_CENTER", "MOVE_END", "DEL", "DEL", "text:abcd", "DPAD_DOWN", "DPAD_CENTER");
		// The result, 123456abcd, shows that the two deletions left 123456.
		assertTrue(host.texts().contains("123456abcd"));
		assertEquals("123456abcd", ShareDataManager.getSharedValue("persistent", "key_hotspot_password", null));
		WifiManager wm = (WifiManager) TvHost.app().getSystemService(Context.WIFI_SERVICE);
		assertEquals("123456abcd", wm.getWifiApConfiguration().preSharedKey);
	}
}
