/*
 * Tests the ethernet page's static setup. The page starts in DHCP mode, and one key sequence
 * switches to static and confirms the values shown. A separate NetApiForCommon then checks the
 * saved type, mode and address.
 */
package com.elraro.setting.connectsetting.net.ethernet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.net.api.NetApiForCommon;
import com.elraro.setting.TvHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EthernetActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void confirmingStaticConnectsWithTheShownValuesAndClosesThePage() {
		assertTrue(host.start(TvHost.intentFor(EthernetActivity.class.getName())) instanceof EthernetActivity);
		assertTrue(host.texts().contains("DHCP"));
		// DPAD_RIGHT switches the mode from DHCP to static, and the five DPAD_DOWN presses reach
		// the confirm button, which closes the page.
		host.keys("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertNull(host.top());
		// A new NetApiForCommon reads back the state the page left behind.
		NetApiForCommon net = new NetApiForCommon(null);
		assertEquals("ethernet", net.getNetType());
		assertEquals("static", net.getConnectMode());
		assertEquals("192.168.1.100", net.getIpInfo().ip);
	}
}
