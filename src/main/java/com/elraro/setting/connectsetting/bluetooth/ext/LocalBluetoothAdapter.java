package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;

import java.time.Duration;

/**
 * Thin wrapper over the system BluetoothAdapter, remembering the last state it read or set.
 */
public class LocalBluetoothAdapter {

	private final BluetoothAdapter mAdapter;
	private int mState;

	LocalBluetoothAdapter(BluetoothAdapter adapter) {
		mAdapter = adapter;
		mState = adapter.getState();
	}

	public boolean isEnabled() {
		return mAdapter.isEnabled();
	}

	/** Reads the adapter state (STATE_OFF, STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF). */
	public synchronized int getBluetoothState() {
		mState = mAdapter.getState();
		return mState;
	}

	public boolean enable() {
		return mAdapter.enable();
	}

	public boolean disable() {
		return mAdapter.disable();
	}

	/**
	 * Turns the adapter on or off unless it is already on its way there, so calling it right
	 * after enable() or disable() does nothing more.
	 */
	public synchronized void setBluetoothEnabled(boolean enabled) {
		int state = mAdapter.getState();
		boolean on = state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON;
		if (on == enabled) {
			mState = state;
			return;
		}
		boolean started = enabled ? mAdapter.enable() : mAdapter.disable();
		if (started) {
			mState = enabled ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF;
		} else {
			mState = mAdapter.getState();
		}
	}

	public void setName(String name) {
		mAdapter.setName(name);
	}

	public String getName() {
		return mAdapter.getName();
	}

	public String getAddress() {
		return mAdapter.getAddress();
	}

	/** Sets the scan mode; a positive duration (seconds) becomes the discoverable timeout. */
	public void setScanMode(int mode, int duration) {
		if (duration > 0) {
			mAdapter.setDiscoverableTimeout(Duration.ofSeconds(duration));
		}
		mAdapter.setScanMode(mode);
	}

	public boolean isDiscovering() {
		return mAdapter.isDiscovering();
	}

	/** Starts discovery; a running one is kept, or restarted when force is set. */
	public void startScanning(boolean force) {
		if (mAdapter.isDiscovering()) {
			if (!force) {
				return;
			}
			mAdapter.cancelDiscovery();
		}
		mAdapter.startDiscovery();
	}

	public void stopScanning() {
		if (mAdapter.isDiscovering()) {
			mAdapter.cancelDiscovery();
		}
	}
}
