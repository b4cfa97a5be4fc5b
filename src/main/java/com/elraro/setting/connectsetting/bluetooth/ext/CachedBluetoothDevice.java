package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A remote device the TV knows of (bonded or found by discovery), with what the broadcasts told
 * about it and the profiles it can use.
 */
public class CachedBluetoothDevice {

	private final BluetoothAdapter mAdapter;
	private final BluetoothDevice mDevice;
	private final List<LocalBluetoothProfile> mAllProfiles;

	private volatile String mName;
	private volatile BluetoothClass mBtClass;
	/** Last connection state per profile id, from the profile broadcasts. */
	private final Map<Integer, Integer> mProfileStates = new ConcurrentHashMap<Integer, Integer>();

	CachedBluetoothDevice(BluetoothAdapter adapter, BluetoothDevice device, List<LocalBluetoothProfile> profiles) {
		mAdapter = adapter;
		mDevice = device;
		mAllProfiles = profiles;
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	/** The name the discovery broadcast gave, else the device's own name; null when unknown. */
	public String getName() {
		String name = mName;
		return name != null ? name : mDevice.getName();
	}

	void setName(String name) {
		if (name != null) {
			mName = name;
		}
	}

	public int getBondState() {
		return mDevice.getBondState();
	}

	public BluetoothClass getBtClass() {
		BluetoothClass btClass = mDevice.getBluetoothClass();
		return btClass != null ? btClass : mBtClass;
	}

	void setBtClass(BluetoothClass btClass) {
		if (btClass != null) {
			mBtClass = btClass;
		}
	}

	void onProfileStateChanged(int profileId, int state) {
		mProfileStates.put(profileId, state);
	}

	/** The profile proxy's live state; when it has none to tell, the last broadcast state. */
	private int getProfileState(LocalBluetoothProfile profile) {
		int state = profile.getConnectionStatus(mDevice);
		if (state <= BluetoothProfile.STATE_DISCONNECTED) {
			Integer last = mProfileStates.get(profile.getProfileId());
			state = last != null ? last : BluetoothProfile.STATE_DISCONNECTED;
		}
		return state;
	}

	/** The profiles the device's class offers, plus any it is connected or connecting on. */
	public List<LocalBluetoothProfile> getProfiles() {
		List<LocalBluetoothProfile> profiles = new ArrayList<LocalBluetoothProfile>();
		BluetoothClass btClass = getBtClass();
		for (LocalBluetoothProfile profile : mAllProfiles) {
			if (profile.isSupportedBy(btClass) || getProfileState(profile) != BluetoothProfile.STATE_DISCONNECTED) {
				profiles.add(profile);
			}
		}
		return profiles;
	}

	/** Connected on any profile, or (with no profile news) on the link itself. */
	public boolean isConnected() {
		for (LocalBluetoothProfile profile : mAllProfiles) {
			if (getProfileState(profile) == BluetoothProfile.STATE_CONNECTED) {
				return true;
			}
		}
		return mDevice.isConnected();
	}

	public boolean startPairing() {
		if (mAdapter.isDiscovering()) {
			mAdapter.cancelDiscovery();
		}
		return mDevice.createBond();
	}

	/**
	 * Pairs a device that is not bonded; otherwise connects its profiles (only the first that
	 * accepts unless connectAllProfiles). With no profile proxy to use, the system is asked to
	 * connect all allowed profiles.
	 */
	public void connect(boolean connectAllProfiles) {
		if (getBondState() != BluetoothDevice.BOND_BONDED) {
			startPairing();
			return;
		}
		boolean started = false;
		for (LocalBluetoothProfile profile : getProfiles()) {
			if (profile.connect(mDevice)) {
				started = true;
				if (!connectAllProfiles) {
					break;
				}
			}
		}
		if (!started) {
			mDevice.connect();
		}
	}

	/** Disconnects every connected or connecting profile, or the link when none is known. */
	public void disconnect() {
		boolean any = false;
		for (LocalBluetoothProfile profile : mAllProfiles) {
			int state = getProfileState(profile);
			if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING) {
				profile.disconnect(mDevice);
				any = true;
			}
		}
		if (!any && mDevice.isConnected()) {
			mDevice.disconnect();
		}
	}

	/** Cancels a pairing in progress, or removes the bond. */
	public void unpair() {
		int state = getBondState();
		if (state == BluetoothDevice.BOND_BONDING) {
			mDevice.cancelBondProcess();
		} else if (state == BluetoothDevice.BOND_BONDED) {
			mDevice.removeBond();
		}
	}
}
