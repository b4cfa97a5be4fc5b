/*
 * Checks soundbar mode, entered from the sound settings list item after a 10-second tips
 * countdown, or at once through the enter broadcast. Entering stores SKY_CFG_TV_SOUNDBAR_MODE
 * "true", sets the third.get.issoundbarmode system property, broadcasts a float-UI clear and
 * blanks the screen, which then swallows BACK. The mode is left, with "false" stored, by the exit
 * broadcast or by a player state report of STATE_PASSIVE_EXITED. A key during the tips cancels it.
 */
package com.elraro.setting.picturesoundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;

import com.elraro.setting.TvHost;
import com.elraro.system.api.TCSystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundbarActivityTest {

	private final TvHost host = new TvHost();

	private static String mode() {
		return TCSystemService.getValue("SKY_CFG_TV_SOUNDBAR_MODE");
	}

	/**
	 * True if the application sent the float-UI clear broadcast at any point in the test.
	 */
	private static boolean floatUiCleared() {
		for (Intent i : shadowOf(TvHost.app()).getBroadcastIntents()) {
			if ("com.obbetia.broadcast.clear.float.ui".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theSoundbarItemCountsDownEntersSoundbarModeAndTheExitBroadcastLeavesIt() {
		host.start(TvHost.intentFor("android.settings.SOUND_SETTINGS"));
		// Seventeen DOWNs reach the soundbar item; each wait lets the list settle before the next
		// key.
		for (int i = 0; i < 17; i++) {
			host.keys("DPAD_DOWN", "wait:300");
		}
		host.key("ENTER");
		assertTrue(host.top() instanceof SoundbarActivity);
		assertTrue(host.texts().get(0).contains("【soundbar】"));
		// The tips countdown starts at 10 and reads 7 after 3 s.
		assertTrue(host.texts().get(1).startsWith("10 seconds"));
		host.waitFor(3000);
		assertTrue(host.texts().get(1).startsWith("7 seconds"));
		// 3 s plus 8 s passes the end of the 10-second countdown.
		host.waitFor(8000);
		assertEquals("true", mode());
		assertEquals("true", SystemProperties.get("third.get.issoundbarmode"));
		assertTrue(floatUiCleared());
		assertTrue(host.texts().isEmpty());
		host.key("BACK"); // swallowed in soundbar mode
		assertTrue(host.top() instanceof SoundbarActivity);
		host.broadcast(new Intent("com.obbetia.broadcast.soundbar.exit"));
		assertEquals("false", mode());
		assertTrue(host.top() == null || !(host.top() instanceof SoundbarActivity));
	}

	@Test
	public void theEnterBroadcastEntersAtOnceThePlayerExitLeavesAndAKeyDuringTheTipsCancels() {
		host.broadcast(new Intent("com.obbetia.broadcast.soundbar.enter"));
		assertTrue(host.top() instanceof SoundbarActivity);
		assertEquals("true", mode());
		SkyData state = new SkyData();
		state.add("value", "STATE_PASSIVE_EXITED");
		// The state arrives over SkyApplication's broadcast channel, and settle delivers it.
		SkyApplication.broadcast("player", "state", state.toBytes()); // the player reports it has exited
		host.settle();
		assertNull(host.top());
		assertEquals("false", mode());

		// Started directly, the screen shows the tips countdown, and DPAD_LEFT cancels it.
		host.start(new Intent(TvHost.app(), SoundbarActivity.class));
		host.key("DPAD_LEFT");
		assertNull(host.top());
		// 12 s outlasts the countdown, which shows the mode was never entered.
		host.waitFor(12000);
		assertEquals("false", mode());
	}
}
