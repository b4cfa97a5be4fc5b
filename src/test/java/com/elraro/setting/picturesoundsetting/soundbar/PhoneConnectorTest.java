/*
 * Tests PhoneConnector by calling its checker runnable and onReceive directly instead of waiting
 * on timers, with each listener callback recorded as a string in events. Before each connector is
 * built, a wakelock-quit broadcast marks the TV as on. The first test counts retries, then counts
 * checker runs up to the timeout. The second follows a successful connect and a disconnect.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothA2dpSink;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.elraro.setting.TvHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneConnectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TvHost host = new TvHost();
	/**
	 * Callback log in call order; the tests compare whole lists, so an extra or reordered callback
	 * fails them.
	 */
	private final List<String> events = new ArrayList<>();

	@After
	public void defaultDevice() {
		System.clearProperty("host.device");
	}

	/**
	 * Each call builds a new connector on the application context, with a listener that writes
	 * into the shared events list.
	 */
	private PhoneConnector connector() {
		PhoneConnector c = new PhoneConnector(TvHost.app());
		c.setPhoneConnectorListener(new PhoneConnector.IPhoneConnector() {
			public void onPhoneConnectAuto(String phoneName) { events.add("auto " + phoneName); }
			public void onPhoneConnectSuccess(String phoneName) { events.add("success " + phoneName); }
			public void onPhoneConnectTimeout() { events.add("timeout"); }
			public void onPhoneConnectAutoFail() { events.add("autofail"); }
			public void onPhoneDisconnect() { events.add("disconnect"); }
		});
		return c;
	}

	/**
	 * Only EXTRA_STATE is put on the intent; it carries no device extra.
	 */
	private static Intent sink(int state) {
		return new Intent(BluetoothA2dpSink.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, state);
	}

	@Test
	public void aBondedPhoneIsTriedTwiceThenAutoFailAndTheCheckTimesOutOnTick24() throws Exception {
		// a paired phone that does not answer (its class offers no sound source)
		File device = tmp.newFile("device.properties");
		Files.writeString(device.toPath(), "bt.on=true\n"
				+ "bt.10-20-30-40-50-05.name=Old phone\nbt.10-20-30-40-50-05.class=0x00020C\nbt.10-20-30-40-50-05.bonded=true\n");
		System.setProperty("host.device", device.getPath());
		host.broadcast(new Intent("com.obbetia.broadcast.wakelock.quit")); // the TV is on
		PhoneConnector c = connector();
		// One direct run is one checker tick, which the loop below counts as tick 1.
		c.phoneCheckerRunnable.run();
		// settle lets the posted attempt reach the listener before the log is checked.
		host.settle();
		assertEquals(List.of("auto Old phone"), events);
		// After these three failure reports the log holds one more attempt and then autofail, so
		// retries stop after the second attempt.
		c.onReceive(TvHost.app(), sink(BluetoothProfile.STATE_DISCONNECTED)); // the attempt failed
		host.settle();
		c.onReceive(TvHost.app(), sink(BluetoothProfile.STATE_DISCONNECTED));
		host.settle();
		c.onReceive(TvHost.app(), sink(BluetoothProfile.STATE_DISCONNECTED));
		assertEquals(List.of("auto Old phone", "auto Old phone", "autofail"), events);
		// Ticks 2 to 23 are 22 more runs that must add nothing; the next run, the 24th, is the one
		// expected to report the timeout.
		for (int tick = 2; tick < 24; tick++) {
			c.phoneCheckerRunnable.run();
		}
		assertEquals(3, events.size());
		c.phoneCheckerRunnable.run();
		assertEquals("timeout", events.get(3));
	}

	@Test
	public void aPhoneThatConnectsIsReportedAndItsDisconnectToo() {
		// The default description is used, so the phone it names, My phone, is the one expected to
		// connect.
		host.broadcast(new Intent("com.obbetia.broadcast.wakelock.quit")); // the TV is on, the described phone in range
		PhoneConnector c = connector();
		// startChecker schedules the checker, but the test still runs one tick itself rather than
		// waiting for that schedule.
		c.startChecker();
		c.phoneCheckerRunnable.run();
		// Both the attempt and the success are expected after one tick and one settle.
		host.settle(); // the phone's sound link comes up
		assertEquals(List.of("auto My phone", "success My phone"), events);
		c.disconnectPhone();
		host.settle();
		assertEquals("disconnect", events.get(2));
		// Stops the connector that startChecker set going.
		c.stopAll();
	}
}
