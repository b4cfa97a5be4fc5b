/*
 * Tests the prompt that a mounted disk opens, driven through TvHost. media() starts
 * ShortcutMediaMountedActivity with a path and a mount flag as extras, and message() reads the
 * prompt's first shown text. The tests cover four cases: the label shown, opening with and without
 * a media app that has a launcher entry, which unmount closes the prompt, and the path shown in
 * place of a label.
 */
package com.elraro.setting.activity.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.elraro.setting.TvHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutMediaMountedActivityTest {

	/**
	 * Each test gets a fresh host, so the activity stack, the started intents and the shown texts
	 * begin empty.
	 */
	private final TvHost host = new TvHost();

	private void media(String path, boolean mount) {
		host.start(TvHost.withExtras(TvHost.intentFor(ShortcutMediaMountedActivity.class.getName()),
				"path=" + path + ",isMount=" + mount));
	}

	/**
	 * The tests read the first text host.texts() gives as the prompt's message line.
	 */
	private String message() {
		return host.texts().get(0);
	}

	@Test
	public void mountedDiskShowsItsLabelAndOpenWithoutTheMediaAppToasts() {
		media("file:///mnt/usb/sda1", true);
		assertEquals("New media\tKINGSTON\tdetected. Open it in Media?", message());
		host.keys("ENTER"); // open
		// With no app installed for that package, ENTER closes the prompt and shows a toast
		// instead of starting anything.
		assertNull(host.top());
		assertEquals("This app is not installed on the TV.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openStartsTheLocalMediaApp() {
		ComponentName media = new ComponentName("com.elraro.localmedia", "com.elraro.localmedia.Main");
		// The component is added and then given a MAIN/LAUNCHER filter, so the package manager can
		// resolve a launcher activity for that package when the prompt opens it.
		shadowOf(TvHost.app().getPackageManager()).addActivityIfNotPresent(media);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(TvHost.app().getPackageManager()).addIntentFilterForActivity(media, launcher);
		media("file:///mnt/usb/sda1", true);
		host.keys("ENTER");
		// host.started records intents in order, so its last entry is the one that ENTER produced.
		Intent started = host.started.get(host.started.size() - 1);
		assertEquals("com.elraro.localmedia", started.getComponent().getPackageName());
	}

	@Test
	public void unmountOfTheShownDiskClosesItAndOfAnotherKeepsIt() {
		media("file:///mnt/usb/sda1", true);
		// The unmount names a different disk from the one the prompt shows, so the prompt must
		// stay.
		media("file:///mnt/usb/sdb1", false);
		assertTrue(host.top() instanceof ShortcutMediaMountedActivity);
		assertEquals(1, host.stack.size()); // single top: the second intent went to the shown prompt
		assertTrue(message().contains("KINGSTON"));
		// Unmounting the disk the prompt shows closes it, and the stack is then empty.
		media("file:///mnt/usb/sda1", false);
		assertNull(host.top());
	}

	@Test
	public void diskTheServiceDoesNotListIsNamedByItsPath() {
		media("file:///mnt/usb/sdc4", true);
		assertEquals("New media\t/mnt/usb/sdc4\tdetected. Open it in Media?", message());
	}
}
