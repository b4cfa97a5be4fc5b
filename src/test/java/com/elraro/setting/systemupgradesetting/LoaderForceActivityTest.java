/*
 * Opens LoaderForceActivity by class name after a package has been downloaded and checks its
 * countdown button: it counts down from 5 s, then installs by requesting a reboot. BACK cancels
 * it, and a click installs at once. The @After method destroys the live activities and restores
 * the default description.
 */
package com.elraro.setting.systemupgradesetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elraro.setting.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderForceActivityTest {

	private final TvHost host = new TvHost();

	@After
	public void tearDown() {
		UpgradeWorld.off(host);
	}

	/**
	 * The new_version extra is the version the page shows as "New version: …".
	 */
	private Activity force() {
		return host.start(new Intent().setClassName(TvHost.app(), LoaderForceActivity.class.getName())
				.putExtra("new_version", "V15.R01.1910"));
	}

	@Test
	public void theForcedUpgradeCountsDownOnItsButtonThenInstalls() throws Exception {
		UpgradeWorld.online();
		UpgradeWorld.downloaded(host);
		// BACK closes the prompt left by the download, so the force page opened next is the one
		// under test.
		host.key("BACK");
		Activity page = force();
		assertTrue(host.texts().toString(), host.texts().contains("New version: V15.R01.1910"));
		assertTrue(host.texts().toString(), host.texts().contains("Upgrade now (5s)"));
		host.waitFor(1000);
		assertTrue(host.texts().toString(), host.texts().contains("Upgrade now (4s)"));
		assertFalse(UpgradeWorld.service().isRebootRequested());
		// 1000 + 4000 = 5000 ms, matching the 5s first shown on the button, so the page has
		// finished and requested the reboot.
		host.waitFor(4000);
		assertTrue(page.isFinishing());
		assertTrue(UpgradeWorld.service().isRebootRequested());
	}

	@Test
	public void backCancelsAndAClickInstallsAtOnce() throws Exception {
		UpgradeWorld.online();
		UpgradeWorld.downloaded(host);
		host.key("BACK");
		Activity page = force();
		host.key("BACK");
		// 6 s is longer than the 5 s countdown, so the missing reboot shows that BACK cancelled
		// it, not that it had not yet fired.
		host.waitFor(6000);
		assertTrue(page.isFinishing());
		assertFalse(UpgradeWorld.service().isRebootRequested());

		// A fresh page for the second half, where ENTER installs without waiting.
		page = force();
		host.key("ENTER");
		assertTrue(page.isFinishing());
		assertTrue(UpgradeWorld.service().isRebootRequested());
	}
}
