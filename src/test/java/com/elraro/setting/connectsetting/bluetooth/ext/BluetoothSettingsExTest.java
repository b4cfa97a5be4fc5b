/*
 * Tests the Bluetooth settings screen against the devices that the default description puts in
 * range. Helpers walk the decor view: find locates a visible TextView by its text, rowOf climbs
 * from it to the enclosing row class, and groupOf and showsIcon read that row's class and first
 * image. The tests cover grouping, pairing and connection changes, turning the radio off and on,
 * icons by device class, and a scan started elsewhere.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.TvHost;
import com.elraro.setting.TvRadio;
import com.elraro.setting.connectsetting.bluetooth.BluetoothActivity;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTConnectedView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTPairUnconnetView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTUnPairView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

/** The Bluetooth settings screen over the described devices in range (stubs/device/device.properties). */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSettingsExTest {

	/**
	 * Each test gets a fresh host, so the adapter state and the shown screen begin from the
	 * description.
	 */
	private final TvHost host = new TvHost();

	private void open() {
		assertTrue(host.start(TvHost.intentFor("android.settings.BLUETOOTH_SETTINGS")) instanceof BluetoothActivity);
		// The 200 ms wait lets the name row take the focus, so that later key presses start from
		// that row.
		host.waitFor(200); // the name row takes the focus
	}

	/** The row (connected, paired or unpaired view) that shows the device name, or null. */
	private View rowOf(String name) {
		View text = find(host.top().getWindow().getDecorView(), name);
		// Climbs parent by parent from the matched text and stops when a parent is not a View, as
		// at the top of the tree. It gives null if no row class encloses the text or the text is
		// not shown.
		for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v instanceof SkyBTConnectedView || v instanceof SkyBTPairUnconnetView || v instanceof SkyBTUnPairView) {
				return v;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		// A view that is not VISIBLE is skipped with its whole subtree, so rows inside a hidden
		// group are not found.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The search is depth-first in child order and returns the first exact match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private Class<?> groupOf(String name) {
		View row = rowOf(name);
		// A null result means no visible row shows that name, which is how the tests check that a
		// group is hidden.
		return row == null ? null : row.getClass();
	}

	/** Whether the row's icon (its first image) shows the drawable: the same pixels. */
	private boolean showsIcon(String name, int drawable) {
		ImageView icon = firstImage(rowOf(name));
		// This assumes the row exists and that its icon is a BitmapDrawable; otherwise the call
		// throws instead of returning false.
		Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// Comparing pixels lets the same resource match even when it was decoded into a different
		// Bitmap object.
		return shown.sameAs(((BitmapDrawable) host.top().getDrawable(drawable)).getBitmap());
	}

	private static ImageView firstImage(View v) {
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		// The loop runs only when v is a ViewGroup, so any other non-image view yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ImageView found = firstImage(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void listsTheDevicesInRangeInTheirGroupsUnderTheTvName() {
		open();
		// The adapter takes its name from the system TVNAME value, and opening the screen starts
		// discovery.
		assertEquals(com.elraro.system.api.TCSystemService.getValue("TVNAME"), BluetoothAdapter.getDefaultAdapter().getName());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(SkyBTConnectedView.class, groupOf("Wireless keyboard"));
		assertEquals(SkyBTPairUnconnetView.class, groupOf("Living room speaker"));
		assertEquals(SkyBTUnPairView.class, groupOf("Obbetia_RC"));
		assertEquals(SkyBTUnPairView.class, groupOf("Headphones"));
	}

	@Test
	public void pairConnectDisconnectAndUnpairMoveTheDeviceBetweenGroups() {
		open();
		// ENTER on the first unpaired row pairs the remote, which then moves to the
		// paired-but-unconnected group.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER"); // past the two paired rows
		BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("10:20:30:40:50:01");
		assertEquals(BluetoothDevice.BOND_BONDED, remote.getBondState());
		assertEquals(SkyBTPairUnconnetView.class, groupOf("Obbetia_RC"));
		// ENTER on the paired row connects it, and ENTER again disconnects it.
		host.key("ENTER");
		assertEquals(SkyBTConnectedView.class, groupOf("Obbetia_RC"));
		host.key("ENTER");
		assertEquals(SkyBTPairUnconnetView.class, groupOf("Obbetia_RC"));
		// DPAD_RIGHT moves to the row's second action, which unpairs, so the bond state returns to
		// BOND_NONE.
		host.keys("DPAD_RIGHT", "ENTER");
		assertEquals(BluetoothDevice.BOND_NONE, remote.getBondState());
		assertEquals(SkyBTUnPairView.class, groupOf("Obbetia_RC"));
	}

	@Test
	public void leftAndRightOnTheNameRowTurnBluetoothOffAndOn() {
		open();
		// DPAD_LEFT on the name row turns the adapter off, which shows "Off" and hides the device
		// rows.
		host.key("DPAD_LEFT");
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(host.texts().contains("Off"));
		assertEquals(null, groupOf("Wireless keyboard"));
		// DPAD_RIGHT turns it back on, and the paired and unpaired groups come back.
		host.key("DPAD_RIGHT");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(SkyBTPairUnconnetView.class, groupOf("Living room speaker"));
		assertEquals(SkyBTUnPairView.class, groupOf("Headphones"));
	}

	@Test
	public void theIconFollowsTheDeviceClass() {
		open();
		assertTrue(showsIcon("Wireless keyboard", R.drawable.bt_icon_keyboard));
		assertTrue(showsIcon("Living room speaker", R.drawable.bt_icon_soundbox));
		assertTrue(showsIcon("Headphones", R.drawable.bt_icon_headset));
		assertTrue(showsIcon("Obbetia_RC", R.drawable.bt_icon_uncategorized));
		assertFalse(showsIcon("Obbetia_RC", R.drawable.bt_icon_keyboard));
		// HidProfile maps raw class values straight to drawables; these two values are expected to
		// give the mouse and keyboard icons.
		assertEquals(R.drawable.bt_icon_mouse, HidProfile.getHidClassDrawable(btClass(0x000580)));
		assertEquals(R.drawable.bt_icon_keyboard, HidProfile.getHidClassDrawable(btClass(0x0005C0)));
	}

	private static BluetoothClass btClass(int value) {
		// Builds a BluetoothClass from a raw int by calling its int constructor through
		// ReflectionHelpers.
		return ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, value));
	}

	@Test
	public void aScanStartedElsewhereRebuildsTheUnpairedGroupWithoutStaleRows() {
		open();
		// Waiting one discovery period plus 100 ms lets the screen's own scan end first.
		host.waitFor(TvRadio.DISCOVERY_MS + 100);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// another app scans: the unpaired rows go (2 -> 0), then come back as found
		BluetoothAdapter.getDefaultAdapter().startDiscovery();
		host.settle();
		// Each unpaired name appears once after the rebuild, so no stale copy is left.
		assertEquals(1, Collections.frequency(host.texts(), "Obbetia_RC"));
		assertEquals(1, Collections.frequency(host.texts(), "Headphones"));
		// The unpaired group's container holds exactly two children.
		assertEquals(2, ((ViewGroup) rowOf("Headphones").getParent()).getChildCount());
	}
}
