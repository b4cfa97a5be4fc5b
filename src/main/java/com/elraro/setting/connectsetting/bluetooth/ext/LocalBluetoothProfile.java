package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * One Bluetooth profile of the TV, reached through the system profile proxy. Without a proxy
 * (not bound yet, or not offered by the system) connect and disconnect return false and the
 * connection status is unknown (-1).
 */
public abstract class LocalBluetoothProfile {

	private final Context mContext;
	private final BluetoothAdapter mAdapter;
	private final int mProfileId;
	private volatile BluetoothProfile mProxy;
	private boolean mRequested;

	private final BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			mProxy = proxy;
		}

		@Override
		public void onServiceDisconnected(int profile) {
			synchronized (LocalBluetoothProfile.this) {
				mProxy = null;
				mRequested = false;
			}
		}
	};

	LocalBluetoothProfile(Context context, BluetoothAdapter adapter, int profileId) {
		mContext = context;
		mAdapter = adapter;
		mProfileId = profileId;
		getProxy();
	}

	/** Asks the system for the proxy once; asks again only if it was refused or lost. */
	private BluetoothProfile getProxy() {
		synchronized (this) {
			if (mProxy == null && !mRequested) {
				mRequested = mAdapter.getProfileProxy(mContext, mServiceListener, mProfileId);
			}
		}
		return mProxy;
	}

	public int getProfileId() {
		return mProfileId;
	}

	/** The action of the broadcast this profile sends when a connection state changes. */
	abstract String getConnectionStateAction();

	/** Whether a device of this class offers the profile. */
	abstract boolean isSupportedBy(BluetoothClass btClass);

	abstract boolean connect(BluetoothProfile proxy, BluetoothDevice device);

	abstract boolean disconnect(BluetoothProfile proxy, BluetoothDevice device);

	/** Icon for a device using this profile, or 0 when the profile has none. */
	public abstract int getDrawableResource(BluetoothClass btClass);

	public boolean connect(BluetoothDevice device) {
		BluetoothProfile proxy = getProxy();
		return proxy != null && connect(proxy, device);
	}

	public boolean disconnect(BluetoothDevice device) {
		BluetoothProfile proxy = getProxy();
		return proxy != null && disconnect(proxy, device);
	}

	/** The proxy's connection state for the device, or -1 when there is no proxy. */
	public int getConnectionStatus(BluetoothDevice device) {
		BluetoothProfile proxy = getProxy();
		return proxy == null ? -1 : proxy.getConnectionState(device);
	}
}
