// Stand-in for the TV's hardware and the world around it: the device description the stand-ins read.
package com.elraro.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The device description: key=value text in the file named by the system property host.device, else
 * stubs/device/device.properties. It is read again on each call, so a change shows at once.
 */
public class DeviceDescription {

	public static Properties load() {
		Properties p = new Properties();
		File f = new File(System.getProperty("host.device", "stubs/device/device.properties"));
		if (f.isFile()) {
			try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				p.load(in);
			} catch (Exception e) {
				// an unreadable description describes nothing
			}
		}
		return p;
	}

	/** The trimmed value, or null when the key is absent or empty. */
	public static String get(String key) {
		String v = load().getProperty(key);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}
}
