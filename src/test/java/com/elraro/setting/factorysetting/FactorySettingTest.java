/*
 * Drives the factory menu with TvHost key presses and checks each of its four items by what it
 * changes: enabling sources, copying logs, the power-on mode and the quick demo mode. Each test
 * starts the menu from its launcher intent, moves to an item with DPAD_DOWN and presses ENTER.
 * Items are reached by position: 0 for sources, 1 for logs, 2 for the power-on mode and 3 for
 * demo. The device's hardware comes from a properties file whose path is put in the host.device
 * system property. Results are read back from toasts, on-screen texts and TCSystemService values.
 */
package com.elraro.setting.factorysetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;
import com.elraro.setting.factorysetting.tcsystemfunction.SystemFunction;
import com.elraro.system.api.TCSystemService;
import com.elraro.tv.api.system.SkyTvSystemApi;
import com.elraro.tv.define.object.Source;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FactorySettingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TvHost host = new TvHost();

	@After
	public void plainDevice() {
		// The property points into the temporary folder, which the rule deletes after each test,
		// so leaving it set would hand the next test a description file that no longer exists.
		System.clearProperty("host.device");
	}

	/** A device description whose USB disks are the given folders (none when empty). */
	private void disks(String disks) throws Exception {
		// tv.external always lists the same four inputs, so only usb.disks varies between tests;
		// an empty string gives a device with no disks.
		File f = tmp.newFile("device.properties");
		Files.write(f.toPath(), ("tv.external=AV,HDMI1,HDMI2,HDMI3\nusb.disks=" + disks + "\n").getBytes());
		System.setProperty("host.device", f.getPath());
	}

	private void startMenu() {
		host.start(TvHost.intentFor(FactorySetting.class.getName()));
	}

	@Test
	public void tvSourceSelectListsTheInputsAndAClickDisablesOne() {
		startMenu();
		// ENTER on the first item opens the source list.
		host.key("ENTER");
		// The list keeps the order of the tv.external line.
		assertEquals(Arrays.asList("AV", "HDMI1", "HDMI2", "HDMI3"), host.texts());
		// One DOWN moves the focus from AV to HDMI1, and ENTER disables that input.
		host.keys("DPAD_DOWN", "ENTER");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("take effect on reboot"));
		// A separate API object reads the stored flags, so the disable is checked outside the
		// menu; AV was not clicked and stays enabled.
		SkyTvSystemApi api = new SkyTvSystemApi(null);
		assertFalse(api.getExternalSourceEnable(new Source("HDMI1")));
		assertTrue(api.getExternalSourceEnable(new Source("AV")));
	}

	@Test
	public void leavingTheMenuReleasesItsScreen() {
		startMenu();
		host.key("BACK");
		assertNull(host.top());
		// Popping the screen is not enough: the static factoryInstance must be cleared as well.
		assertNull(FactorySetting.factoryInstance);
	}

	@Test
	public void tvSourceSelectWithNoInputsShowsAPlaceholderThatDoesNothing() throws Exception {
		File f = tmp.newFile("device.properties");
		// There is no tv.external line here, so the device has no inputs and the list holds only
		// the placeholder.
		Files.write(f.toPath(), "usb.disks=\n".getBytes());
		System.setProperty("host.device", f.getPath());
		startMenu();
		host.key("ENTER");
		assertEquals(Arrays.asList("not external source fount"), host.texts());
		// Pressing the placeholder leaves the menu on top and shows no toast.
		host.key("ENTER");
		assertTrue(host.top() instanceof FactorySetting);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveLogToUsbCopiesBothLogsToTheFirstDisk() throws Exception {
		File sda = new File(tmp.getRoot(), "sda1"), sdb = new File(tmp.getRoot(), "sdb1");
		// The ", " separator carries a space, which the parsed disk paths must not keep.
		disks(sda + ", " + sdb);
		startMenu();
		host.keys("DPAD_DOWN", "ENTER");
		assertEquals("保存log文件成功", ShadowToast.getTextOfLatestToast());
		for (String name : new String[] { "log.txt", "log.txt.1" }) {
			// Each log under /data must arrive byte for byte on the first disk and not on the
			// second.
			assertArrayEquals(Files.readAllBytes(new File("/data", name).toPath()),
					Files.readAllBytes(new File(sda, name).toPath()));
			assertFalse(new File(sdb, name).exists());
		}
	}

	@Test
	public void powerOnModeTogglesBetweenStandbyAndBoot() {
		startMenu();
		assertTrue(host.texts().contains("开机模式:开机待机"));
		// Two DOWNs reach the power-on item; each ENTER flips between standby and boot and stores
		// the matching SKY_CFG_TV_POWER_ON_MODE value.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertTrue(host.texts().contains("开机模式:开机记忆"));
		assertEquals("SKY_CFG_TV_POWER_ON_MODE_BOOT", TCSystemService.getValue("SKY_CFG_TV_POWER_ON_MODE"));
		host.key("ENTER");
		assertTrue(host.texts().contains("开机模式:开机待机"));
		assertEquals("SKY_CFG_TV_POWER_ON_MODE_STANDBY", TCSystemService.getValue("SKY_CFG_TV_POWER_ON_MODE"));
	}

	@Test
	public void quickDemoModeTogglesOnAndOff() {
		startMenu();
		// Three DOWNs reach quick demo, whose value is stored as the strings "true" and "false".
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertTrue(host.texts().contains("快速演示模式:开"));
		assertEquals("true", TCSystemService.getValue("SKY_SYSTEM_ENV_QUICK_DEMO_MODE"));
		host.key("ENTER");
		assertTrue(host.texts().contains("快速演示模式:关"));
		assertEquals("false", TCSystemService.getValue("SKY_SYSTEM_ENV_QUICK_DEMO_MODE"));
	}

	@Test
	public void saveLogFailsWithNoDisk() throws Exception {
		disks("");
		startMenu();
		// With no disks listed, getUsbPath returns null rather than an empty array, and saving the
		// log then reports failure.
		assertNull(SystemFunction.getInstance().getUsbPath());
		host.keys("DPAD_DOWN", "ENTER");
		assertEquals("保存log文件失败...请检查log文件是否存在/U盘是否接上", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usbPathsAreTheMountedDisksInOrderWithoutSpaces() throws Exception {
		File sda = new File(tmp.getRoot(), "sda1"), sdb = new File(tmp.getRoot(), "sdb1");
		disks(sda + "," + sdb);
		startMenu();
		// Paths come back in the order they were listed, and both folders exist once the menu has
		// started, so the device setup creates them.
		assertArrayEquals(new String[] { sda.getPath(), sdb.getPath() }, SystemFunction.getInstance().getUsbPath());
		assertTrue(sda.isDirectory() && sdb.isDirectory());
	}
}
