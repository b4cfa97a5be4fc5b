package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry to the Bluetooth model: the adapter, the cached devices and the event
 * manager that keeps them up to date. getInstance returns null when the device has no adapter.
 */
public class LocalBluetoothManager {

	private static LocalBluetoothManager sInstance;

	private final Context mContext;
	private final BluetoothAdapter mAdapter;
	private final LocalBluetoothAdapter mLocalAdapter;
	private final CachedBluetoothDeviceManager mCachedDeviceManager;
	private final BluetoothEventManager mEventManager;

	/** The context in the foreground, or null; set by the screens that show Bluetooth state. */
	private Context mForegroundActivity;

	/**
	 * The instance is bound to the application context and the default adapter; it is rebuilt
	 * when either of them changes (a new process or test).
	 */
	public static synchronized LocalBluetoothManager getInstance(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != appContext || sInstance.mAdapter != adapter) {
			sInstance = new LocalBluetoothManager(appContext, adapter);
		}
		return sInstance;
	}

	private LocalBluetoothManager(Context context, BluetoothAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		mLocalAdapter = new LocalBluetoothAdapter(adapter);
		List<LocalBluetoothProfile> profiles = new ArrayList<LocalBluetoothProfile>();
		profiles.add(new A2dpProfile(context, adapter));
		profiles.add(new HeadsetProfile(context, adapter));
		profiles.add(new HidProfile(context, adapter));
		profiles.add(new A2dpSinkProfile(context, adapter));
		mCachedDeviceManager = new CachedBluetoothDeviceManager(adapter, profiles);
		mEventManager = new BluetoothEventManager(context, mCachedDeviceManager, profiles);
	}

	public synchronized void setForegroundActivity(Context context) {
		mForegroundActivity = context;
	}

	public LocalBluetoothAdapter getBluetoothAdapter() {
		return mLocalAdapter;
	}

	public CachedBluetoothDeviceManager getCachedDeviceManager() {
		return mCachedDeviceManager;
	}

	public BluetoothEventManager getEventManager() {
		return mEventManager;
	}
}
