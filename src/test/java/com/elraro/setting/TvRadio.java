package com.elraro.setting;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothA2dpSink;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;
import android.bluetooth.IBluetoothA2dpSink;
import android.bluetooth.IBluetoothHidHost;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Bluetooth radio of the TV and the devices in range, from the device description:
 * bt.on (adapter on at start), bt.address, and bt.&lt;ADDRESS&gt;.name (the address written with - or \:)/.class (hex class of device)/
 * .pairable/.bonded/.connected/.findme (the device has the find-me alert service).
 * <p>
 * Robolectric's adapter changes state at once and sends nothing; this radio watches it (step(),
 * called by the host between steps) and answers as a radio would: the state, discovery, found and
 * bond broadcasts, and through the HID, A2DP and A2DP sink (a phone playing through the TV) profile
 * services it serves, the connection
 * broadcasts. A GATT connection to a device in range is answered, with the alert service when
 * the device has it.
 */
public class TvRadio {

	public static final UUID IMMEDIATE_ALERT = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	public static final UUID ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
	/** How long a discovery runs, as on a device (about 10 s). */
	public static final long DISCOVERY_MS = 10_000;

	private static TvRadio current;

	static class Remote {
		BluetoothDevice device;
		String name;
		BluetoothClass btClass;
		boolean pairable, findme;
		int bond;
		/** The connect() requests (all allowed profiles) answered so far. */
		int connects;
		final Map<Integer, Integer> profileStates = new HashMap<>();
	}

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final ShadowBluetoothAdapter shadow = shadowOf(adapter);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Remote> inRange = new LinkedHashMap<>();
	private final Set<BluetoothDevice> bonded = new HashSet<>();
	private BluetoothA2dp a2dp;
	private int state;
	private boolean changing, scanning;
	private int scan;

	/** Sets the described adapter and devices on Robolectric's adapter; the radio then follows the app. A TV without Bluetooth has none. */
	public static void apply(Properties p) {
		current = BluetoothAdapter.getDefaultAdapter() == null ? null : new TvRadio(p);
	}

	/** Answers what the app did to the adapter since the last step. */
	public static void step() {
		if (current != null) {
			current.watch();
		}
	}

	private TvRadio(Properties p) {
		state = "true".equals(p.getProperty("bt.on", "").trim()) ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
		shadow.setState(state);
		if (p.getProperty("bt.address") != null) {
			shadow.setAddress(p.getProperty("bt.address").trim());
		}
		Pattern key = Pattern.compile("bt\\.([0-9A-Fa-f]{2}(?:[:-][0-9A-Fa-f]{2}){5})\\.name");
		for (String k : p.stringPropertyNames()) {
			Matcher m = key.matcher(k);
			if (!m.matches()) {
				continue;
			}
			String addr = m.group(1).toUpperCase().replace('-', ':');
			String at = "bt." + m.group(1) + ".";
			Remote r = new Remote();
			r.device = adapter.getRemoteDevice(addr);
			r.name = p.getProperty(k).trim();
			r.btClass = ReflectionHelpers.callConstructor(BluetoothClass.class,
					ClassParameter.from(int.class, Integer.decode(p.getProperty(at + "class", "0x1F00").trim())));
			r.pairable = "true".equals(p.getProperty(at + "pairable", "true").trim());
			r.findme = "true".equals(p.getProperty(at + "findme", "false").trim());
			shadowOf(r.device).setName(r.name);
			shadowOf(r.device).setBluetoothClass(r.btClass);
			// every pairing request reaches the radio, which then lets it succeed or fail
			shadowOf(r.device).setCreatedBond(true);
			r.bond = "true".equals(p.getProperty(at + "bonded", "").trim()) ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE;
			shadowOf(r.device).setBondState(r.bond);
			if (r.bond == BluetoothDevice.BOND_BONDED) {
				bonded.add(r.device);
				if ("true".equals(p.getProperty(at + "connected", "").trim()) && state == BluetoothAdapter.STATE_ON) {
					for (int profile : profilesOf(r)) {
						r.profileStates.put(profile, BluetoothProfile.STATE_CONNECTED);
					}
					shadowOf(r.device).setConnected(!profilesOf(r).isEmpty());
				}
			}
			shadowOf(r.device).setGattConnectionInterceptor(gatt -> main.post(() -> answerGatt(r, gatt)));
			inRange.put(addr, r);
		}
		shadow.setBondedDevices(bonded);

		BluetoothHidHost hid = ReflectionHelpers.callConstructor(BluetoothHidHost.class,
				ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication()),
				ClassParameter.from(BluetoothAdapter.class, adapter));
		hid.onServiceConnected(service(IBluetoothHidHost.class, BluetoothProfile.HID_HOST));
		shadow.setProfileProxy(BluetoothProfile.HID_HOST, hid);
		a2dp = ReflectionHelpers.callConstructor(BluetoothA2dp.class,
				ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication()),
				ClassParameter.from(BluetoothAdapter.class, adapter));
		a2dp.onServiceConnected(service(IBluetoothA2dp.class, BluetoothProfile.A2DP));
		shadow.setProfileProxy(BluetoothProfile.A2DP, a2dp);
		BluetoothA2dpSink sink = ReflectionHelpers.callConstructor(BluetoothA2dpSink.class,
				ClassParameter.from(android.content.Context.class, RuntimeEnvironment.getApplication()),
				ClassParameter.from(BluetoothAdapter.class, adapter));
		sink.onServiceConnected(service(IBluetoothA2dpSink.class, BluetoothProfile.A2DP_SINK));
		shadow.setProfileProxy(BluetoothProfile.A2DP_SINK, sink);
		for (Remote r : inRange.values()) {
			Integer s = r.profileStates.get(BluetoothProfile.A2DP);
			if (s != null) {
				a2dpShadow().addDevice(r.device, s);
			}
		}
	}

	private ShadowBluetoothA2dp a2dpShadow() {
		return Shadow.extract(a2dp);
	}

	/** The profiles of the TV (HID host, A2DP source, A2DP sink for a device that sends sound) the device's class offers. */
	private static List<Integer> profilesOf(Remote r) {
		List<Integer> out = new ArrayList<>();
		if (r.btClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
			out.add(BluetoothProfile.HID_HOST);
		}
		if (r.btClass.doesClassMatch(BluetoothClass.PROFILE_A2DP)) {
			out.add(BluetoothProfile.A2DP);
		}
		if (r.btClass.doesClassMatch(BluetoothClass.PROFILE_A2DP_SINK)) {
			out.add(BluetoothProfile.A2DP_SINK);
		}
		return out;
	}

	/** A profile service binder: connect and disconnect reach the device in range, states are the radio's. */
	private IBinder service(Class<? extends IInterface> type, int profile) {
		Binder binder = new Binder();
		IInterface impl = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (o, m, args) -> {
			switch (m.getName()) {
			case "asBinder":
				return binder;
			case "toString":
				return "radio " + type.getSimpleName();
			case "connect":
				return connect((BluetoothDevice) args[0], profile, true);
			case "disconnect":
				return connect((BluetoothDevice) args[0], profile, false);
			case "getConnectionState":
				return profileState((BluetoothDevice) args[0], profile);
			case "getConnectedDevices": {
				List<BluetoothDevice> out = new ArrayList<>();
				for (Remote r : inRange.values()) {
					if (profileState(r.device, profile) == BluetoothProfile.STATE_CONNECTED) {
						out.add(r.device);
					}
				}
				return out;
			}
			default:
				Class<?> t = m.getReturnType();
				return t == boolean.class ? false : t == int.class ? 0 : t == List.class ? new ArrayList<>() : null;
			}
		});
		binder.attachInterface(impl, type.getName());
		return binder;
	}

	private synchronized int profileState(BluetoothDevice device, int profile) {
		Remote r = inRange.get(device.getAddress());
		Integer s = r == null ? null : r.profileStates.get(profile);
		return s == null ? BluetoothProfile.STATE_DISCONNECTED : s;
	}

	/** A connect request: accepted for a bonded device in range that offers the profile; the link comes up a moment later. */
	private synchronized boolean connect(BluetoothDevice device, int profile, boolean up) {
		Remote r = inRange.get(device.getAddress());
		if (r == null || adapter.getState() != BluetoothAdapter.STATE_ON || !profilesOf(r).contains(profile)) {
			return false;
		}
		int now = profileState(device, profile);
		if (up ? (r.bond != BluetoothDevice.BOND_BONDED || now != BluetoothProfile.STATE_DISCONNECTED)
				: now != BluetoothProfile.STATE_CONNECTED) {
			return false;
		}
		setProfile(r, profile, up ? BluetoothProfile.STATE_CONNECTING : BluetoothProfile.STATE_DISCONNECTING);
		main.post(() -> setProfile(r, profile, up ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED));
		return true;
	}

	private synchronized void setProfile(Remote r, int profile, int to) {
		int from = profileState(r.device, profile);
		if (from == to) {
			return;
		}
		r.profileStates.put(profile, to);
		if (profile == BluetoothProfile.A2DP) {
			a2dpShadow().addDevice(r.device, to);
		}
		boolean linked = false;
		for (int s : r.profileStates.values()) {
			linked |= s == BluetoothProfile.STATE_CONNECTED;
		}
		shadowOf(r.device).setConnected(linked);
		send(new Intent(profile == BluetoothProfile.A2DP ? BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
				: profile == BluetoothProfile.A2DP_SINK ? BluetoothA2dpSink.ACTION_CONNECTION_STATE_CHANGED
				: BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, r.device)
				.putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, from)
				.putExtra(BluetoothProfile.EXTRA_STATE, to));
	}

	private void dropLinks(Remote r) {
		for (int profile : new ArrayList<>(r.profileStates.keySet())) {
			setProfile(r, profile, BluetoothProfile.STATE_DISCONNECTED);
		}
	}

	private static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	private void sendState(int from, int to) {
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from)
				.putExtra(BluetoothAdapter.EXTRA_STATE, to));
	}

	private static void sendBond(Remote r, int from, int to) {
		send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, r.device)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, from)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, to));
	}

	private synchronized void watch() {
		watchPower();
		watchDiscovery();
		watchBonds();
		watchLinks();
	}

	/**
	 * device.connect() asks for every allowed profile: the radio connects those the device offers
	 * (Robolectric's own "connected" is set back to the profiles' links).
	 */
	private void watchLinks() {
		for (Remote r : inRange.values()) {
			int n = shadowOf(r.device).getConnectCount();
			if (n == r.connects) {
				continue;
			}
			r.connects = n;
			boolean linked = false;
			for (int s : r.profileStates.values()) {
				linked |= s == BluetoothProfile.STATE_CONNECTED;
			}
			shadowOf(r.device).setConnected(linked);
			for (int profile : profilesOf(r)) {
				connect(r.device, profile, true);
			}
		}
	}

	/** enable()/disable(): the adapter goes through turning on/off, a broadcast at each step. */
	private void watchPower() {
		int now = adapter.getState();
		if (changing || now == state) {
			return;
		}
		boolean on = now == BluetoothAdapter.STATE_ON;
		int via = on ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF;
		int from = state;
		changing = true;
		shadow.setState(via);
		if (!on) {
			adapter.cancelDiscovery();
			for (Remote r : inRange.values()) {
				dropLinks(r);
			}
		}
		sendState(from, via);
		main.post(() -> {
			synchronized (TvRadio.this) {
				state = on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
				shadow.setState(state);
				changing = false;
				sendState(via, state);
			}
		});
	}

	/** startDiscovery(): started, every device in range found, finished after DISCOVERY_MS or when cancelled. */
	private void watchDiscovery() {
		boolean discovering = adapter.isDiscovering();
		if (discovering && !scanning) {
			if (state != BluetoothAdapter.STATE_ON || changing) {
				adapter.cancelDiscovery(); // a radio that is off finds nothing
				return;
			}
			scanning = true;
			int mine = ++scan;
			send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			for (Remote r : inRange.values()) {
				send(new Intent(BluetoothDevice.ACTION_FOUND)
						.putExtra(BluetoothDevice.EXTRA_DEVICE, r.device)
						.putExtra(BluetoothDevice.EXTRA_NAME, r.name)
						.putExtra(BluetoothDevice.EXTRA_CLASS, r.btClass)
						.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
			}
			main.postDelayed(() -> {
				synchronized (TvRadio.this) {
					if (scan == mine && scanning) {
						adapter.cancelDiscovery();
						scanning = false;
						send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
					}
				}
			}, DISCOVERY_MS);
		} else if (!discovering && scanning) {
			scanning = false;
			send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		}
	}

	/** createBond(): bonding, then bonded (or back to none when the device refuses); removeBond(): none. */
	private void watchBonds() {
		for (Remote r : inRange.values()) {
			int now = r.device.getBondState();
			if (now == r.bond) {
				continue;
			}
			int from = r.bond;
			if (now == BluetoothDevice.BOND_BONDED && from == BluetoothDevice.BOND_NONE) {
				boolean ok = r.pairable && state == BluetoothAdapter.STATE_ON;
				r.bond = BluetoothDevice.BOND_BONDING;
				shadowOf(r.device).setBondState(BluetoothDevice.BOND_BONDING);
				sendBond(r, from, BluetoothDevice.BOND_BONDING);
				main.post(() -> {
					synchronized (TvRadio.this) {
						r.bond = ok ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE;
						shadowOf(r.device).setBondState(r.bond);
						if (ok) {
							bonded.add(r.device);
						}
						sendBond(r, BluetoothDevice.BOND_BONDING, r.bond);
					}
				});
			} else if (now == BluetoothDevice.BOND_NONE) {
				r.bond = now;
				bonded.remove(r.device);
				shadowOf(r.device).setCreatedBond(true);
				dropLinks(r);
				sendBond(r, from, now);
			} else {
				r.bond = now;
			}
		}
	}

	/** A GATT client connection to a device in range: it answers, offering the alert service if it has one. */
	private void answerGatt(Remote r, BluetoothGatt gatt) {
		if (state != BluetoothAdapter.STATE_ON) {
			return;
		}
		if (r.findme) {
			BluetoothGattService alert = new BluetoothGattService(IMMEDIATE_ALERT, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			alert.addCharacteristic(new BluetoothGattCharacteristic(ALERT_LEVEL,
					BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			shadowOf(gatt).addDiscoverableService(alert);
		}
		shadowOf(gatt).notifyConnection(r.device.getAddress());
	}
}
