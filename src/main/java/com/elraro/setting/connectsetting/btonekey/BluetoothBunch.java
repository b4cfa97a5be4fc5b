/*
 * Wraps the default Bluetooth adapter and the HID host profile to open, close, scan for, pair,
 * unpair, connect and disconnect one remembered device. The constructor sets the adapter state,
 * then InitBluetooth requests the HID proxy and picks a bonded device by name. The proxy arrives
 * later through InputDeviceServiceListener, which stores it in mService. connect, disconnect and
 * unbindBluetooth only act once that callback has run, and connect and disconnect also need a
 * device in mPairDevice, set by name lookup or by PairDevice.
 */
package com.elraro.setting.connectsetting.btonekey;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.elraro.setting.Debugger;

import java.util.Set;

/**
 * 蓝牙管理类
 */
public class BluetoothBunch {
	//蓝牙状态
	public final static int BONDING 	  = 0; // 正在配对
	public final static int BONDED 		  = 1; // 已连接
	public final static int UNBOND 		  = 2; // 未连接
	public final static int UNBONDING     = 3; // 正在取消配对
	public final static int UNSUPPORT     = 4; // 不支持蓝牙
	public final static int CLOSED    	  = 5; // 蓝牙设备关闭
	public final static int OPENED    	  = 6; // 蓝牙设备打开
	public final static int UNGETSERVICE  = 7; // 无法绑定input服务
	
	//蓝牙设备的操作类
    private BluetoothAdapter mBluetoothAdapter   = null;
    private BluetoothDevice mPairDevice          = null;
    
    //bluetooth input devices profile
    private BluetoothHidHost mService        = null;
    
    //当前蓝牙状态
    private int mBTstate = UNBONDING;
    /**
     * Pair state, kept apart from mBTstate: BONDED after a name match or PairDevice, UNBOND after
     * a successful unpair.
     */
    private int mRDstate = UNBOND;
    
	@SuppressLint("NewApi")
	public BluetoothBunch(Context context) {
		// Always replaces the initial UNBONDING value with UNSUPPORT, CLOSED or OPENED.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //此手机不支持蓝牙
        if (mBluetoothAdapter == null){
        	mBTstate = UNSUPPORT;
        }else{
        	if (!mBluetoothAdapter.isEnabled()){
        		mBTstate = CLOSED;
        	}else{
        		mBTstate = OPENED;
        	}
        }
	}
	
	/** 
	 * inits profile proxy for input devices (bluetooth hid)
	 * @param context the systems context
	 * @param name the name of the bonded device to look for
	 * @return the resulting bluetooth state
	 */
	public int InitBluetooth(Context context, String name){
		//得到HID设备的实例
		if (mBluetoothAdapter.getProfileProxy(context, new InputDeviceServiceListener(), BluetoothProfile.HID_HOST)){
			// A true result only means the proxy request was accepted; mService stays null until
			// onServiceConnected fires, so an immediate connect() returns false.
			mBTstate = OPENED;
			CheckpairDevice(name);
		}else{
        	mBTstate = UNGETSERVICE;
		}
		return mBTstate;
	}
	
	/**
	 * Does nothing until the proxy has been delivered; mService itself is not cleared here.
	 */
	public void unbindBluetooth(){
	    if (mService != null){
			mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HID_HOST, mService);
	    }
	}
	
	private void CheckpairDevice(String name){
        // get a bonded device set
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // see if we have some devices 
        if ((pairedDevices != null) && (pairedDevices.size() > 0)) {
            // Every bonded device is checked, so when several share the name the last one iterated
            // wins; with no match the previous device and pair state are kept.
            for (BluetoothDevice device : pairedDevices) {
            	//this is the pre-paired device
                if (device.getName() != null && device.getName().equals(name)){
                	mPairDevice = device;
                	mRDstate = BONDED;
                }
            }
        }
	}

	/**
	 * 搜索蓝牙设备开始
	 */
	public void StartSearchDevice(){
        if (mBluetoothAdapter.isDiscovering()){
        	mBluetoothAdapter.cancelDiscovery();
        }
        // Cancelling first means a scan already running is restarted rather than left going.
        mBluetoothAdapter.startDiscovery();
	}
	
	/**
	 * 取消配对和取消连接
	 */
	public void UnpairdDevice(){
		disconnect();
		try {
			// When mPairDevice is null, getClass throws, the catch does not return, and the state
			// is still reset to UNBOND below.
			BluetoothReflectMethods.removeBond(mPairDevice.getClass(), mPairDevice);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed unbond of a real device keeps it and its BONDED state.
			if (mPairDevice != null) {
				return;
			}
		}
    	mPairDevice = null;
    	mRDstate = UNBOND;
	}

    /**
     * 配对蓝牙
     */
    public void PairDevice(BluetoothDevice device){
        // cancel the device discovery process before pairing
        if (mBluetoothAdapter.isDiscovering()) {
        	mBluetoothAdapter.cancelDiscovery();
        }
        try {
			BluetoothReflectMethods.createBond(device.getClass(), device);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The device is stored and marked BONDED whether or not the reflective bond call threw.
        mPairDevice = device;
        mRDstate = BONDED;
    }
    
    /**
     * 连接蓝牙设备
     * @return whether the paired device is connected
     */
    public Boolean connect(){
	    if ((mService != null) && (mPairDevice != null)){
	    	Debugger.d("onekey","mService, mPairDevice :" + mService +"," + mPairDevice.getName());
	    	if (mService.connect(mPairDevice)) {
	    		Debugger.d("onekey","mService.connect(mPairDevice)  true...");
	    		return true;
	    	}
	    	
	    	// A refused connect request still counts as success when the device is already
	    	// connected.
	    	if(mService.getConnectionState(mPairDevice) == BluetoothProfile.STATE_CONNECTED) {
	    		Debugger.d("onekey", "getConnectionState BluetoothProfile.STATE_CONNECTED..");
	    		return true;
	    	}
	    	
	    	Debugger.e("onekey","mBluetoothInputDevice.connect(mPairDevice) false.... ");
	    }
	    // Also reached when the proxy has not arrived yet or no device has been chosen.
	    return false;
    }
    
    public Boolean disconnect(){
	    if ((mService != null) && (mPairDevice != null)){
	    	// Returns false if the proxy or device is missing or the disconnect request is
	    	// refused.
	    	if (mService.disconnect(mPairDevice)){
	    		return true;
	    	}
	    }
	    return false;
    }
    
    private final class InputDeviceServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            mService = (BluetoothHidHost) proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Clearing the proxy turns connect, disconnect and unbindBluetooth into no-ops until
            // it is delivered again.
            mService = null;
        }
    }

    /** 
     * @return the mBluetoothAdapter
     */
    public BluetoothAdapter getLocalBLEAdapter() {
    	return mBluetoothAdapter;
    }

	/**
	 * @return the mPairDevice
	 */
	public BluetoothDevice getPairBLEDevice() {
		return mPairDevice;
	}

	/**
	 * @return the mBTstate
	 */
	public int getBLEState() {
		return mBTstate;
	}
	
	/**
	 * @param mBTstate the mBTstate to set
	 */
	public void setBLEState(int mBTstate) {
		// Accepts any int without checking it against the state constants.
		this.mBTstate = mBTstate;
	}
	
	/**
	 * @return the mRDstate
	 */
	public int getPairState() {
		return mRDstate;
	}

	/**
	 * 打开蓝牙设备
	 */
	public void isOpenBLE(){
        mBluetoothAdapter.enable();
	}
	
	/**
	 * 取消所有蓝牙状态并关闭蓝牙连接
	 */
	public void isCloseBLE(){
		if (mBluetoothAdapter.isDiscovering()){
        	mBluetoothAdapter.cancelDiscovery();
        }
        // Discovery is cancelled before the adapter is turned off.
        mBluetoothAdapter.disable();
	}
	
	/**
	 * 取消所有蓝牙状态，但蓝牙连接依然打开
	 */
	public void isCancel(){
		if (mBluetoothAdapter.isDiscovering()){
        	mBluetoothAdapter.cancelDiscovery();
        }
	}
}
