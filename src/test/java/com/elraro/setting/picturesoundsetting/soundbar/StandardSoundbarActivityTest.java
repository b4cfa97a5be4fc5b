/*
 * Starts StandardSoundbarActivity through the host and checks how it turns the TV into a Bluetooth
 * speaker: the adapter's name and scan mode, the LED setting, the third.get.soundbar.ui system
 * property and the texts on screen. It then checks how BACK, a phone-connect timeout and missing
 * Bluetooth undo or prevent this. Timing comes from host.waitFor and the main looper, so the
 * asserts depend on the 1 s first check and the 3 s screen-off delay named in the test comments.
 * The @After method turns Bluetooth support back on because the last test switches off a static
 * flag.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.elraro.de.api.SkyDEApi;
import com.elraro.setting.TvHost;
import com.elraro.system.api.TCSystemService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandardSoundbarActivityTest {

	private final TvHost host = new TvHost();

	@After
	public void bluetoothBack() {
		// ShadowBluetoothAdapter keeps this flag statically, so it must be reset for the tests
		// that follow.
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
	}

	private static String setting(String key) {
		return TCSystemService.getValue(key);
	}

	/**
	 * Substring match over every text, because names appear inside longer sentences such as "… is
	 * connected".
	 */
	private boolean shows(String text) {
		for (String t : host.texts()) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theTvBecomesASpeakerConnectsTheDescribedPhoneTurnsTheScreenOffAndBackRestoresIt() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertTrue(host.start(TvHost.intentFor(StandardSoundbarActivity.class.getName())) instanceof StandardSoundbarActivity);
		// 200 ms gives the start-up steps time to run before the adapter and settings are read.
		host.waitFor(200);
		assertEquals("电视音响", adapter.getName());
		assertEquals(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, adapter.getScanMode());
		assertEquals("SKY_CFG_TV_LED_CONTROL_FLASH", setting("SKY_CFG_TV_LED_CONTROL"));
		assertEquals("1", SystemProperties.get("third.get.soundbar.ui"));
		assertTrue(shows("connect to 电视音响"));

		// 200 + 1500 = 1700 ms after the start, which is 700 ms past the 1 s check.
		host.waitFor(1500); // the connector's first check, after 1 s, connects the bonded phone
		BluetoothDevice phone = adapter.getRemoteDevice("10:20:30:40:50:05");
		assertTrue(phone.isConnected());
		assertTrue(shows("My phone is connected"));
		assertEquals("SKY_CFG_TV_LED_CONTROL_HIGH_LIGHT", setting("SKY_CFG_TV_LED_CONTROL"));
		// The clock is now at 4700 ms, past the 3 s delay that follows the connect at about 1 s,
		// so the sound-separate setting should have turned true.
		host.waitFor(3000);
		assertEquals("true", setting("SKY_CFG_TV_SOUND_SEPERATE"));

		host.key("BACK");
		// BACK finishes the activity and leaves nothing on the host's stack, and each setting it
		// changed is expected back at its TV value.
		assertNull(host.top());
		assertFalse(phone.isConnected());
		assertEquals(TCSystemService.getValue("TVNAME"), adapter.getName());
		assertEquals(BluetoothAdapter.SCAN_MODE_NONE, adapter.getScanMode());
		assertEquals("SKY_CFG_TV_LED_CONTROL_CLOSE", setting("SKY_CFG_TV_LED_CONTROL"));
		assertEquals("false", setting("SKY_CFG_TV_SOUND_SEPERATE"));
		assertEquals("0", SystemProperties.get("third.get.soundbar.ui"));
	}

	@Test
	public void leavingRightAfterThePhoneConnectsLeavesTheScreenOn() {
		host.start(TvHost.intentFor(StandardSoundbarActivity.class.getName()));
		// The connect comes at about 1 s. Leaving at 1.7 s and then waiting 3.5 s reaches 5.2 s,
		// past the 4 s mark when the screen would have gone off, so the "false" shows that leaving
		// cancels the pending step.
		host.waitFor(1700); // the phone connects; the screen is to go off 3 s later
		host.key("BACK");
		host.waitFor(3500);
		assertEquals("false", setting("SKY_CFG_TV_SOUND_SEPERATE"));
	}

	@Test
	public void onTimeoutItCountsDownAndSendsThePowerKeyAndAKeyRestartsTheWait() {
		StandardSoundbarActivity activity = (StandardSoundbarActivity) host.start(TvHost.intentFor(StandardSoundbarActivity.class.getName()));
		// The listener method is called directly instead of running the checker through its ticks.
		activity.onPhoneConnectTimeout(); // the connector gave up (after about 116 s)
		host.settle();
		assertTrue(shows("turns off in"));
		// Any key removes the countdown, and the second timeout call starts it again from the
		// beginning.
		host.key("DPAD_DOWN");
		assertFalse(shows("turns off in"));
		activity.onPhoneConnectTimeout();
		// The key recorder keeps every key for the whole JVM, so the count is taken first and only
		// keys injected after it are checked.
		int keys = SkyDEApi.getInjectedKeys().size();
		// 62 s on the main looper covers the countdown, and exactly one key, the power key, is
		// expected from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		host.settle();
		List<String> injected = SkyDEApi.getInjectedKeys();
		assertEquals(keys + 1, injected.size());
		assertEquals("SKY_KEY_POWER", injected.get(keys));
		assertNull(host.top());
	}

	@Test
	public void withNoBluetoothItClosesAtOnce() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Built with Robolectric directly instead of the host so the activity can be checked for
		// finishing inside setup.
		ActivityController<StandardSoundbarActivity> c = Robolectric.buildActivity(StandardSoundbarActivity.class,
				new Intent(TvHost.app(), StandardSoundbarActivity.class)).setup();
		assertTrue(c.get().isFinishing());
		// "0" shows that the activity did not mark the soundbar UI as shown before closing.
		assertEquals("0", SystemProperties.get("third.get.soundbar.ui"));
		// Runs the rest of the lifecycle so the finished activity is not left live.
		c.pause().stop().destroy();
	}
}
