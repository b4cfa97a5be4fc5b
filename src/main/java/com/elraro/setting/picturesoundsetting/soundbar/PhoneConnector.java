/*
 * Automatically connects a bonded phone for the soundbar page and reports the outcome to one
 * IPhoneConnector listener. startChecker registers this object for A2DP connection broadcasts,
 * clears the state, and schedules a single-thread poll at 1 s and then every 5 s. The first poll
 * runs init; later polls look for a connected bonded phone, keep the adapter discoverable, and
 * give up on the 24th run. Broadcasts and polls share isPhoneConnected, connectedPhoneDevice,
 * cachedDevices and the counters under this object's monitor. Every success path goes through
 * onPhoneConnected, which also cancels the poll; stopAll unregisters the receiver and stops the
 * poll.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import android.bluetooth.BluetoothA2dpSink;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elraro.setting.Debugger;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;
import com.elraro.setting.connectsetting.bluetooth.ext.LocalBluetoothManager;

import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives automatic phone connection for the soundbar page. A checker polls every 5 s and an A2DP
 * (source or sink: a phone plays through the TV as sink) broadcast receiver reacts to connection
 * changes; both report through IPhoneConnector.
 */
public class PhoneConnector extends BroadcastReceiver {
	private LocalBluetoothManager mLocalManager;
	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	private IPhoneConnector listener;
	
	/**
	 * Set only by onPhoneConnected; cleared by reset and by checkDisconnect once no bonded phone
	 * is left connected.
	 */
	private boolean isPhoneConnected = false;
	/**
	 * Last phone reported as connected. checkDisconnect reads its name, and the field is cleared
	 * only by reset, not when the phone disconnects.
	 */
	private CachedBluetoothDevice connectedPhoneDevice = null;
	
	/**
	 * Snapshot replaced on every getConnectedPhone call. init and checkDisconnect call
	 * getConnectedPhone first, so this is filled before the helpers that iterate it run.
	 */
	private Collection<CachedBluetoothDevice> cachedDevices = null;
	
	/**
	 * Counts calls to connectBondedPhone since the last reset. Calls 1 and 2 try to connect, call
	 * 3 reports auto-fail, and later calls do nothing.
	 */
	private int connectBondedPhoneCount = 0;
	private final int CONNECT_BONDED_PHONE_TRY_LIMIT = 3;
	
	/**
	 * Callbacks come either from the checker thread or from the thread that delivers broadcasts to
	 * this receiver, while this object's monitor is held.
	 */
	public interface IPhoneConnector{
		void onPhoneConnectAuto(String phoneName);
		void onPhoneConnectSuccess(String phoneName);
		void onPhoneConnectTimeout();
		void onPhoneConnectAutoFail();
		void onPhoneDisconnect();
	}
	
	public PhoneConnector(Context context){
		this.context = context;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mLocalManager = LocalBluetoothManager.getInstance(context);
		mLocalManager.setForegroundActivity(context);
		
	}
	
	public void setPhoneConnectorListener(IPhoneConnector listener){
		this.listener = listener;
	}
	
	public boolean isPhoneConnected(){
		return isPhoneConnected;
	}
	
	/**
	 * Acts on the first bonded phone in iteration order only. If it is already connected, success
	 * is reported; otherwise a connect is started and onPhoneConnectAuto is sent. If no bonded
	 * phone exists, nothing is reported, but the attempt still counts toward the limit.
	 */
	private void connectBondedPhone(Collection<CachedBluetoothDevice> cachedDevices){
		connectBondedPhoneCount ++;
		if(connectBondedPhoneCount > CONNECT_BONDED_PHONE_TRY_LIMIT){
			Debugger.d("connectBondedPhoneCount out of LIMIT(3), not response connect request.");
			return;
		}
		
		Debugger.d("try to connect bonded phone, count=" + connectBondedPhoneCount);
		//第3次尝试时不再连接，直接通知自动连接失败
		if(connectBondedPhoneCount != 3){
			for(CachedBluetoothDevice device : cachedDevices){
				if(device.getDevice() != null && getMajor(device) == BluetoothClass.Device.Major.PHONE && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED){
					if(device.isConnected()){
						onPhoneConnected(device);
						return;
					}else{
						Debugger.d("connect BondedPhone : " + device.getDevice().getName());
						device.connect(true);
						if(listener != null){
							listener.onPhoneConnectAuto(device.getDevice().getName());
						}
						return;
					}
				}
			}
		}else if(listener != null){
			listener.onPhoneConnectAutoFail();
		}
		
		
	}
	
	/**
	 * Matches any cached phone-class device, bonded or not. An empty collection gives false.
	 */
	private boolean hasCachedPhone(Collection<CachedBluetoothDevice> cachedDevices){
		boolean ret = false;
		if(!cachedDevices.isEmpty()){
			for(CachedBluetoothDevice device : cachedDevices){
				if(getMajor(device) == BluetoothClass.Device.Major.PHONE){
					return true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Drops connected bonded audio/video devices before the phone connection is tried.
	 */
	private void disconnectAVDevices(Collection<CachedBluetoothDevice> cachedDevices){
		for(CachedBluetoothDevice device : cachedDevices){
			if(device.getDevice() != null && getMajor(device) == BluetoothClass.Device.Major.AUDIO_VIDEO && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED){
				if(device.isConnected()){
					Debugger.d("disconnect AV device : " + device.getDevice().getName());
					device.disconnect();
				}
			}
		}
	}
	
	/**
	 * Single success path for polls and broadcasts. It stores the device, notifies the listener
	 * and stops further polling.
	 */
	private void onPhoneConnected(CachedBluetoothDevice connectedDevice){
		Debugger.d("onPhoneConnected");
		isPhoneConnected = true;
		this.connectedPhoneDevice = connectedDevice;
		if(listener != null){
			listener.onPhoneConnectSuccess(connectedDevice.getDevice().getName());
		}
		cancelChecker();
	}
	
	/**
	 * Runs on the first poll. If no bonded phone is connected, it tries connectBondedPhone, which
	 * is attempt 1. If no cached phone exists at all, auto-fail is reported as well.
	 */
	private void init(){
		Debugger.d("PhoneConnector init");
		CachedBluetoothDevice connectedPhone = getConnectedPhone();
		if(connectedPhone != null){
			Debugger.d("init check phone connected !!");
			onPhoneConnected(connectedPhone);
		}else{
			disconnectAVDevices(cachedDevices);
			connectBondedPhone(cachedDevices);
			if(!hasCachedPhone(cachedDevices)){
				Debugger.d("hasCachedPhone false !");
				if(listener != null){
					listener.onPhoneConnectAutoFail();
				}
			}
		}
	}
	
	int checkCount = 0;
	Runnable phoneCheckerRunnable = new Runnable(){

		@Override
		public void run() {
			// Locks the same monitor as the synchronized public methods and onReceive, so a poll
			// never interleaves with reset or a broadcast.
			synchronized(PhoneConnector.this){
			// shutdownNow interrupts the worker, so a run that starts after cancellation exits
			// without touching state.
			if(Thread.currentThread().isInterrupted()){
				return;
			}
			Debugger.d("phoneCheckerRunnable run, checkCount=" + checkCount);
			checkCount++;
			
			if(checkCount == 1 ){
				init();
			}else{
				CachedBluetoothDevice connectedDevice = getConnectedPhone();
				if(connectedDevice != null){
					onPhoneConnected(connectedDevice);
				}else{
					// While no phone is connected, each poll after the first restores
					// connectable-discoverable mode with a 300 s timeout.
					if(bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
						Debugger.d("re set scanMode : SCAN_MODE_CONNECTABLE_DISCOVERABLE");
						bluetoothAdapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
						bluetoothAdapter.setDiscoverableTimeout(Duration.ofSeconds(300));
					}
					
					//超时仍未连接上手机，通知超时并停止检查
					if(checkCount == PHONE_CONNECT_LIMIT){
						if(listener != null){
							listener.onPhoneConnectTimeout();
						}
						cancelChecker();
					}
				}
				
					
			}
			}
		}
		
	};
	
	ScheduledThreadPoolExecutor phoneCheckerExecutor;
	
	/**
	 * The poll runs at 1 s, 6 s, 11 s and so on, so run n starts at 1 + 5(n−1) s. Run 24, at about
	 * 116 s, reports the timeout.
	 */
	int PHONE_CONNECT_LIMIT = 24;
	IntentFilter mIntentFilter;
	/**
	 * reset runs before the old executor is cancelled and a new one is built. Because this method
	 * holds the monitor, a running poll cannot see half-reset state.
	 */
	public synchronized void startChecker(){
		Debugger.d("startPhoneChecker");
		listenPhoneState();
		reset();
		cancelChecker();
		phoneCheckerExecutor = new ScheduledThreadPoolExecutor(1);
		phoneCheckerExecutor.scheduleAtFixedRate(phoneCheckerRunnable, 1, 5, TimeUnit.SECONDS);
		
	}
	
	/**
	 * Only starts the disconnect. The resulting broadcast reaches checkDisconnect through
	 * onReceive.
	 */
	public synchronized void disconnectPhone(){
		CachedBluetoothDevice connectedPhone = getConnectedPhone();
		if(connectedPhone != null){
			Debugger.d("disconnectPhone : " + connectedPhone.getName());
			connectedPhone.disconnect();
		}
	}
	
	public synchronized void stopAll(){
		Debugger.d("PhoneChecker stopAll !");
		unListenPhoneState();
		if(phoneCheckerExecutor != null){
			// Removes the task and stops the pool. The null field lets startChecker and
			// cancelChecker treat the checker as stopped.
			phoneCheckerExecutor.remove(phoneCheckerRunnable);
			phoneCheckerExecutor.purge();
			phoneCheckerExecutor.shutdownNow();
			phoneCheckerExecutor = null;
		}
	}
	
	private final String ACTION_A2DP_CONNECTION_STATE_CHANGED = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
	private final String ACTION_CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
	/**
	 * The filter is built once and reused. It listens for both the source-side A2DP action and the
	 * sink-side A2DP action.
	 */
	private void listenPhoneState(){
		Debugger.d("----- listenPhoneState ------");
		if(mIntentFilter == null){
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ACTION_A2DP_CONNECTION_STATE_CHANGED);
			mIntentFilter.addAction(BluetoothA2dpSink.ACTION_CONNECTION_STATE_CHANGED);
		}
		context.registerReceiver(this, mIntentFilter);
	}
	
	private void unListenPhoneState(){
		Debugger.d("------- unListenPhoneState -------");
		try{
			context.unregisterReceiver(this);
		}catch(IllegalArgumentException e){
			// receiver was not registered
		}
	}
	
	/**
	 * Restarts the poll count, the connected flag and the attempt counter, so a new checker begins
	 * again with init and three attempts.
	 */
	private void reset(){
		checkCount = 0;
		isPhoneConnected = false;
		connectedPhoneDevice = null;
		connectBondedPhoneCount = 0;
	}
	
	/**
	 * May be called from inside the running poll through onPhoneConnected or the timeout. In that
	 * case it shuts down the executor that runs the current task.
	 */
	private void cancelChecker(){
		if(phoneCheckerExecutor != null){
			phoneCheckerExecutor.shutdownNow();
			phoneCheckerExecutor = null;
		}
	}
	
	/**
	 * Refreshes cachedDevices as a side effect, then returns the first bonded, connected
	 * phone-class device, or null.
	 */
	private CachedBluetoothDevice getConnectedPhone(){
		CachedBluetoothDevice connectedDevice = null;
		cachedDevices = mLocalManager.getCachedDeviceManager().getCachedDevicesCopy();
		for(CachedBluetoothDevice device : cachedDevices){
			if(device.getDevice()== null){
				continue;
			}
			if(getMajor(device) == BluetoothClass.Device.Major.PHONE && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED){
				if(device.isConnected()){
					Debugger.d("getConnectedPhone : " + device.getDevice().getName());
					connectedDevice = device;
					break;
				}
			}
		}
		
		return connectedDevice;
	}
	
	/**
	 * Gives 0 when the device has no class. 0 equals Major.MISC, so such devices never match PHONE
	 * or AUDIO_VIDEO.
	 */
	private int getMajor(CachedBluetoothDevice mCachedDevice){
		int major = 0;
		BluetoothClass mBtClass = mCachedDevice.getDevice().getBluetoothClass();
		if (mBtClass != null) {
			major = mBtClass.getMajorDeviceClass();
		}
		
		return major;
	}
	@Override
	public synchronized void onReceive(Context context, Intent mIntent) {
		String action = mIntent.getAction();
		Debugger.d("PhoneChecker onReceive : " + action);
		// Adapter-level action, read from EXTRA_CONNECTION_STATE. The filter built in
		// listenPhoneState does not add this action.
		if(action.equals(ACTION_CONNECTION_STATE_CHANGED)){
			int state = mIntent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
			int preState = mIntent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", Integer.MIN_VALUE);
			Debugger.d("preState=" + preState + ", state=" + state);
			
			if(state == BluetoothAdapter.STATE_CONNECTED){
				mLocalManager.getBluetoothAdapter().getBluetoothState();
				receivePhoneConnected();
				
			}else if(state == BluetoothAdapter.STATE_DISCONNECTED){
				mLocalManager.getBluetoothAdapter().getBluetoothState();
				
				checkDisconnect();
				
			}else if(state == BluetoothAdapter.STATE_CONNECTING || state == BluetoothAdapter.STATE_DISCONNECTING){
				Debugger.d("connecting or disconnecting");
			}
		}else if(action.equals(ACTION_A2DP_CONNECTION_STATE_CHANGED) || action.equals(BluetoothA2dpSink.ACTION_CONNECTION_STATE_CHANGED)){
			int state = mIntent.getIntExtra(BluetoothProfile.EXTRA_STATE, Integer.MIN_VALUE);
			int preState = mIntent.getIntExtra("android.bluetooth.adapter.extra.PREVIOUS_STATE", Integer.MIN_VALUE);
			Debugger.d("preState=" + preState + ", state=" + state);
			
			if(state == BluetoothAdapter.STATE_CONNECTED){
				mLocalManager.getBluetoothAdapter().getBluetoothState();
				receivePhoneConnected();
			}else if(state == BluetoothAdapter.STATE_DISCONNECTED){
				mLocalManager.getBluetoothAdapter().getBluetoothState();
				
				checkDisconnect();
			}
		}
	}
	
	/**
	 * The broadcast may arrive before the cache shows the phone as connected. That case is only
	 * logged, and later polls can still detect the phone if the checker is running.
	 */
	private void receivePhoneConnected(){
		Debugger.d("receivePhoneConnected");
		CachedBluetoothDevice connectedPhone = getConnectedPhone();
		if(connectedPhone == null){
			Debugger.d("but getConnectedPhone is null !!!");
		}else{
			onPhoneConnected(connectedPhone);
		}
	}
	
	/**
	 * After a disconnect broadcast, it either reports that the phone is gone or, if none was
	 * connected, spends one more connectBondedPhone attempt.
	 */
	private void checkDisconnect(){
		Debugger.d("checkDisconnect");
		if(isPhoneConnected){
			if(connectedPhoneDevice == null || connectedPhoneDevice.getDevice() == null){
				Debugger.w("connectedPhoneDevice null");
			}else{
				CachedBluetoothDevice device = getConnectedPhone();
				if(device != null){
					Debugger.d("there is still a phone connected : " + device.getDevice().getName());
				}else{
					//有可能是2台phone连接，现在只有一台断开，所以必须加判断
					Debugger.d("disconnected phoneName=" + connectedPhoneDevice.getDevice().getName());
					// connectedPhoneDevice is left as is, so only isPhoneConnected marks the
					// disconnect.
					isPhoneConnected = false;
					if(listener != null){
						listener.onPhoneDisconnect();
					}
				}
			}
			
		}else{
			Debugger.w("isPhoneConnected false.");
			// Also refreshes cachedDevices, which connectBondedPhone iterates on the next line.
			CachedBluetoothDevice connectedPhone = getConnectedPhone();
			if(connectedPhone == null){
				Debugger.w("start reconnect bondedPhone");
				connectBondedPhone(cachedDevices);
			}else{
				Debugger.w("wtf, the phone is connected miracly!!");
				onPhoneConnected(connectedPhone);
			}
		}
		
	}

}
