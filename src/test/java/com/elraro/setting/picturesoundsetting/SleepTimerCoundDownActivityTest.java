/*
 * Checks the screen opened by the sleep-timer broadcast: a 60-second countdown shown in seconds,
 * after which one SKY_KEY_POWER is injected and the screen closes. Any key closes it early.
 */
package com.elraro.setting.picturesoundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elraro.de.api.SkyDEApi;
import com.elraro.setting.TvHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerCoundDownActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void sleepTimerBroadcastCountsDownAMinuteThenSendsPower() {
		// Only keys added during the test are counted, measured from this starting size.
		int before = SkyDEApi.getInjectedKeys().size();
		host.broadcast(new Intent("com.obbetia.broadcast.sleeptimer.countdown"));
		assertTrue(host.top() instanceof SleepTimerCoundDownActivity);
		assertTrue(host.texts().get(0).startsWith("59 seconds until the TV turns off"));
		host.waitFor(30000);
		// After 30 s, the count has gone from 59 down to 29.
		assertTrue(host.texts().get(0).startsWith("29 "));
		host.waitFor(31000);
		assertNull(host.top());
		List<String> keys = SkyDEApi.getInjectedKeys();
		// Exactly one key is added, and it is the power key.
		assertEquals(before + 1, keys.size());
		assertEquals("SKY_KEY_POWER", keys.get(keys.size() - 1));
	}

	@Test
	public void anyKeyCancelsTheCountdown() {
		int before = SkyDEApi.getInjectedKeys().size();
		host.broadcast(new Intent("com.obbetia.broadcast.sleeptimer.countdown"));
		host.key("DPAD_DOWN");
		assertNull(host.top());
		// 61 s is past the full countdown, and still no key has been injected.
		host.waitFor(61000);
		assertEquals(before, SkyDEApi.getInjectedKeys().size());
	}
}
