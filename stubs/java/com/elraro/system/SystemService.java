// Stand-in for the TV's upgrade service: offers the update of the device description, downloads, checks and installs it.
package com.elraro.system;

import com.elraro.device.DeviceDescription;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.util.Log;

import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum;
import com.elraro.net.api.NetApiForCommon;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Device description keys (key=value text at system property host.device, default
 * stubs/device/device.properties): upgrade.current.version (else property ro.build.skyversion),
 * upgrade.current.time, upgrade.version (the offered update; none when absent or not newer),
 * upgrade.description, upgrade.time (its release date), upgrade.size (package KB, default 10240),
 * upgrade.speed (download KB/s, default 1024), upgrade.file (package to download, optional),
 * upgrade.md5 (its expected MD5, optional), upgrade.handler (COMMON, REPAIR or FORCE).
 */
public class SystemService implements SkyApplication.SkyCmdService {

	private static final String TAG = "SystemService";
	/** The app's upgrade screen: every state change and percent goes to its live instance. */
	private static final String UPGRADE_SCREEN = "com.elraro.setting.activity.SystemUpgradeSetting";
	private static final String FLOAT_UI_ACTION = "com.obbetia.broadcast.loader.float_ui";

	private Handler handler;
	/** The application this state belongs to: a new one is a new boot of the TV. */
	private Context booted;
	private Map<String, String> device = new HashMap<String, String>();
	private String currentVersion;
	private String currentTime;
	private LoaderViewStatus state = LoaderViewStatus.IDLE;
	private int percent;
	private File downloaded;
	private boolean rebootRequested;
	private final List<LoaderViewStatus> delayedPrompts = new ArrayList<LoaderViewStatus>();

	/** Reads key=value lines (UTF-8); an empty map when the file is missing. */
	public static Map<String, String> readDevice() {
		Map<String, String> map = new HashMap<String, String>();
		Properties p = DeviceDescription.load();
		for (String key : p.stringPropertyNames()) {
			map.put(key, p.getProperty(key).trim());
		}
		return map;
	}

	@Override
	public synchronized byte[] onCommand(SkyApplication.SkyCmdConnectorListener from, String cmd, byte[] body) {
		if (booted != SkyContext.context) {
			boot();
		}
		Log.i(TAG, "cmd " + cmd + " in state " + state);
		if (SkyLoaderServiceCmdEnum.CMD_CHECK_UPGRADE.toString().equals(cmd)) {
			check();
			toScreen(SkyLoaderServiceCmdEnum.CMD_UPDATE_ACTIVITY.toString(), params().toBytes());
		} else if (SkyLoaderServiceCmdEnum.CMD_CLICK_BUTTON.toString().equals(cmd)) {
			click(SkyObjectByteSerialzie.toObject(body, LoaderViewStatus.class));
		} else if (SkyLoaderServiceCmdEnum.CMD_DELAY_PROMPT.toString().equals(cmd)) {
			delayedPrompts.add(SkyObjectByteSerialzie.toObject(body, LoaderViewStatus.class));
		} else if (SkyLoaderServiceCmdEnum.CMD_GET_UI_VALUES.toString().equals(cmd)) {
			return params().toBytes();
		}
		return null;
	}

	private void boot() {
		booted = SkyContext.context;
		handler = new Handler(Looper.getMainLooper());
		currentVersion = null;
		state = LoaderViewStatus.IDLE;
		percent = 0;
		downloaded = null;
		rebootRequested = false;
		delayedPrompts.clear();
	}

	/** Reads the offer; with no network the check fails and nothing is offered. */
	private void check() {
		device = readDevice();
		if (currentVersion == null) {
			currentVersion = device.containsKey("upgrade.current.version") ? device.get("upgrade.current.version")
					: SystemProperties.get("ro.build.skyversion");
			currentTime = device.get("upgrade.current.time");
		}
		boolean offered = isConnected() && isNewer(device.get("upgrade.version"), currentVersion);
		if (!offered && state == LoaderViewStatus.NEW) {
			state = LoaderViewStatus.IDLE;
		} else if (offered && state == LoaderViewStatus.IDLE) {
			state = LoaderViewStatus.NEW;
			percent = 0;
		}
	}

	private void click(LoaderViewStatus button) {
		if (button == null) {
			return;
		}
		switch (button) {
		case NEW:
		case DIALOG:
		case REDOWNLOAD:
			if (state == LoaderViewStatus.NEW || state == LoaderViewStatus.REDOWNLOAD) {
				startDownload();
			}
			break;
		case INSTALL:
			if (state == LoaderViewStatus.INSTALL) {
				install();
			}
			break;
		default:
			// DOWNLOAD goes on in the background; MD5 and IDLE need nothing.
			break;
		}
	}

	private void startDownload() {
		if (percent >= 100) {
			percent = 0;
		}
		setState(LoaderViewStatus.DOWNLOAD);
		handler.postDelayed(downloadTick, stepMillis());
	}

	/** One percent of the package per tick at upgrade.speed. */
	private long stepMillis() {
		long size = number("upgrade.size", 10240);
		long speed = Math.max(1, number("upgrade.speed", 1024));
		return Math.max(1, size * 1000 / speed / 100);
	}

	private final Runnable downloadTick = new Runnable() {
		public void run() {
			synchronized (SystemService.this) {
				if (state != LoaderViewStatus.DOWNLOAD) {
					return;
				}
				if (!isConnected()) {
					setState(LoaderViewStatus.REDOWNLOAD);
					return;
				}
				percent++;
				SkyData data = new SkyData();
				data.add("precent", String.valueOf(percent));
				toScreen(SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST.toString(), data.toBytes());
				if (percent < 100) {
					handler.postDelayed(this, stepMillis());
				} else {
					setState(LoaderViewStatus.MD5);
					handler.postDelayed(verify, stepMillis());
				}
			}
		}
	};

	/** Fetches the package (if the offer names one) and checks its MD5. */
	private final Runnable verify = new Runnable() {
		public void run() {
			synchronized (SystemService.this) {
				boolean ok = true;
				String source = device.get("upgrade.file");
				if (source != null && !source.isEmpty()) {
					try {
						downloaded = new File(SkyContext.context.getCacheDir(), "update.zip");
						Files.copy(new File(source).toPath(), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
						String want = device.get("upgrade.md5");
						ok = want == null || want.isEmpty() || want.equalsIgnoreCase(md5(downloaded));
					} catch (Exception e) {
						Log.e(TAG, "download failed: " + e);
						ok = false;
					}
				}
				if (ok) {
					setState(LoaderViewStatus.INSTALL);
					if (!screenLive()) {
						prompt();
					}
				} else {
					percent = 0;
					setState(LoaderViewStatus.REDOWNLOAD);
				}
			}
		}
	};

	/** The update becomes the current version; the TV would now reboot into it. */
	private void install() {
		Log.i(TAG, "install " + device.get("upgrade.version") + " from " + downloaded);
		currentVersion = device.get("upgrade.version");
		currentTime = device.get("upgrade.time");
		percent = 0;
		rebootRequested = true;
		state = LoaderViewStatus.IDLE;
	}

	/** Asks the app to show the "install now" prompt. */
	private void prompt() {
		Context context = SkyContext.context;
		if (context == null) {
			return;
		}
		Intent intent = new Intent(FLOAT_UI_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", LoaderParams.UpdateType.System);
		intent.putExtra("params", params().toBytes());
		intent.putExtra("sleep", 0);
		context.sendBroadcast(intent);
	}

	private void setState(LoaderViewStatus s) {
		state = s;
		toScreen(SkyLoaderServiceCmdEnum.CMD_UPDATE_ACTIVITY.toString(), params().toBytes());
	}

	/** What the screen shows: the offer while one is pending, else the current version. */
	private LoaderParams params() {
		LoaderParams p = new LoaderParams();
		p.viewType = state;
		p.updateType = LoaderParams.UpdateType.System;
		if (state == LoaderViewStatus.IDLE) {
			p.version = currentVersion;
			p.releaseTime = currentTime;
			p.handlerType = LoaderParams.UpdateHandlerType.COMMON;
		} else {
			p.version = device.get("upgrade.version");
			p.description = device.get("upgrade.description");
			p.releaseTime = device.get("upgrade.time");
			LoaderParams.UpdateHandlerType h = null;
			try {
				h = LoaderParams.UpdateHandlerType.valueOf(device.get("upgrade.handler"));
			} catch (Exception e) {
				h = LoaderParams.UpdateHandlerType.COMMON;
			}
			p.handlerType = h;
		}
		return p;
	}

	private void toScreen(String cmd, byte[] body) {
		for (SkyApplication.SkyCmdConnectorListener l : SkyApplication.getListeners()) {
			if (UPGRADE_SCREEN.equals(l.getClass().getName())) {
				SkyApplication.reply(l, getClass().getName(), cmd, body);
			}
		}
	}

	private boolean screenLive() {
		for (SkyApplication.SkyCmdConnectorListener l : SkyApplication.getListeners()) {
			if (UPGRADE_SCREEN.equals(l.getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	/** Connected as the network service says: ethernet up or Wi-Fi connected. */
	private static boolean isConnected() {
		return SkyContext.context != null && new NetApiForCommon(null).isConnect();
	}

	/** True when offered has a higher number at the first place the two versions differ. */
	static boolean isNewer(String offered, String current) {
		if (offered == null || offered.isEmpty()) {
			return false;
		}
		if (current == null || current.isEmpty()) {
			return true;
		}
		String[] a = offered.replaceAll("[^0-9]+", " ").trim().split(" ");
		String[] b = current.replaceAll("[^0-9]+", " ").trim().split(" ");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
			long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private long number(String key, long def) {
		try {
			return Long.parseLong(device.get(key));
		} catch (Exception e) {
			return def;
		}
	}

	private static String md5(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public synchronized int getDownloadPercent() {
		return percent;
	}

	public synchronized LoaderViewStatus getState() {
		return state;
	}

	public synchronized boolean isRebootRequested() {
		return rebootRequested;
	}

	public synchronized List<LoaderViewStatus> getDelayedPrompts() {
		return new ArrayList<LoaderViewStatus>(delayedPrompts);
	}
}
