/*
 * Describes the HID host profile for the shared list and picks input-device icons by device class:
 * keyboard for keyboard and keyboard-pointing devices, mouse for pointing devices, uncategorized
 * for any other class, and keyboard when the class is null.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.elraro.setting.R;

/**
 * HID host: keyboards, mice and remote controls.
 */
public class HidProfile extends LocalBluetoothProfile {

	HidProfile(Context context, BluetoothAdapter adapter) {
		super(context, adapter, BluetoothProfile.HID_HOST);
	}

	/** Icon of an input device by its class: keyboard, mouse, or uncategorized. */
	public static int getHidClassDrawable(BluetoothClass btClass) {
		// btClass must not be null here; getDrawableResource checks that before calling, and a
		// direct caller must do the same.
		switch (btClass.getDeviceClass()) {
			case BluetoothClass.Device.PERIPHERAL_KEYBOARD:
			case BluetoothClass.Device.PERIPHERAL_KEYBOARD_POINTING:
				return R.drawable.bt_icon_keyboard;
			case BluetoothClass.Device.PERIPHERAL_POINTING:
				return R.drawable.bt_icon_mouse;
			default:
				return R.drawable.bt_icon_uncategorized;
		}
	}

	@Override
	String getConnectionStateAction() {
		return BluetoothHidHost.ACTION_CONNECTION_STATE_CHANGED;
	}

	@Override
	boolean isSupportedBy(BluetoothClass btClass) {
		// The PROFILE_HID match is the only class test; a device whose class does not advertise
		// HID appears in getProfiles only once a state other than disconnected is known.
		return btClass != null && btClass.doesClassMatch(BluetoothClass.PROFILE_HID);
	}

	@Override
	boolean connect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothHidHost) proxy).connect(device);
	}

	@Override
	boolean disconnect(BluetoothProfile proxy, BluetoothDevice device) {
		return ((BluetoothHidHost) proxy).disconnect(device);
	}

	@Override
	public int getDrawableResource(BluetoothClass btClass) {
		return btClass != null ? getHidClassDrawable(btClass) : R.drawable.bt_icon_keyboard;
	}
}
