/*
 * Checks the audio-only screen opened by its intent action: a 5-second countdown, after which
 * SKY_CFG_TV_SOUND_SEPERATE holds "true" and the screen is blank. Volume keys keep the screen
 * open, while other keys close it and store "false". Key 759 closes it and leaves "true".
 */
package com.elraro.setting.picturesoundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;
import com.elraro.system.api.TCSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioOnlyActivityTest {

	private final TvHost host = new TvHost();

	private static String screenOff() {
		return TCSystemService.getValue("SKY_CFG_TV_SOUND_SEPERATE");
	}

	@Test
	public void audioOnlyCountsDownTurnsTheScreenOffAndAnyKeyButVolumeTurnsItBackOn() {
		assertTrue(host.start(TvHost.intentFor("android.settings.SOUND_SETTINGS.AudioOnly")) instanceof AudioOnlyActivity);
		assertEquals("5", host.texts().get(0));
		// 6000 ms covers the five-second countdown.
		host.waitFor(6000);
		assertEquals("true", screenOff());
		assertTrue(host.texts().isEmpty());
		host.key("VOLUME_UP");
		assertTrue(host.top() instanceof AudioOnlyActivity);
		host.key("DPAD_LEFT");
		assertNull(host.top());
		assertEquals("false", screenOff());
	}

	@Test
	public void aKeyDuringTheCountdownCancelsIt() {
		host.start(TvHost.intentFor("android.settings.SOUND_SETTINGS.AudioOnly"));
		// A key before the countdown ends closes the screen, and the later wait proves the
		// screen-off value was never set.
		host.key("DPAD_DOWN");
		assertNull(host.top());
		host.waitFor(6000);
		assertEquals("false", screenOff());
	}

	@Test
	public void longPowerLeavesWithTheScreenStillOff() {
		host.start(TvHost.intentFor("android.settings.SOUND_SETTINGS.AudioOnly"));
		host.waitFor(6000);
		host.key("759");
		assertNull(host.top());
		assertEquals("true", screenOff());
	}
}
