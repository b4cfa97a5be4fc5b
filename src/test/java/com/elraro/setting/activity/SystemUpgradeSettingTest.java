/*
 * Checks the system upgrade screen against an UpgradeWorld, which sets up the device, the network
 * and the upgrade offer. UpgradeWorld.online optionally takes extra description lines, and
 * UpgradeWorld.device sets up no network. tearDown always calls UpgradeWorld.off with the host, so
 * no world carries over between tests. The flow tested is: offer shown, download with percent
 * updates, MD5 check, install and reboot request, then the new version shown once the screen is
 * reopened.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elraro.setting.TvHost;
import com.elraro.setting.systemupgradesetting.LoaderSharedPrefs;
import com.elraro.setting.systemupgradesetting.UpgradeWorld;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemUpgradeSettingTest {

	private final TvHost host = new TvHost();

	@After
	public void tearDown() {
		UpgradeWorld.off(host);
	}

	private Activity open() {
		return host.start(TvHost.intentFor("android.settings.SYSTEM_UPGRADE"));
	}

	@Test
	public void upgradeDownloadsTheOfferAndInstallsIt() throws Exception {
		UpgradeWorld.online();
		Activity screen = open();
		assertTrue(screen instanceof SystemUpgradeSetting);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("Model: E6000-55E6000"));
		assertTrue(texts.toString(), texts.contains("Latest version: V15.R01.1910"));
		assertTrue(texts.toString(), texts.contains("Download now"));
		assertTrue(texts.toString(), texts.contains("Faster start-up.\nNew picture modes.\nFixes for Wi-Fi and Bluetooth."));

		host.key("ENTER");
		assertTrue(host.texts().toString(), host.texts().contains("Download in background"));
		// The simulated download needs just under ten seconds, so 10500 ms of waiting ends with
		// the install button shown.
		host.waitFor(10500);
		assertTrue(host.texts().toString(), host.texts().contains("Install now"));

		host.key("ENTER");
		// Installing finishes the screen and asks the service for a reboot. Reopening then shows
		// V15.R01.1910 as the installed version.
		assertTrue(screen.isFinishing());
		assertTrue(UpgradeWorld.service().isRebootRequested());
		open();
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("System version: V15.R01.1910"));
		assertTrue(texts.toString(), texts.contains("Your system is up to date"));
	}

	@Test
	public void theScreenSeesEachStateInOrderAndEveryPercent() throws Exception {
		UpgradeWorld.online();
		open();
		host.key("ENTER");
		host.waitFor(10500);
		List<String> states = new ArrayList<>();
		int percents = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TCSetting")) {
			if (item.msg.startsWith("uiHandler, handlerMessage(), type = ")) {
				String s = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
				// Repeated consecutive states are collapsed, so a log of NEW, NEW, DOWNLOAD,
				// DOWNLOAD, MD5 gives [NEW, DOWNLOAD, MD5].
				if (states.isEmpty() || !states.get(states.size() - 1).equals(s)) {
					states.add(s);
				}
			} else if (item.msg.equals("MMMMM onHandler(), cmd = LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST")) {
				percents++;
			}
		}
		assertEquals("[NEW, DOWNLOAD, MD5, INSTALL]", states.toString());
		// One percent broadcast per step, from 1 to 100, is expected, and the stored percent ends
		// at 100.
		assertEquals(100, percents);
		assertEquals(100, LoaderSharedPrefs.getDownloadPercent());
	}

	@Test
	public void withoutAnOfferTheScreenSaysLatestVersion() throws Exception {
		// An empty upgrade.version line means the server offers no upgrade.
		UpgradeWorld.online("upgrade.version=");
		open();
		assertTrue(host.texts().toString(), host.texts().contains("Your system is up to date"));
		assertFalse(host.texts().contains("Download now"));
	}

	@Test
	public void withoutANetworkTheScreenSaysSo() throws Exception {
		// device() without online() leaves no network, so only the installed version V15.R01.1902
		// is shown.
		UpgradeWorld.device();
		open();
		assertTrue(host.texts().toString(), host.texts().contains("No network. Connect to check for updates"));
		assertTrue(host.texts().contains("System version: V15.R01.1902"));
	}

	@Test
	public void aRepairAnswerBlocksKeysAndShowsTheRepairTip() throws Exception {
		UpgradeWorld.online("upgrade.handler=REPAIR");
		Activity screen = open();
		assertTrue(host.texts().toString(), host.texts().contains("The system is being repaired, please do not turn off the TV"));
		assertFalse(host.texts().contains("Download now"));
		// While repairing, ENTER and BACK are swallowed: the screen stays open, no prompt is
		// queued and the loader state stays NEW.
		host.keys("ENTER", "BACK");
		assertFalse(screen.isFinishing());
		assertEquals(0, UpgradeWorld.service().getDelayedPrompts().size());
		assertEquals(com.elraro.loader.LoaderViewStatus.NEW, UpgradeWorld.service().getState());
	}
}
