package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The list of known devices: every bonded device plus those found by discovery. Thread-safe.
 */
public class CachedBluetoothDeviceManager {

	private final BluetoothAdapter mAdapter;
	private final List<LocalBluetoothProfile> mProfiles;
	private final List<CachedBluetoothDevice> mDevices = new ArrayList<CachedBluetoothDevice>();

	CachedBluetoothDeviceManager(BluetoothAdapter adapter, List<LocalBluetoothProfile> profiles) {
		mAdapter = adapter;
		mProfiles = profiles;
	}

	/** A new list of the known devices, after adding any newly bonded ones. */
	public synchronized Collection<CachedBluetoothDevice> getCachedDevicesCopy() {
		readBondedDevices();
		return new ArrayList<CachedBluetoothDevice>(mDevices);
	}

	synchronized CachedBluetoothDevice findDevice(BluetoothDevice device) {
		for (CachedBluetoothDevice cachedDevice : mDevices) {
			if (cachedDevice.getDevice().getAddress().equals(device.getAddress())) {
				return cachedDevice;
			}
		}
		return null;
	}

	synchronized CachedBluetoothDevice addDevice(BluetoothDevice device) {
		CachedBluetoothDevice cachedDevice = new CachedBluetoothDevice(mAdapter, device, mProfiles);
		mDevices.add(cachedDevice);
		return cachedDevice;
	}

	/** The cached device for this device, added when missing. */
	synchronized CachedBluetoothDevice findOrAdd(BluetoothDevice device) {
		CachedBluetoothDevice cachedDevice = findDevice(device);
		return cachedDevice != null ? cachedDevice : addDevice(device);
	}

	synchronized void readBondedDevices() {
		Set<BluetoothDevice> bonded = mAdapter.getBondedDevices();
		if (bonded == null) {
			return;
		}
		for (BluetoothDevice device : bonded) {
			findOrAdd(device);
		}
	}

	/** Drops the devices that are not bonded and returns them. */
	synchronized List<CachedBluetoothDevice> removeUnbondedDevices() {
		List<CachedBluetoothDevice> removed = new ArrayList<CachedBluetoothDevice>();
		Iterator<CachedBluetoothDevice> it = mDevices.iterator();
		while (it.hasNext()) {
			CachedBluetoothDevice cachedDevice = it.next();
			if (cachedDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
				it.remove();
				removed.add(cachedDevice);
			}
		}
		return removed;
	}
}
