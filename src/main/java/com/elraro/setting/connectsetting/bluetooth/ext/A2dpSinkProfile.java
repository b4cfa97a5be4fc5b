/*
 * Describes the A2DP sink profile for the shared profile list: it matches the sink
 * connection-state broadcast, counts phones as supporting it, and casts the system proxy to
 * BluetoothA2dpSink to connect or disconnect.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothA2dpSink;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * A2DP sink: a phone plays its sound through the TV (soundbar mode).
 */
public class A2dpSinkProfile extends LocalBluetoothProfile {

	A2dpSinkProfile(Context context, BluetoothAdapter adapter) {
		super(context, adapter, BluetoothProfile.A2DP_SINK);
	}

	@Override
	String getConnectionStateAction() {
		return BluetoothA2dpSink.ACTION_CONNECTION_STATE_CHANGED;
	}

	@Override
	boolean isSupportedBy(BluetoothClass btClass) {
		// Phones count even when their class does not advertise the sink profile, so getProfiles
		// of a cached phone always includes this profile.
		return btClass != null && (btClass.doesClassMatch(BluetoothClass.PROFILE_A2DP_SINK)
				|| btClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE);
	}

	@Override
	boolean connect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothA2dpSink) proxy).connect(device);
	}

	@Override
	boolean disconnect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothA2dpSink) proxy).disconnect(device);
	}

	@Override
	public int getDrawableResource(BluetoothClass btClass) {
		return 0;
	}
}
