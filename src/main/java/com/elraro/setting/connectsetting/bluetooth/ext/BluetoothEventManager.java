/*
 * Registers one receiver at construction for the adapter-state, discovery, device-found, name,
 * class and bond broadcasts, plus each profile's connection-state action. On each broadcast it
 * first updates the shared CachedBluetoothDeviceManager and then calls every registered callback.
 * Adapter on reads the bonded devices into the cache; adapter off and each discovery start drop
 * the unbonded ones. Device broadcasts without a device extra are ignored.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the system Bluetooth broadcasts, keeps the cached devices up to date and tells the
 * registered callbacks.
 */
public class BluetoothEventManager {

	private final CachedBluetoothDeviceManager mDeviceManager;
	private final List<LocalBluetoothProfile> mProfiles;
	/**
	 * Copy-on-write, so a callback can register or unregister while the receiver is iterating
	 * without a ConcurrentModificationException; each loop sees the list as it was when the loop
	 * began.
	 */
	private final CopyOnWriteArrayList<BluetoothCallback> mCallbacks = new CopyOnWriteArrayList<BluetoothCallback>();

	BluetoothEventManager(Context context, CachedBluetoothDeviceManager deviceManager, List<LocalBluetoothProfile> profiles) {
		mDeviceManager = deviceManager;
		mProfiles = profiles;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// The profile actions are recognized only in the receiver's final else branch, by
		// comparing against these same getConnectionStateAction values.
		for (LocalBluetoothProfile profile : profiles) {
			filter.addAction(profile.getConnectionStateAction());
		}
		// ahead of the app's own receivers, so they read an up-to-date cache
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		context.registerReceiver(mReceiver, filter);
	}

	/** Adds the callback once, however often it is registered. */
	public void registerCallback(BluetoothCallback callback) {
		mCallbacks.addIfAbsent(callback);
	}

	public void unregisterCallback(BluetoothCallback callback) {
		mCallbacks.remove(callback);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// ERROR as the default means a missing extra matches neither STATE_ON nor
				// STATE_OFF: the cache is left alone, but callbacks still receive the value.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_ON) {
					mDeviceManager.readBondedDevices();
				} else if (state == BluetoothAdapter.STATE_OFF) {
					mDeviceManager.removeUnbondedDevices();
				}
				// Callbacks run after the cache update, so reading the cache from
				// onBluetoothStateChanged already sees the bonded devices.
				for (BluetoothCallback callback : mCallbacks) {
					callback.onBluetoothStateChanged(state);
				}
				return;
			}
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// a new scan lists only what it finds: forget the unbonded devices of the last one
				for (CachedBluetoothDevice removed : mDeviceManager.removeUnbondedDevices()) {
					for (BluetoothCallback callback : mCallbacks) {
						callback.onDeviceDeleted(removed);
					}
				}
				for (BluetoothCallback callback : mCallbacks) {
					callback.onScanningStateChanged(true);
				}
				return;
			}
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				for (BluetoothCallback callback : mCallbacks) {
					callback.onScanningStateChanged(false);
				}
				return;
			}

			// From here on every action carries a device; without the extra, the broadcast is
			// dropped before any cache lookup.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				return;
			}
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// findDevice and addDevice are called separately rather than findOrAdd so that
				// onDeviceAdded fires only for a device new to the cache; a rediscovered device
				// just gets its name and class refreshed.
				CachedBluetoothDevice cachedDevice = mDeviceManager.findDevice(device);
				boolean isNew = cachedDevice == null;
				if (isNew) {
					cachedDevice = mDeviceManager.addDevice(device);
				}
				// setName and setBtClass ignore null, so a found broadcast without a name or class
				// keeps what was known before.
				cachedDevice.setName(intent.getStringExtra(BluetoothDevice.EXTRA_NAME));
				cachedDevice.setBtClass((BluetoothClass) intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS));
				if (isNew) {
					for (BluetoothCallback callback : mCallbacks) {
						callback.onDeviceAdded(cachedDevice);
					}
				}
			} else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
				// Name and class changes update the cache, adding the device if missing, but no
				// callback is told.
				mDeviceManager.findOrAdd(device).setName(intent.getStringExtra(BluetoothDevice.EXTRA_NAME));
			} else if (BluetoothDevice.ACTION_CLASS_CHANGED.equals(action)) {
				mDeviceManager.findOrAdd(device).setBtClass((BluetoothClass) intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS));
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
				// The device is added to the cache if missing, so the callback always gets an
				// entry; the bond state is BluetoothDevice.ERROR when the extra is absent.
				CachedBluetoothDevice cachedDevice = mDeviceManager.findOrAdd(device);
				for (BluetoothCallback callback : mCallbacks) {
					callback.onDeviceBondStateChanged(cachedDevice, bondState);
				}
			} else {
				// Any remaining action is matched against each profile's connection-state action.
				// A missing state extra reads as STATE_DISCONNECTED, and the state is only stored
				// on the cached device; no callback is told.
				for (LocalBluetoothProfile profile : mProfiles) {
					if (profile.getConnectionStateAction().equals(action)) {
						int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
						mDeviceManager.findOrAdd(device).onProfileStateChanged(profile.getProfileId(), state);
					}
				}
			}
		}
	};
}
