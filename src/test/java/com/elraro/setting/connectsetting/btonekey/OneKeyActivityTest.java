/*
 * Tests one-key remote pairing, which the remote's broadcast starts. describe() writes a temporary
 * device description and points host.device at it, and @After clears that property. The tests
 * check pairing, connecting and closing, cancelling with BACK, failing after three scans with no
 * remote in range, turning Bluetooth on first, and not starting again once a remote is bonded.
 */
package com.elraro.setting.connectsetting.btonekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.elraro.setting.TvHost;
import com.elraro.setting.TvRadio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** One-key remote pairing, started by the remote's broadcast, over the described devices in range. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyActivityTest {

	private final TvHost host = new TvHost();

	@After
	public void defaultDescription() {
		System.clearProperty("host.device");
	}

	/**
	 * Writes the text to a temp properties file that is deleted when the JVM exits, and points
	 * host.device at it for this test only.
	 */
	private static void describe(String text) throws Exception {
		File f = File.createTempFile("device", ".properties");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		System.setProperty("host.device", f.getPath());
	}

	private void oneKey() {
		// The activity is reached through this broadcast, not started directly.
		host.broadcast(new Intent("com.obbetia.broadcast.bluetooth.pare.onekey"));
	}

	private static BluetoothDevice remote() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("10:20:30:40:50:01");
	}

	@Test
	public void theBroadcastPairsAndConnectsTheRemoteInRangeThenCloses() {
		oneKey();
		assertTrue(host.top() instanceof OneKeyActivity);
		// 2500 ms covers the scan, bonding and connecting of the remote in range.
		host.waitFor(2500);
		assertEquals(BluetoothDevice.BOND_BONDED, remote().getBondState());
		assertTrue(remote().isConnected());
		assertTrue(host.texts().toString(), host.texts().contains("Remote connected"));
		// After a further 3500 ms the success page has closed.
		host.waitFor(3500);
		assertNull(host.top());
	}

	@Test
	public void backCancels() {
		oneKey();
		host.key("BACK");
		assertNull(host.top());
		// Waiting 3000 ms after BACK shows the remote was never connected, so cancelling stopped
		// the pairing.
		host.waitFor(3000);
		assertTrue(!remote().isConnected());
	}

	@Test
	public void withNoRemoteInRangeItShowsTheErrorAfterThreeScans() throws Exception {
		// Only headphones are in range with Bluetooth on, so there is no remote to find.
		describe("bt.on=true\nbt.10-20-30-40-50-04.name=Headphones\nbt.10-20-30-40-50-04.class=0x240404\n");
		oneKey();
		// The page gives up only after three full discovery periods, and the extra 500 ms lets the
		// error show.
		host.waitFor(3 * TvRadio.DISCOVERY_MS + 500);
		assertTrue(host.texts().toString(), host.texts().contains("No remote found"));
		host.waitFor(2000);
		assertNull(host.top());
	}

	@Test
	public void itTurnsBluetoothOnFirstAndDoesNotStartWhenARemoteIsBonded() throws Exception {
		// This description leaves out bt.on, and the adapter is enabled afterwards, so the page
		// turned Bluetooth on itself.
		describe("bt.10-20-30-40-50-01.name=coocaa_dev12\nbt.10-20-30-40-50-01.class=0x00050C\n");
		oneKey();
		host.waitFor(2500);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(BluetoothDevice.BOND_BONDED, remote().getBondState());
		host.waitFor(3500);
		// Counting the started intents before the second broadcast shows that a bonded remote
		// makes the broadcast start nothing.
		int started = host.started.size();
		oneKey();
		assertEquals(started, host.started.size());
	}
}
