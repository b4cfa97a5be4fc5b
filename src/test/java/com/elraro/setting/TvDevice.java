package com.elraro.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.elraro.device.DeviceDescription;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/** Sets the Android side of the device description (stubs/device/device.properties) through Robolectric. */
public class TvDevice {

	public static void apply() {
		// A TV has no touch screen: the first focusable view takes the focus, as on the device.
		new Instrumentation().setInTouchMode(false);
		Properties p = DeviceDescription.load();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("prop.")) {
				SystemProperties.set(key.substring(5), p.getProperty(key).trim());
			}
		}
		storage(p);
		applyWifi(p);
		TvRadio.apply(p);
		homeApps(p.getProperty("home.apps", ""));
		inputMethods(p.getProperty("input.methods", ""));
		sdCard(p);
	}

	/** The /data partition: storage.data.total and storage.data.free, in MB. */
	static void storage(Properties p) {
		int blocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		int total = Integer.parseInt(p.getProperty("storage.data.total", "0").trim()) * blocksPerMb;
		int free = Integer.parseInt(p.getProperty("storage.data.free", "0").trim()) * blocksPerMb;
		ShadowStatFs.registerStats(Environment.getDataDirectory(), total, free, free);
	}

	/** The access points in range (ap.<SSID>.security/level) become the Wi-Fi scan results. */
	static void applyWifi(Properties p) {
		TreeSet<String> ssids = new TreeSet<>();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("ap.") && key.lastIndexOf('.') > 3) {
				ssids.add(key.substring(3, key.lastIndexOf('.')));
			}
		}
		List<ScanResult> results = new ArrayList<>();
		int n = 0;
		for (String ssid : ssids) {
			String security = p.getProperty("ap." + ssid + ".security", "NONE").trim().toUpperCase();
			ScanResult sr = new ScanResult();
			sr.SSID = ssid;
			sr.BSSID = String.format("02:00:00:00:00:%02x", ++n);
			sr.capabilities = security.equals("NONE") ? "[ESS]"
					: security.equals("WEP") ? "[WEP][ESS]" : "[" + security + "-PSK-CCMP][ESS]";
			sr.level = Integer.parseInt(p.getProperty("ap." + ssid + ".level", "-60").trim());
			sr.frequency = 2412;
			results.add(sr);
		}
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		shadowOf(wm).setScanResults(results);
	}

	/** The input methods (package/service:label,...) InputMethodManager lists; the first is the default. */
	static void inputMethods(String list) {
		List<InputMethodInfo> infos = new ArrayList<>();
		for (String entry : list.split(",")) {
			int slash = entry.indexOf('/'), colon = entry.lastIndexOf(':');
			if (slash <= 0 || colon < slash) {
				continue;
			}
			String pkg = entry.substring(0, slash).trim(), cls = entry.substring(slash + 1, colon).trim();
			infos.add(new InputMethodInfo(pkg, cls.startsWith(".") ? pkg + cls : cls, entry.substring(colon + 1).trim(), null));
		}
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf((InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
				.setInputMethodInfoList(infos);
		if (!infos.isEmpty()) {
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, infos.get(0).getId());
		}
	}

	/** Installs the home-screen apps (package/activity:label,...), each with a HOME activity. */
	static void homeApps(String list) {
		for (String entry : list.split(",")) {
			int slash = entry.indexOf('/'), colon = entry.lastIndexOf(':');
			if (slash <= 0 || colon < slash) {
				continue;
			}
			String pkg = entry.substring(0, slash).trim(), label = entry.substring(colon + 1).trim();
			String cls = entry.substring(slash + 1, colon).trim();
			cls = cls.startsWith(".") ? pkg + cls : cls;
			ApplicationInfo app = new ApplicationInfo();
			app.packageName = pkg;
			app.nonLocalizedLabel = label;
			ActivityInfo activity = new ActivityInfo();
			activity.packageName = pkg;
			activity.name = cls;
			activity.nonLocalizedLabel = label;
			activity.applicationInfo = app;
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = app;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
		}
	}

	/** The SD card (sd.card: its mount folder, empty for none) as Android's external storage. */
	static void sdCard(Properties p) {
		String card = p.getProperty("sd.card", "").trim();
		if (card.isEmpty()) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		} else {
			new File(card).mkdirs();
			ShadowEnvironment.setExternalStorageDirectory(new File(card).toPath());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
	}
}
