// Stand-in for the platform Bluetooth plug-in (/system/plugins/bluetoothPlugin.jar): find my remote over GATT.
package com.platform.plugin.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elraro.plugins.platform.bluetooth.IBluetoothPlugin;
import com.elraro.plugins.platform.bluetooth.IFindMe;

import java.util.UUID;

/**
 * Rings the remote through the GATT Immediate Alert service: connect, discover the services, write
 * the high alert level; the outcome goes to the callback once (success, failure with the GATT
 * status, or timeout).
 */
public class BluetoothImpl implements IBluetoothPlugin, IFindMe {

	static final UUID IMMEDIATE_ALERT = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	static final UUID ALERT_LEVEL = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
	static final byte HIGH_ALERT = 2;
	/** Failure code when the remote has no alert service. */
	static final int NO_ALERT_SERVICE = 0x101;

	private Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public IFindMe getFindMe() {
		return this;
	}

	@Override
	public boolean findMe(BluetoothDevice device, final GattFindMeCallback callback, int timeoutMs) {
		final Object[] done = {null};
		final BluetoothGatt[] opened = {null};
		final Runnable timeout = new Runnable() {
			@Override
			public void run() {
				if (finish(done)) {
					opened[0].close();
					callback.onFindMeTimeout();
				}
			}
		};
		BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					if (!gatt.discoverServices()) {
						fail(gatt, NO_ALERT_SERVICE);
					}
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					fail(gatt, status);
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				BluetoothGattService service = gatt.getService(IMMEDIATE_ALERT);
				BluetoothGattCharacteristic level = service == null ? null : service.getCharacteristic(ALERT_LEVEL);
				if (status != BluetoothGatt.GATT_SUCCESS || level == null) {
					fail(gatt, status != BluetoothGatt.GATT_SUCCESS ? status : NO_ALERT_SERVICE);
					return;
				}
				int result = gatt.writeCharacteristic(level, new byte[] {HIGH_ALERT},
						BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				if (result != BluetoothGatt.GATT_SUCCESS) {
					fail(gatt, result);
				}
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				if (status != BluetoothGatt.GATT_SUCCESS) {
					fail(gatt, status);
				} else if (finish(done)) {
					// the link stays up while the remote rings
					handler.removeCallbacks(timeout);
					callback.onFindMeSuccess();
				}
			}

			private void fail(BluetoothGatt gatt, int status) {
				if (finish(done)) {
					gatt.close();
					handler.removeCallbacks(timeout);
					callback.onFindMeFail(status);
				}
			}
		};
		opened[0] = device.connectGatt(context, false, gattCallback);
		if (opened[0] == null) {
			return false;
		}
		handler.postDelayed(timeout, timeoutMs);
		return true;
	}

	/** True only the first time, so the callback hears one outcome. */
	private static boolean finish(Object[] done) {
		synchronized (done) {
			if (done[0] != null) {
				return false;
			}
			done[0] = Boolean.TRUE;
			return true;
		}
	}
}
