/*
 * Callback contract for notifications about adapter state, scanning, device addition or removal,
 * and bond-state changes.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

interface BluetoothCallback {

	void onBluetoothStateChanged(int bluetoothState);

	void onScanningStateChanged(boolean started);

	void onDeviceAdded(CachedBluetoothDevice cachedDevice);
	
	void onDeviceDeleted(CachedBluetoothDevice cachedDevice);

	void onDeviceBondStateChanged(CachedBluetoothDevice cachedDevice,
			int bondState);
}
