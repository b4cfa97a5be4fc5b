package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.elraro.setting.R;

/**
 * A2DP source: the TV plays its sound on a speaker or headphones.
 */
public class A2dpProfile extends LocalBluetoothProfile {

	A2dpProfile(Context context, BluetoothAdapter adapter) {
		super(context, adapter, BluetoothProfile.A2DP);
	}

	@Override
	String getConnectionStateAction() {
		return BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED;
	}

	@Override
	boolean isSupportedBy(BluetoothClass btClass) {
		return btClass != null && btClass.doesClassMatch(BluetoothClass.PROFILE_A2DP);
	}

	@Override
	boolean connect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothA2dp) proxy).connect(device);
	}

	@Override
	boolean disconnect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothA2dp) proxy).disconnect(device);
	}

	@Override
	public int getDrawableResource(BluetoothClass btClass) {
		// headphones and headsets; any other audio sink (its class may name the audio service,
		// which PROFILE_HEADSET matches) is a speaker
		if (btClass != null && (btClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
				|| btClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)) {
			return R.drawable.bt_icon_headset;
		}
		return R.drawable.bt_icon_soundbox;
	}
}
