/*
 * Tests the find-my-remote page for three cases: a bonded remote, no bonded remote, and no
 * Bluetooth support. The page is started through its action and, for a bonded remote, rings it
 * over GATT. A test can point the host.device property at another description, and the @After
 * method clears it so later tests use the default one.
 */
package com.elraro.setting.connectsetting.bluetooth.gatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.elraro.setting.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** Find my remote: the find-me plug-in rings the bonded remote through GATT. */
@RunWith(RobolectricTestRunner.class)
public class GattFindMeActivityTest {

	private final TvHost host = new TvHost();

	@After
	public void defaultDescription() {
		// Clearing the property returns later tests to the default description.
		System.clearProperty("host.device");
	}

	private void findMyRemote() {
		assertTrue(host.start(TvHost.intentFor("com.elraro.setting.action.FIND_MY_REMOTE")) instanceof GattFindMeActivity);
	}

	private boolean shows(String part) {
		// Matches substrings, since the shown texts can carry more than the searched part.
		return host.texts().stream().anyMatch(t -> t.contains(part));
	}

	@Test
	public void theBondedRemoteIsConnectedAndRings() {
		// This description has the remote already bonded.
		System.setProperty("host.device", "stubs/device/remote-paired.properties");
		findMyRemote();
		// 2500 ms gives time to connect and write to GATT.
		host.waitFor(2500);
		BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("10:20:30:40:50:01");
		assertTrue(remote.isConnected());
		// The latest bytes written through the remote's first GATT connection are {2}, and the
		// screen reports the same value.
		assertArrayEquals(new byte[] {2}, shadowOf(shadowOf(remote).getBluetoothGatts().get(0)).getLatestWrittenBytes());
		assertTrue(host.texts().toString(), shows("ringing: 2"));
	}

	@Test
	public void withNoBondedRemoteItShowsItsCodeAndCloses() {
		// The default description has no bonded remote, so the page shows error code 100.
		findMyRemote();
		host.waitFor(200);
		assertTrue(host.texts().toString(), shows("Error code: 100"));
		// After a further 5000 ms the page has closed by itself.
		host.waitFor(5000);
		assertNull(host.top());
	}

	@Test
	public void withNoBluetoothItSaysSoAndCloses() {
		// When Bluetooth is not supported, a toast appears and the page closes within 200 ms.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		host.start(TvHost.intentFor("com.elraro.setting.action.FIND_MY_REMOTE"));
		host.waitFor(200);
		assertEquals("Bluetooth not exist !!", ShadowToast.getTextOfLatestToast());
		assertNull(host.top());
	}
}
