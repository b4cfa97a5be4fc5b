// Stand-in for the vendor SDK's system helper: display metrics, the build kind, shell commands, disk info.
package com.obbetia.framework.skysdk.android;

import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkySystemUtil {

	/** A beta build is one whose version property says so. */
	public static boolean isBetaVersion() {
		return SystemProperties.get("ro.build.skyversion").toLowerCase().contains("beta");
	}

	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public enum LINUX_CMD {
		LINUX_CMD_CHMOD
	}

	/** Runs the command with the space-separated arguments; true when it exits with 0. */
	public static boolean execCmd(LINUX_CMD cmd, String args) {
		List<String> line = new ArrayList<String>();
		if (cmd == LINUX_CMD.LINUX_CMD_CHMOD) {
			line.add("chmod");
		}
		line.addAll(Arrays.asList(args.trim().split("\\s+")));
		try {
			return new ProcessBuilder(line).redirectErrorStream(true).start().waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** An external disk described by JSON such as {"path":"/mnt/usb/sda1","label":"USB"}. */
	public static class ExternDiskInfo {

		public static class DiskInfo {
			public String path;
			public String label;

			public String getPath() {
				return path;
			}

			public String getLabel() {
				return label;
			}
		}

		public DiskInfo diskInfo = new DiskInfo();

		public ExternDiskInfo(String json) {
			try {
				JSONObject o = new JSONObject(json);
				diskInfo.path = o.optString("path", "");
				diskInfo.label = o.optString("label", "");
			} catch (Exception e) {
				diskInfo.path = "";
				diskInfo.label = "";
			}
		}
	}
}
