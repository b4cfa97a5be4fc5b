package com.elraro.setting;

import android.app.Instrumentation;
import android.os.Environment;
import android.os.SystemProperties;

import com.elraro.device.DeviceDescription;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Properties;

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
		sdCard(p);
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

	/** The /data partition: storage.data.total and storage.data.free, in MB. */
	static void storage(Properties p) {
		int blocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		int total = Integer.parseInt(p.getProperty("storage.data.total", "0").trim()) * blocksPerMb;
		int free = Integer.parseInt(p.getProperty("storage.data.free", "0").trim()) * blocksPerMb;
		ShadowStatFs.registerStats(Environment.getDataDirectory(), total, free, free);
	}
}
