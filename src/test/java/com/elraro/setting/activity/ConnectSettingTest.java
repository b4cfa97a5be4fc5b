/*
 * Checks the network connection page. One test reads the status rows from a device description
 * written to a temp folder and named by the "host.device" property, which is cleared after each
 * test. The other presses ENTER on ethernet under the default description and expects the status
 * to change on the same page.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectSettingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TvHost host = new TvHost();

	@After
	public void defaultDevice() {
		System.clearProperty("host.device");
	}

	/**
	 * Returns the text right after the label. If the label is missing, indexOf gives -1 and this
	 * returns the first text, so the assertion then fails on a wrong value.
	 */
	private static String after(List<String> texts, String label) {
		return texts.get(texts.indexOf(label) + 1);
	}

	@Test
	public void rowsShowTheStatusTheDeviceDescriptionGives() throws Exception {
		File device = tmp.newFile("device.properties");
		Files.writeString(device.toPath(), "ethernet.cable=true\nethernet.connected=true\nethernet.ip=10.0.0.7\n"
				+ "hotspot.state=ENABLED\n");
		System.setProperty("host.device", device.getPath());
		assertTrue(host.start(TvHost.intentFor("android.settings.AIRPLANE_MODE_SETTINGS")) instanceof ConnectSetting);
		List<String> texts = host.texts();
		assertEquals("Not connected", after(texts, "Wi-Fi"));
		assertEquals("Connected", after(texts, "Ethernet"));
		// Hotspot's state is two entries after its label, because one other text sits between
		// them.
		assertEquals("On", texts.get(texts.indexOf("Hotspot") + 2));
		assertTrue(texts.contains("Bluetooth"));
	}

	@Test
	public void enterOnEthernetConnectsByDhcpInPlace() {
		host.start(TvHost.intentFor("android.settings.AIRPLANE_MODE_SETTINGS"));
		assertEquals("Not connected", after(host.texts(), "Ethernet"));
		// DPAD_DOWN moves from Wi-Fi to Ethernet. ENTER connects by DHCP without leaving
		// ConnectSetting, and the row reads "Connected".
		host.keys("DPAD_DOWN", "ENTER");
		assertTrue(host.top() instanceof ConnectSetting);
		assertEquals("Connected", after(host.texts(), "Ethernet"));
	}
}
