/*
 * Describes the headset / hands-free profile for the shared list: it matches the headset
 * connection-state broadcast, offers itself to any device whose class matches PROFILE_HEADSET, and
 * connects or disconnects through the BluetoothHeadset proxy.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.elraro.setting.R;

/**
 * Headset / hands-free profile.
 */
public class HeadsetProfile extends LocalBluetoothProfile {

	HeadsetProfile(Context context, BluetoothAdapter adapter) {
		super(context, adapter, BluetoothProfile.HEADSET);
	}

	@Override
	String getConnectionStateAction() {
		return BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED;
	}

	@Override
	boolean isSupportedBy(BluetoothClass btClass) {
		// A null class, as for a device whose class is not known yet, means no support;
		// getProfiles can still list the profile once a connection state is known.
		return btClass != null && btClass.doesClassMatch(BluetoothClass.PROFILE_HEADSET);
	}

	@Override
	boolean connect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothHeadset) proxy).connect(device);
	}

	@Override
	boolean disconnect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothHeadset) proxy).disconnect(device);
	}

	@Override
	public int getDrawableResource(BluetoothClass btClass) {
		return R.drawable.bt_icon_headset;
	}
}
