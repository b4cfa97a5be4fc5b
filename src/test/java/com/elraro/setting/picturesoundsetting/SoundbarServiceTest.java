/*
 * Drives the soundbar service through TV broadcasts and checks what it does to the LED setting,
 * the Bluetooth adapter and the host's list of running services. A test can point the host.device
 * system property at a description file in a temporary folder, and the @After method clears that
 * property. The first test switches soundbar mode on, enters, waits past the service's 2 s phone
 * check and exits with the soundbar extra. The second exits without that extra and then sends an
 * A2DP connection change that the still-running service must handle.
 */
package com.elraro.setting.picturesoundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.elraro.setting.TvHost;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCSwitchSetData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SoundbarServiceTest {

	/**
	 * TemporaryFolder gives each test its own folder and deletes it afterwards, so a
	 * device.properties file written here does not reach another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TvHost host = new TvHost();

	@After
	public void defaultDevice() {
		// System properties belong to the whole JVM, so without clearing a later test would still
		// read this test's temporary description.
		System.clearProperty("host.device");
	}

	/** A TV with its speaker and the user's phone both connected. */
	private void speakerAndPhoneConnected() throws Exception {
		File device = tmp.newFile("device.properties");
		// Two bonded, connected devices, keyed by address with dashes: the speaker at …02 is the
		// one the first test expects to be dropped on entry, and the phone at …05 is the one
		// expected to open the LED after the check.
		Files.writeString(device.toPath(), "bt.on=true\n"
				+ "bt.10-20-30-40-50-02.name=Living room speaker\nbt.10-20-30-40-50-02.class=0x240414\n"
				+ "bt.10-20-30-40-50-02.bonded=true\nbt.10-20-30-40-50-02.connected=true\n"
				+ "bt.10-20-30-40-50-05.name=My phone\nbt.10-20-30-40-50-05.class=0x5A020C\n"
				+ "bt.10-20-30-40-50-05.bonded=true\nbt.10-20-30-40-50-05.connected=true\n");
		System.setProperty("host.device", device.getPath());
	}

	private static String led() {
		return TCSystemService.getValue("SKY_CFG_TV_LED_CONTROL");
	}

	@Test
	public void enterFlashesTheLedDropsTheSpeakerAndOpensTheLedForThePhoneExitRestoresTheTv() throws Exception {
		speakerAndPhoneConnected();
		TCSwitchSetData on = new TCSwitchSetData();
		on.setName("SKY_CFG_TV_SOUNDBAR_MODE");
		on.setOn(true);
		// The switch is set before the broadcast so the service already sees soundbar mode when it
		// enters.
		TCSystemService.getInstance(null).setData(on); // the TV is in soundbar mode
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice speaker = adapter.getRemoteDevice("10:20:30:40:50:02");

		host.broadcast(new Intent("com.android.sky.EnterSoundbarMode"));
		// The broadcast alone starts the service, and it is expected first in the list.
		assertTrue(host.services.get(0) instanceof SoundbarService);
		assertEquals("SKY_CFG_TV_LED_CONTROL_FLASH", led());
		assertFalse(speaker.isConnected());
		// 2500 ms puts the clock 500 ms past the 2 s check, so that check has run once before the
		// LED is read.
		host.waitFor(2500); // the service looks for a connected phone after 2 s
		assertEquals("SKY_CFG_TV_LED_CONTROL_OPEN", led());

		// The name and scan mode are set to soundbar values first, so the asserts after the exit
		// show that the exit reset them.
		adapter.setName("电视音响");
		adapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		host.broadcast(new Intent("com.android.sky.ExitSoundbar").putExtra("soundbar", true));
		assertEquals("SKY_CFG_TV_LED_CONTROL_CLOSE", led());
		// The expected name is read from the TVNAME setting rather than written out, so it follows
		// whatever description is in use.
		assertEquals(TCSystemService.getValue("TVNAME"), adapter.getName());
		assertEquals(BluetoothAdapter.SCAN_MODE_NONE, adapter.getScanMode());
		assertFalse(adapter.isEnabled());
		assertTrue(host.services.isEmpty());
	}

	@Test
	public void exitWithoutSoundbarKeepsTheTvAndTheServiceHearsBluetoothAfterIt() {
		// No description is set up here, so the default one applies, and the intent carries no
		// soundbar extra.
		host.broadcast(new Intent("com.android.sky.ExitSoundbar"));
		assertEquals(1, host.services.size());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals("SKY_CFG_TV_LED_CONTROL_CLOSE", led());
		// a connection change reaches the service's receiver, which reads the adapter state
		host.broadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
		// Still one service: the receiver handles the connection change without stopping the
		// service or starting another.
		assertEquals(1, host.services.size());
	}
}
