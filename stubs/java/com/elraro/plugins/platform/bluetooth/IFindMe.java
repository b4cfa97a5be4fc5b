// Stand-in for the platform Bluetooth plug-in's "find my remote" interface.
package com.elraro.plugins.platform.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface IFindMe {

	interface GattFindMeCallback {
		void onFindMeSuccess();

		void onFindMeTimeout();

		void onFindMeFail(int error);
	}

	/** Makes the remote sound its alert; the outcome comes through the callback. */
	boolean findMe(BluetoothDevice device, GattFindMeCallback callback, int timeoutMs);
}
