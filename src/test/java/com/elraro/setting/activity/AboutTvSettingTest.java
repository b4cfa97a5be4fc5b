/*
 * Checks the About TV page by driving a TvHost, which starts activities from intents, replays key
 * names and collects the texts on screen. Most tests use the device description the host reads by
 * default. The IP test writes its own description to a temp file and points the "host.device"
 * system property at it. That property is cleared after every test, so a connected device never
 * leaks into the next one. Free storage and the ID row are fed through Robolectric's StatFs shadow
 * and TCSystemService before the page is started.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.TvHost;
import com.elraro.setting.abouttvsetting.AboutTvData;
import com.elraro.setting.abouttvsetting.tvinformation.TvInformationActivity;
import com.elraro.system.api.TCSystemService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutTvSettingTest {

	/**
	 * JUnit builds a new test instance for each test, so every test gets a fresh host with an
	 * empty activity stack and started-intent list.
	 */
	private final TvHost host = new TvHost();

	@After
	public void defaultDevice() {
		// The IP test sets this property. Clearing it makes the next test fall back to the default
		// device description, where ethernet is not connected.
		System.clearProperty("host.device");
	}

	@Test
	public void aboutPageShowsTheDeviceRowsAndItsMenuItemsOpenTheirPages() {
		host.start(TvHost.intentFor("android.settings.DEVICE_INFO_SETTINGS"));
		assertTrue(host.top() instanceof AboutTvSetting);
		List<String> texts = host.texts();
		for (String shown : Arrays.asList("Model", "E6000-55E6000", "OS version", "6.0.190301-5011902",
				"TV name", "Living room", "Free storage", "3.60G", "ID", "00:1A:2B:3C:4D:5E",
				"TV information", "System upgrade")) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		// Under the default description the page must leave the IP row out entirely, not show it
		// with an empty value.
		assertFalse("no IP row while not connected: " + texts, texts.contains("IP address"));

		// The first menu item has focus at start, so ENTER opens TV information. BACK returns, and
		// DPAD_DOWN then ENTER picks the second item.
		host.key("ENTER");
		assertTrue(host.top() instanceof TvInformationActivity);
		host.key("BACK");
		host.keys("DPAD_DOWN", "ENTER");
		// The upgrade screen is checked through the last intent the host recorded, not through the
		// top activity.
		assertEquals(SystemUpgradeSetting.class.getName(),
				host.started.get(host.started.size() - 1).getComponent().getClassName());
	}

	@Test
	public void ipRowShowsTheAddressWhileConnected() throws Exception {
		File device = File.createTempFile("device", ".properties");
		device.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(device)) {
			out.write(Files.readAllBytes(Paths.get("stubs/device/device.properties")));
			// The line is appended after the copied description, so when the file is loaded as
			// properties it overrides any earlier ethernet.connected value.
			out.write("\nethernet.connected=true\n".getBytes("UTF-8"));
		}
		System.setProperty("host.device", device.getPath());
		host.start(TvHost.intentFor(AboutTvSetting.class.getName()));
		List<String> texts = host.texts();
		int row = texts.indexOf("IP address");
		assertTrue(texts.toString(), row >= 0);
		// The texts come in screen order, so the address is the entry right after its label.
		assertEquals("192.168.1.100", texts.get(row + 1));
	}

	@Test
	public void betaBuildShowsTheOsRowGoldWithTheCrownAndSurvivesASecondUpdate() {
		host.start(TvHost.intentFor(MainActivity.class.getName()));
		// The build version is set before AboutTvSetting is started, because the page reads it
		// when it builds its rows. The "beta" suffix is what should turn the OS row gold.
		SystemProperties.set("ro.build.skyversion", "V15.R01.1902beta");
		AboutTvSetting about = (AboutTvSetting) host.start(TvHost.intentFor(AboutTvSetting.class.getName()));
		TextView label = find(about.getWindow().getDecorView(), "OS beta");
		assertEquals(about.getColor(R.color.setting_text_gold), label.getCurrentTextColor());
		// The row's parent holds three children with the crown. After updateData gets a second
		// beta entry the count must still be three, so the crown is not added twice.
		assertEquals(3, ((ViewGroup) label.getParent()).getChildCount());
		about.aboutTvSettingLayout.updateData(Arrays.asList(new AboutTvData("Model", "x"),
				new AboutTvData("OS beta", "y", true)));
		// settle lets the posted rebuild run before the new value "y" is looked for.
		host.settle();
		assertTrue(host.texts().contains("y"));
		assertEquals(3, ((ViewGroup) label.getParent()).getChildCount());
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose text equals the
	 * label, or null when none matches.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void storageIsTheFreeSpaceInGigabytesOrMegabytesAndIdIsTheMacUpperCased() {
		host.start(TvHost.intentFor(MainActivity.class.getName()));
		// Robolectric's StatFs shadow uses 4096-byte blocks, so 512*256 = 131072 available blocks
		// gives 536870912 bytes = 512 MiB, shown as "512.00M". Later, 1536*256 blocks gives 1.5
		// GiB, shown as "1.50G". The units are 1024-based.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 8192 * 256, 512 * 256, 512 * 256);
		// The MAC is stored in lower case so that the upper-casing on the ID row is actually
		// tested.
		TCSystemService.putValue("MAC", "a0:b1:c2:d3:e4:f5");
		host.start(TvHost.intentFor(AboutTvSetting.class.getName()));
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("512.00M"));
		assertTrue(texts.toString(), texts.contains("A0:B1:C2:D3:E4:F5"));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 8192 * 256, 1536 * 256, 1536 * 256);
		// The page is started again after the stats change, because it reads free space only when
		// it is built.
		host.start(TvHost.intentFor(AboutTvSetting.class.getName()));
		assertTrue(host.texts().contains("1.50G"));
	}
}
