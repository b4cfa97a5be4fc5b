package com.elraro.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemProperties;

import com.elraro.device.DeviceDescription;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
}
