package com.elraro.setting.systemupgradesetting;

import com.elraro.setting.TvHost;
import com.elraro.setting.remotereceiver.RemoteReceiver;
import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The TV of the upgrade tests: the default description with some lines changed, and its upgrade service. */
public class UpgradeWorld {

	/** Writes the default description plus the given key=value lines (later keys win) and uses it. */
	public static void device(String... lines) throws Exception {
		StringBuilder sb = new StringBuilder(new String(
				Files.readAllBytes(new File("stubs/device/device.properties").toPath()), StandardCharsets.UTF_8));
		for (String l : lines) {
			sb.append('\n').append(l);
		}
		File f = File.createTempFile("device", ".properties");
		f.deleteOnExit();
		Files.write(f.toPath(), sb.append('\n').toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("host.device", f.getPath());
		// a new boot: the app's process starts with no upgrade state (Robolectric keeps statics between tests)
		LoaderDataCache.getInstance().setLoaderParams(null);
		RemoteReceiver.loadUiFg = false;
	}

	/** On the network (the offer downloads in 10 s, a percent each 100 ms). */
	public static void online(String... lines) throws Exception {
		String[] all = new String[lines.length + 1];
		all[0] = "ethernet.connected=true";
		System.arraycopy(lines, 0, all, 1, lines.length);
		device(all);
	}

	/** The TV goes off: the live activities are destroyed (they leave the connector) and the default description returns. */
	public static void off(TvHost host) {
		for (int i = host.stack.size() - 1; i >= 0; i--) {
			if (!host.stack.get(i).get().isDestroyed()) {
				host.stack.get(i).pause().stop().destroy();
			}
		}
		System.clearProperty("host.device");
	}

	public static SystemService service() throws Exception {
		return (SystemService) SkyApplication.serviceFor(
				new SkyCmdURI("elraro://com.elraro.system/com.elraro.system.SystemService?cmd=CMD_GET_UI_VALUES"));
	}

	/** Checks, downloads the offer in the background (the screen closes) and waits until it is verified. */
	public static void downloaded(TvHost host) {
		host.start(TvHost.intentFor("android.settings.SYSTEM_UPGRADE"));
		host.keys("ENTER", "ENTER");
		host.waitFor(10500);
	}
}
