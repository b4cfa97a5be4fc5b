/*
 * Sends float_ui broadcasts of type System to LoaderFloatActivity and checks the prompt texts and
 * what each key does. Those actions are requesting a reboot, recording a delayed prompt, opening
 * SystemUpgradeSetting or showing no prompt. Tests that need a downloaded package go online and
 * use UpgradeWorld.downloaded, which opens the upgrade screen, presses ENTER twice and waits 10.5
 * s. The @After method destroys the live activities and restores the default description.
 */
package com.elraro.setting.systemupgradesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.TvHost;
import com.elraro.setting.activity.SystemUpgradeSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoaderFloatActivityTest {

	private final TvHost host = new TvHost();

	@After
	public void tearDown() {
		UpgradeWorld.off(host);
	}

	/**
	 * Builds a System prompt with the given view and handler types and serializes it with toBytes
	 * into the "params" extra, next to a "sleep" extra of 10.
	 */
	private static Intent prompt(LoaderViewStatus view, LoaderParams.UpdateHandlerType handler) {
		LoaderParams p = new LoaderParams();
		p.viewType = view;
		p.version = "V15.R01.1910";
		p.handlerType = handler;
		p.updateType = LoaderParams.UpdateType.System;
		return new Intent("com.obbetia.broadcast.loader.float_ui").putExtra("type", LoaderParams.UpdateType.System)
				.putExtra("params", p.toBytes()).putExtra("sleep", 10);
	}

	@Test
	public void aDownloadedUpdatePromptsAndUpdateNowInstallsIt() throws Exception {
		UpgradeWorld.online();
		UpgradeWorld.downloaded(host);
		assertTrue(host.top() instanceof LoaderFloatActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
				"The update package is downloaded", "Install it now? The TV will restart", "Update now", "Later")));
		// ENTER means "Update now": the service records a reboot request and the prompt closes,
		// leaving nothing on top.
		host.key("ENTER");
		assertTrue(UpgradeWorld.service().isRebootRequested());
		assertEquals(null, host.top());
	}

	@Test
	public void laterAsksForTheDelayAndUpdateNowOpensTheUpgradeScreen() throws Exception {
		UpgradeWorld.device();
		host.broadcast(prompt(LoaderViewStatus.NEW, LoaderParams.UpdateHandlerType.COMMON));
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
				"A new system version is available", "New version: V15.R01.1910")));
		// BACK means "Later": the service records the NEW view among its delayed prompts.
		host.key("BACK");
		assertEquals(Arrays.asList(LoaderViewStatus.NEW), UpgradeWorld.service().getDelayedPrompts());

		host.broadcast(prompt(LoaderViewStatus.NEW, LoaderParams.UpdateHandlerType.COMMON));
		// A second prompt, this time accepted, opens the upgrade screen instead of installing.
		host.key("ENTER");
		assertTrue(host.top() instanceof SystemUpgradeSetting);
	}

	@Test
	public void noPromptWhileTheUpgradeScreenIsInFront() throws Exception {
		UpgradeWorld.device();
		host.start(TvHost.intentFor("android.settings.SYSTEM_UPGRADE"));
		// With the upgrade screen in front, the broadcast does not put a prompt over it.
		host.broadcast(prompt(LoaderViewStatus.NEW, LoaderParams.UpdateHandlerType.COMMON));
		assertTrue(host.top() instanceof SystemUpgradeSetting);
	}

	@Test
	public void aForcedPromptCountsDownAndInstalls() throws Exception {
		UpgradeWorld.online();
		UpgradeWorld.downloaded(host);
		// BACK closes the download's prompt without installing, which the next assert confirms
		// before the forced prompt arrives.
		host.key("BACK");
		assertFalse(UpgradeWorld.service().isRebootRequested());
		host.broadcast(prompt(LoaderViewStatus.INSTALL, LoaderParams.UpdateHandlerType.FORCE));
		assertTrue(host.texts().toString(), host.texts().contains("5s"));
		// BACK does not stop a forced prompt: 1 s later it shows 4s, and at 5 s in all a reboot is
		// requested.
		host.key("BACK");
		host.waitFor(1000);
		assertTrue(host.texts().toString(), host.texts().contains("4s"));
		host.waitFor(4000);
		assertTrue(UpgradeWorld.service().isRebootRequested());
		assertEquals(null, host.top());
	}
}
