/*
 * Opens the General page's sub-screens (system, personal and security settings) directly, using a
 * launcher intent whose params extra names the setting key. Each test then checks what the screen
 * stored, broadcast or requested. Most screens load their data on worker threads, so tests wait
 * with until, which calls host.settle up to 100 times until a text shows or a condition holds.
 * Results are read from TCSystemService, ShareDataManager, the log, Robolectric shadows of the
 * application, PowerManager and WifiManager, and from the texts of the latest dialog. The device
 * description and the UI cache are reset after every test.
 */
package com.elraro.setting.generalsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.elraro.net.api.NetApiForWifi;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.TvHost;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.system.api.TCSystemService;
import com.obbetia.framework.skysdk.util.SkyData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The General page's sub-screens, started as the page starts them (AppUtils.startApp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneralSubSettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TvHost host = new TvHost();

	@After
	public void plainDevice() {
		System.clearProperty("host.device");
		// The cache is reached through a singleton, so entries left by one test would otherwise be
		// seen by the next.
		GeneralSettingUICache.getInstance().clearCache();
	}

	private Activity open(Class<? extends Activity> cls, String params) {
		// from=TCSetting together with the params key decides which sub-screen the activity shows.
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(TvHost.app(), cls.getName());
		return host.start(i.putExtra("from", "TCSetting").putExtra("params", params));
	}

	/** Lets the page's worker threads (data loading, copying) finish until the screen shows text. */
	private void until(String text) {
		// At most 100 rounds are run; the final assert prints the screen's texts, so a timeout
		// shows what was on screen instead.
		for (int i = 0; i < 100 && !host.texts().contains(text); i++) {
			host.settle();
		}
		assertTrue(host.texts().toString(), host.texts().contains(text));
	}

	/** The screen-saver setup runs on its own thread and shows nothing: its result is in the log and the broadcast. */
	private void until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			host.settle();
		}
		// Checks again after the loop, so running out of rounds fails the test.
		assertTrue(done.getAsBoolean());
	}

	private static boolean logged(String msg) {
		// Compares whole messages, so any count inside the text must match exactly.
		return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
	}

	private static Intent screenSaverBroadcast() {
		// Returns only the first screen-saver broadcast; null means none was sent.
		return shadowOf(TvHost.app()).getBroadcastIntents().stream()
				.filter(b -> "obbetia.action.set.location.screensaver".equals(b.getAction())).findFirst().orElse(null);
	}

	private void device(String text) throws Exception {
		// newFile() without a name makes a fresh file on each call.
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes());
		System.setProperty("host.device", f.getPath());
	}

	private static int reboots() {
		// Counts the reboot requests made during this test.
		return shadowOf((PowerManager) TvHost.app().getSystemService(Context.POWER_SERVICE)).getTimesRebooted();
	}

	private static String dialogText() {
		List<String> texts = new java.util.ArrayList<>();
		// Walks the dialog's view tree and joins every text with " | ", so one contains check
		// covers the title and the buttons.
		TvHost.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return String.join(" | ", texts);
	}

	@Test
	public void languageConfirmChangesTheLocaleAndAsksForAReboot() {
		open(GeneralSystemSetting.class, "SKY_CFG_TV_LANGUAGE");
		until("English");
		// The language options are the last two texts on screen, Chinese before English.
		assertEquals(Arrays.asList("Chinese", "English"), host.texts().subList(host.texts().size() - 2, host.texts().size()));
		// UP moves the focus from English to Chinese, ENTER opens the confirm dialog, and the next
		// ENTER accepts it.
		host.keys("DPAD_UP", "ENTER");
		assertTrue(dialogText().contains("OK"));
		host.key("ENTER");
		// The locale changes both in the JVM default and in the app configuration, a broadcast
		// announces the change, and exactly one reboot follows.
		assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
		assertEquals(Locale.SIMPLIFIED_CHINESE, TvHost.app().getResources().getConfiguration().getLocales().get(0));
		assertTrue(shadowOf(TvHost.app()).getBroadcastIntents().stream()
				.anyMatch(b -> "com.obbetia.broadcast.language.change".equals(b.getAction())));
		assertEquals(1, reboots());
	}

	@Test
	public void edidConfirmStoresTheChoiceAndAsksForAReboot() {
		// Storing 2K first puts the focus on 2K, so a single DOWN reaches 4K; the two ENTERs pick
		// it and confirm.
		TCSystemService.putValue("SKY_CFG_TV_EDID", "SKY_CFG_TV_EDID_2K");
		open(GeneralSystemSetting.class, "SKY_CFG_TV_EDID");
		until("4K");
		assertTrue(host.texts().containsAll(Arrays.asList("Off", "2K", "4K")));
		host.keys("DPAD_DOWN", "ENTER", "ENTER");
		assertEquals("SKY_CFG_TV_EDID_4K", TCSystemService.getValue("SKY_CFG_TV_EDID"));
		assertEquals(1, reboots());
	}

	@Test
	public void backOnTheTvNameScreenKeepsTheStoredName() {
		// The screen must show whatever name is stored and keep it after BACK.
		String name = TCSystemService.getValue("TVNAME");
		open(PersonallySetting.class, "SKY_CFG_TV_TVNAME");
		until(name);
		host.key("BACK");
		assertEquals(name, TCSystemService.getValue("TVNAME"));
	}

	@Test
	public void customTvNameIsStoredAndRestartsHotspotAndRenamesBluetooth() throws Exception {
		// Hotspot and Bluetooth start switched on, so the rename has a running hotspot to restart
		// and an adapter to rename.
		device("hotspot.state=ENABLED\nbt.on=true\n");
		ShareDataManager.setSharedValue("persistent", "key_hotspot_password", "secret123");
		TCSystemService.putValue("TVNAME", "Den");
		Activity page = open(PersonallySetting.class, "SKY_CFG_TV_TVNAME");
		until("Den");
		// Three DELs erase "Den", and the letter keys type lower case, giving "kids"; ENTER saves
		// the name and finishes the page.
		host.keys("DEL", "DEL", "DEL", "K", "I", "D", "S", "ENTER");
		assertTrue(page.isFinishing());
		assertEquals("kids", TCSystemService.getValue("TVNAME"));
		// The hotspot is reconfigured with the new name as its SSID, keeps the password stored
		// under key_hotspot_password, and ends up enabled again.
		WifiConfiguration ap = ((WifiManager) TvHost.app().getSystemService(Context.WIFI_SERVICE)).getWifiApConfiguration();
		assertEquals("kids", ap.SSID);
		assertEquals("secret123", ap.preSharedKey);
		assertEquals(NetworkDefs.HotspotState.AP_STATE_ENABLED, new NetApiForWifi(null).getHotspotState());
		assertEquals("kids", BluetoothAdapter.getDefaultAdapter().getName());
	}

	@Test
	public void tvNameIsAPresetOrAtMostEightTypedCharacters() {
		TCSystemService.putValue("TVNAME", "Den");
		open(PersonallySetting.class, "SKY_CFG_TV_TVNAME");
		until("Den");
		// Ten letters are typed, but only the first eight are kept: "abcdefgh".
		host.keys("DEL", "DEL", "DEL", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "ENTER");
		assertEquals("abcdefgh", TCSystemService.getValue("TVNAME"));
		open(PersonallySetting.class, "SKY_CFG_TV_TVNAME");
		until("abcdefgh");
		// The first UP moves the caret to the start of the typed name, as on the TV.
		host.keys("DPAD_UP", "DPAD_UP", "DPAD_UP", "ENTER");
		// After the first UP, the next two UPs and ENTER store the preset "Bedroom 1" in place of
		// the typed name.
		assertEquals("Bedroom 1", TCSystemService.getValue("TVNAME"));
	}

	@Test
	public void screenSaverImportCopiesTheFittingPicturesOfTheUsbDisk() {
		// The device description's USB disk holds morning.png (1280x720), night.png (1920x1080),
		// panorama.png (2560x1080) and readme.txt in ScreenSaver/.
		open(PersonallySetting.class, "SKY_CFG_TV_SWITCH_SCREENSAVER");
		// The setup shows nothing on screen, so the test waits for its broadcast.
		until(() -> screenSaverBroadcast() != null);
		// Two of the three pictures fit: panorama.png is 2560 wide, over the 1920 limit, and
		// readme.txt is not a picture.
		assertTrue(logged("onScreenSaverSetSuccess : 2"));
		// Copied pictures land in the app-private cache_screensaver directory.
		File saved = TvHost.app().getDir("cache_screensaver", Context.MODE_PRIVATE);
		assertEquals(Arrays.asList("morning.png", "night.png"), sorted(saved.list()));
		assertEquals("release_start", screenSaverBroadcast().getStringExtra("request"));
	}

	@Test
	public void screenSaverWithoutDiskSaysSo() throws Exception {
		// Empty usb.disks and sd.card mean there is no external device, so the log reports false
		// and no broadcast is sent.
		device("usb.disks=\nsd.card=\n");
		open(PersonallySetting.class, "SKY_CFG_TV_SWITCH_SCREENSAVER");
		until(() -> logged("onExternalDeviceExist : false"));
		assertEquals(null, screenSaverBroadcast());
	}

	@Test
	public void screenSaverTakesAtMostTenJpgOrPngOfAtMost1920x1080AndPrefersTheSdCard() throws Exception {
		File card = new File(tmp.getRoot(), "sdcard"), usb = new File(tmp.getRoot(), "sda1");
		// The card gets 12 fitting pictures with upper, lower and mixed-case .jpg, .jpeg and .png
		// names, some exactly 1920 wide or 1080 tall.
		File folder = new File(card, "ScreenSaver");
		for (int i = 0; i < 4; i++) {
			picture(folder, "p" + i + ".JPG", 64, 36);
			picture(folder, "q" + i + ".jpeg", 1920, 10);
			picture(folder, "r" + i + ".Png", 10, 1080);
		}
		// 1921 wide and 1081 tall are each one pixel over the limit, so both files are skipped, as
		// is the .webp file.
		picture(folder, "wide.png", 1921, 10);
		picture(folder, "tall.jpg", 10, 1081);
		picture(folder, "other.webp", 64, 36);
		// A fitting picture on the USB disk is ignored because the card is read instead.
		picture(new File(usb, "ScreenSaver"), "usb.png", 64, 36);
		device("usb.disks=" + usb + "\nsd.card=" + card + "\n");
		open(PersonallySetting.class, "SKY_CFG_TV_SWITCH_SCREENSAVER");
		until(() -> screenSaverBroadcast() != null);
		// Twelve candidates are cut down to ten.
		assertTrue(logged("onScreenSaverSetSuccess : 10"));
		List<String> saved = sorted(TvHost.app().getDir("cache_screensaver", Context.MODE_PRIVATE).list());
		assertEquals(10, saved.size());
		for (String name : saved) {
			// Every kept name starts with p, q or r and a digit, so no rejected file and nothing
			// from the USB disk got through.
			assertTrue(name, name.matches("[pqr]\\d\\..*"));
		}

	}

	private static List<String> sorted(String[] names) {
		// File.list gives no order, so the names are sorted in place before comparing.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static void picture(File dir, String name, int w, int h) throws Exception {
		dir.mkdirs();
		// The class runs in native graphics mode, so this is a real bitmap and the file holds real
		// encoded pixels whose size the page can read.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// The format follows the extension: .png in any case gives PNG, .webp gives lossless
			// WebP, and anything else gives JPEG.
			b.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void locationPickStoresProvinceAndCity() {
		Activity page = open(SecureSetting.class, "SKY_CFG_TV_SET_LOCATION");
		until("北京");
		List<String> shown = host.texts();
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Not set", "北京", "广东", "香港")));
		// 北京, 上海, 天津, 重庆 (municipalities), then 广东, whose cities show when it has the focus
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
		assertTrue(host.texts().containsAll(Arrays.asList("广州", "深圳")));
		// Two RIGHTs move into 广东's cities and onto 深圳; ENTER stores the choice and closes the
		// page.
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
		assertTrue(page.isFinishing());
		// The choice is saved as "province,city" in both stores, and the reopened screen shows it
		// as "province-city".
		assertEquals("广东,深圳", ShareDataManager.getSharedValue("set_location", ""));
		assertEquals("广东,深圳", TCSystemService.getValue("SKY_CFG_TV_SET_LOCATION"));
		open(SecureSetting.class, "SKY_CFG_TV_SET_LOCATION");
		until("广东-深圳");
	}

	@Test
	public void resetWritesTheRequestWithTheBoxAndShowsFinished() {
		// A location is stored beforehand so the test can see the reset clear it.
		ShareDataManager.setSharedValue("set_location", "广东,深圳");
		open(SecureSetting.class, "SKY_CFG_TV_RECOVERY");
		// Focus starts on Cancel; UP reaches the "delete apps" box, DOWN goes to Reset.
		host.keys("DPAD_UP", "ENTER", "DPAD_DOWN", "ENTER");
		// The request is a SkyData string in SKY_SYSTEM_ENV_RECOVERY that carries the caller and
		// the checked uninstall box.
		SkyData request = new SkyData(TCSystemService.getValue("SKY_SYSTEM_ENV_RECOVERY"));
		assertEquals("TCSetting", request.getString("from"));
		assertTrue(request.getBoolean("needUninstallApps"));
		assertEquals("", ShareDataManager.getSharedValue("set_location", ""));
		assertTrue(dialogText(), dialogText().contains("Factory reset finished"));
	}

	@Test
	public void resetCancelClosesWithoutRequest() {
		Activity page = open(SecureSetting.class, "SKY_CFG_TV_RECOVERY");
		// The focus starts on Cancel, so a single ENTER closes the page and the recovery value
		// stays empty.
		host.key("ENTER");
		assertTrue(page.isFinishing());
		assertEquals("", TCSystemService.getValue("SKY_SYSTEM_ENV_RECOVERY"));
	}
}
