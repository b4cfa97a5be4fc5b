// Stand-in for the TV's system (settings) service: a typed key store. The key table (type, values,
// range, default) is system_keys.tsv beside this class on the class path; written values persist in
// the app's SharedPreferences file "tc_system_service", which the app's start-up wipe leaves alone.
// Writes of command keys do what the TV would: a reboot request reboots, recovery restores defaults.
package com.elraro.system.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;

import com.elraro.device.DeviceDescription;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TCSystemService {

	public static TCSystemService instance;

	/** One row of the key table. */
	public static class Key {
		public final String name;
		public final String type;
		public final String def;
		public final List<String> values;

		Key(String name, String type, String def, List<String> values) {
			this.name = name;
			this.type = type;
			this.def = def;
			this.values = values;
		}
	}

	private static Map<String, Key> table;

	public TCSystemService() {
	}

	public TCSystemService(Object owner) {
	}

	public static synchronized TCSystemService getInstance(SkyCmdConnectorListener listener) {
		if (instance == null) {
			instance = new TCSystemService();
		}
		return instance;
	}

	static synchronized Map<String, Key> table() {
		if (table == null) {
			Map<String, Key> t = new LinkedHashMap<String, Key>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					TCSystemService.class.getResourceAsStream("system_keys.tsv"), "UTF-8"))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t", -1);
					List<String> values = f.length > 3 && !f[3].isEmpty()
							? Arrays.asList(f[3].split(",")) : new ArrayList<String>();
					t.put(f[0], new Key(f[0], f[1], f.length > 2 ? f[2] : "", values));
				}
			} catch (Exception e) {
				throw new IllegalStateException("system_keys.tsv unreadable", e);
			}
			table = t;
		}
		return table;
	}

	/** Enum values "@HOME": the HOME activities PackageManager lists, as pkg/cls. */
	static List<String> values(Key key) {
		if (!key.values.contains("@HOME")) {
			return key.values;
		}
		List<String> list = new ArrayList<String>();
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo ri : SkyContext.context.getPackageManager().queryIntentActivities(home, 0)) {
			list.add(ri.activityInfo.packageName + "/" + ri.activityInfo.name);
		}
		return list;
	}

	static SharedPreferences store() {
		return SkyContext.context.getSharedPreferences("tc_system_service", Context.MODE_PRIVATE);
	}

	/** The stored value of a key as text, else its default; null for an unknown key. */
	public static String getValue(String name) {
		Key key = table().get(name);
		if (key == null) {
			return null;
		}
		if (name.equals("SKY_SYSTEM_ENV_EXTERNAL_DEVICE_PATH")) {
			return usbDisks();
		}
		return store().getString(name, key.def);
	}

	/**
	 * The folders of the USB disks the device description plugs in (usb.disks), as "[/a, /b]";
	 * each is mounted (its folder made) as the TV would, and one that cannot be is left out.
	 */
	static String usbDisks() {
		List<String> disks = new ArrayList<String>();
		String v = DeviceDescription.get("usb.disks");
		if (v != null) {
			for (String d : v.split(",")) {
				File dir = new File(d.trim());
				if (!d.trim().isEmpty() && (dir.isDirectory() || dir.mkdirs())) {
					disks.add(dir.getPath());
				}
			}
		}
		return disks.toString();
	}

	public static void putValue(String name, String value) {
		store().edit().putString(name, value).commit();
	}

	/** A fresh copy of the key's value, or null for a key the table does not hold. */
	public synchronized TCSetData getSetData(String name) {
		Key key = table().get(name);
		if (key == null) {
			return null;
		}
		String current = getValue(name);
		TCSetData data;
		if ("ENUM".equals(key.type)) {
			TCEnumSetData e = new TCEnumSetData();
			e.setEnumList(name.equals(DISKS_KEY) ? diskInfos() : values(key));
			e.setCurrent(current);
			data = e;
		} else if ("SWITCH".equals(key.type)) {
			TCSwitchSetData s = new TCSwitchSetData();
			s.setOn(Boolean.parseBoolean(current));
			data = s;
		} else if ("RANGE".equals(key.type)) {
			TCRangeSetData r = new TCRangeSetData();
			r.setMin(Integer.parseInt(key.values.get(0)));
			r.setMax(Integer.parseInt(key.values.get(1)));
			r.setCurrent(Integer.parseInt(current));
			data = r;
		} else {
			TCInfoSetData i = new TCInfoSetData();
			i.setCurrent(current);
			data = i;
		}
		data.setName(name);
		return data;
	}

	/** Sets the TV's language: the default locale and the app's configuration. */
	public void setLanguage(String language, String country) {
		Locale locale = new Locale(language, country);
		Locale.setDefault(locale);
		Resources res = SkyContext.context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
		putValue("SKY_CFG_TV_LANGUAGE_LOCALE", language + "_" + country);
	}

	/** Stores the value; fails for a key the table does not hold. */
	public synchronized TCRetData setData(TCSetData data) {
		if (data == null || table().get(data.getName()) == null) {
			return new TCRetData(false);
		}
		String value;
		if (data instanceof TCEnumSetData) {
			value = ((TCEnumSetData) data).getCurrent();
		} else if (data instanceof TCSwitchSetData) {
			value = String.valueOf(((TCSwitchSetData) data).isOn());
		} else if (data instanceof TCRangeSetData) {
			value = String.valueOf(((TCRangeSetData) data).getCurrent());
		} else {
			value = ((TCInfoSetData) data).getCurrent();
		}
		if (pictureSoundCommand(data.getName(), value)) {
			return new TCRetData(true);
		}
		putValue(data.getName(), value);
		command(data.getName(), value);
		return new TCRetData(true);
	}

	// ---- Picture & sound: each mode keeps its own values; the reset switches restore defaults ----

	/** A mode key with the keys whose values belong to the mode chosen. */
	private static final Map<String, List<String>> MODE_KEYS = new LinkedHashMap<String, List<String>>();
	/** A reset switch with the keys it restores to their defaults (with the values its mode kept). */
	private static final Map<String, List<String>> RESET_KEYS = new LinkedHashMap<String, List<String>>();
	static {
		MODE_KEYS.put("SKY_CFG_TV_PICTURE_MODE", Arrays.asList("SKY_CFG_TV_BACKLIGHT", "SKY_CFG_TV_BRIGHTNESS",
				"SKY_CFG_TV_CONTRAST", "SKY_CFG_TV_COLOR", "SKY_CFG_TV_SHARPNESS", "SKY_CFG_TV_COLOR_TEMPERATURE"));
		MODE_KEYS.put("SKY_CFG_TV_SOUND_MODE", Arrays.asList("SKY_CFG_TV_SURROUND", "SKY_CFG_TV_SUBWOOFER_VOLUME"));
		List<String> picture = new ArrayList<String>(MODE_KEYS.get("SKY_CFG_TV_PICTURE_MODE"));
		picture.addAll(Arrays.asList("SKY_CFG_TV_PICTURE_MODE", "SKY_CFG_TV_LOCAL_DIMMING_MODE", "SKY_CFG_TV_4K_MEMC",
				"SKY_CFG_TV_DREAM_PANEL", "SKY_CFG_TV_3D_MODE", "SKY_CFG_TV_3D_LR_SWAP", "SKY_CFG_TV_3D_TO_2D",
				"SKY_CFG_TV_DISPLAY_OVER_SCAN"));
		RESET_KEYS.put("SKY_CFG_TV_RESET_PICTURE_SETS", picture);
		List<String> sound = new ArrayList<String>(MODE_KEYS.get("SKY_CFG_TV_SOUND_MODE"));
		sound.addAll(Arrays.asList("SKY_CFG_TV_SOUND_MODE", "SKY_CFG_TV_SOUND_SPDIF", "SKY_CFG_TV_AUDIO_OUTPUT",
				"SKY_CFG_TV_MUSIC_LIGHT"));
		RESET_KEYS.put("SKY_CFG_TV_RESET_SOUND_SETS", sound);
	}

	/** Where a mode keeps a key's value: "MODE_KEY=MODE_VALUE/KEY". */
	private static String modeSlot(String modeKey, String mode, String key) {
		return modeKey + "=" + mode + "/" + key;
	}

	/**
	 * Does what a write of a picture/sound key makes the TV do: a mode change files the linked keys'
	 * values under the old mode and brings back the new mode's (defaults if it has none); a reset
	 * switch set on restores its keys. True when the write was a command, which stores nothing.
	 */
	private static boolean pictureSoundCommand(String name, String value) {
		SharedPreferences.Editor edit = store().edit();
		List<String> restore = RESET_KEYS.get(name);
		if (restore != null) {
			if (Boolean.parseBoolean(value)) {
				for (String stored : store().getAll().keySet()) {
					// a key itself, or a value a mode key kept ("MODE_KEY=MODE_VALUE/KEY")
					if (restore.contains(stored.split("=", 2)[0])) {
						edit.remove(stored);
					}
				}
				edit.commit();
			}
			return true;
		}
		List<String> linked = MODE_KEYS.get(name);
		String old = getValue(name);
		if (linked != null && old != null && !old.equals(value)) {
			for (String key : linked) {
				edit.putString(modeSlot(name, old, key), getValue(key));
				String kept = store().getString(modeSlot(name, value, key), null);
				if (kept == null) {
					edit.remove(key);
				} else {
					edit.putString(key, kept);
				}
			}
			edit.commit();
		}
		return false;
	}

	// ---- General settings: disks, reboot and recovery requests -------------------------------

	static final String DISKS_KEY = "SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD";

	/**
	 * The USB disks of the device description as disk-info JSON, e.g. {"path":"/mnt/usb/sda1","label":"sda1"};
	 * the label is the disk's volume label (usb.label.<folder>), else its folder's name.
	 */
	static List<String> diskInfos() {
		List<String> infos = new ArrayList<String>();
		String disks = usbDisks();
		for (String d : disks.substring(1, disks.length() - 1).split(", ")) {
			if (!d.isEmpty()) {
				try {
					String label = DeviceDescription.get("usb.label." + d);
					infos.add(new JSONObject().put("path", d).put("label", label != null ? label : new File(d).getName()).toString());
				} catch (JSONException e) {
					// a path is always valid JSON text
				}
			}
		}
		return infos;
	}

	/**
	 * What the TV does on a command write: a reboot request reboots (Android's PowerManager records
	 * it); a recovery request restores every key to its default, keeps the request, and announces
	 * com.obbetia.broadcast.recovery.finish once done; soundbar mode shows in the property
	 * third.get.issoundbarmode ("true"/"false").
	 */
	private void command(String name, String value) {
		final Context context = SkyContext.context;
		if (name.equals("SKY_CFG_TV_REBOOT_SYSTEM")) {
			((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot(null);
		} else if (name.equals("SKY_SYSTEM_ENV_RECOVERY")) {
			store().edit().clear().putString(name, value).commit();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.sendBroadcast(new Intent("com.obbetia.broadcast.recovery.finish"));
				}
			});
		} else if (name.equals("SKY_CFG_TV_SOUNDBAR_MODE")) {
			SystemProperties.set("third.get.issoundbarmode", value);
		}
	}
}
