/*
 * Drives a TV's soundbar mode from a started service: the start intent's isEnter and soundbar
 * extras choose between entering the mode and shutting Bluetooth down. Work begins only in
 * onReady, which runs once both onStartCommand and onCmdConnectorInit have set their flags, in
 * either order. Entering disconnects at most one bonded audio/video-class device, makes the LED
 * flash and starts a 100 ms Timer whose ticks are posted to handler. The handler periodically
 * scans the cached devices and switches the LED to steady on once a bonded phone is connected.
 * Exiting turns the LED off, stops discovery, renames and disables the adapter and stops the
 * service; onDestroy tears down the receiver, timer and queued tick messages.
 */
package com.elraro.setting.picturesoundsetting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.ipc.SkyService;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.setting.Debugger;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;
import com.elraro.setting.connectsetting.bluetooth.ext.LocalBluetoothManager;
import com.elraro.setting.data.SystemData;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.define.SkyConfigDefs;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * As a SkyService it also gets command-channel callbacks; only onCmdConnectorInit takes part in
 * the work, as the second half of the start gate.
 */
public class SoundbarService extends SkyService
{
	/**
	 * Reloaded from the manager by getCacheDevice and disConnectDevice, and each call overwrites
	 * what the other stored.
	 */
	Collection<CachedBluetoothDevice> cachedDevices = null;   //缓存的蓝牙列表

	LocalBluetoothManager mLocalManager;

	/**
	 * Reset to false on each entry and then replaced by the disConnectDevice result; the handler
	 * skips the phone check while it is false.
	 */
	private Boolean isDisConnectFinished = false;
	/**
	 * Together with bOnStarted forms a two-part gate: whichever of onStartCommand and
	 * onCmdConnectorInit sets its flag second calls onReady.
	 */
	private AtomicBoolean bOnCmdInited = new AtomicBoolean(false);
	private AtomicBoolean bOnStarted = new AtomicBoolean(false);

	/**
	 * Copied from the start intent; both default to false, which makes onReady call
	 * exitSoundbar(false) and do nothing.
	 */
	boolean isEnter = false;
	boolean soundbar = false;

	/**
	 * Only one flash timer is kept: LEDFlashing cancels the old one before scheduling, and
	 * exitSoundbar, the handler and onDestroy cancel it.
	 */
	Timer timer = null;

	@Override
	public void onCreate() {
		Debugger.d("onCreate ##");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debugger.d("onStartCommand ##");

		// A null intent leaves isEnter and soundbar at their previous values.
		if(intent != null){
			isEnter = intent.getBooleanExtra("isEnter", false);
			soundbar = intent.getBooleanExtra("soundbar", false);
		}

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_CONNECTION_STATE_CHANGED);  //蓝牙连接的改变
		mIntentFilter.addAction(ACTION_A2DP_CONNECTION_STATE_CHANGED);  //A2DP设备的连接状态改变
		mIntentFilter.addAction(ACTION_HID_CONNECTION_STATE_CHANGED);

		mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);  //与远端设备绑定状态的改变
		mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  //本地蓝牙状态的改变

		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);  //开始扫描远端设备
		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);  //扫描远端设备结束
		// The receiver reads the adapter state through the manager, so it exists before any broadcast.
		if(mLocalManager == null) {
			mLocalManager = LocalBluetoothManager.getInstance(SoundbarService.this);
		}
		registerReceiver(mReceiver, mIntentFilter);

		// Marks this half of the gate; if the command connector has already reported in, work
		// starts here, otherwise onCmdConnectorInit starts it.
		bOnStarted.set(true);
		if(bOnStarted.get() && bOnCmdInited.get()){
			onReady();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Debugger.d("onDestroy ##");
		// unregisterReceiver throws if the receiver was never registered, for example when
		// onStartCommand never ran; the catch lets destruction continue.
		try{
			unregisterReceiver(mReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(timer != null){
			timer.cancel();
		}
		// Drops tick messages the timer already queued, so the handler does not run the device
		// scan after the service is destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 准备读数据干活啦
	 */
	private void onReady(){
		Debugger.d("isEnter = " + isEnter + ", soundbar = " + soundbar);
		if(isEnter){
			enterSoundbar();
		}else{
			exitSoundbar(soundbar);
		}
	}


	/**
	 * Does nothing when isCloseSoundbar is false, leaving the service running; when true it ends
	 * with stopSelf, so onDestroy does the remaining cleanup.
	 */
	private void exitSoundbar(boolean isCloseSoundbar){
		Debugger.d("isCloseSoundbar = " + isCloseSoundbar);
		if(isCloseSoundbar){

			Debugger.d("isCloseSoundbar is true");

			// Stops new flash ticks before the LED is set to closed.
			if(timer != null){
				timer.cancel();
			}
			setLEDFlashingConfig(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_CLOSE.toString());

			BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();

			if(mLocalManager == null) {
				mLocalManager = LocalBluetoothManager.getInstance(SoundbarService.this);
			}
			// Makes the adapter neither connectable nor discoverable and stops any scan before the
			// rename and disable.
			mLocalManager.getBluetoothAdapter().setScanMode(BluetoothAdapter.SCAN_MODE_NONE, 0);
			blueAdapter.cancelDiscovery();

			blueAdapter.setName(getTvName());

			// disable() only reports whether the request to turn Bluetooth off was accepted; the
			// result is just logged.
			boolean result = blueAdapter.disable();

			Debugger.d("disconnect result:" + result);
			Debugger.d("call stopSelf");
			SoundbarService.this.stopSelf();
		}
	}

	private void enterSoundbar(){

		String issoundbarmode = SkySystemProperties.getProperty("third.get.issoundbarmode");
		Debugger.d("issoundbarmode = " + issoundbarmode);

		isDisConnectFinished = false;

		// Only the exact string "true" enters the mode; any other value leaves devices and the LED
		// untouched.
		if(issoundbarmode.equals("true")){
			// disConnectDevice returns true on every path, so once it finishes the handler's phone
			// check is enabled.
			isDisConnectFinished = disConnectDevice(A2DP);
			Debugger.d(" isDisConnectFinished =" + isDisConnectFinished);
			LEDFlashing();
		}
	}

	/**
	 * LED闪烁
	 */
	private void LEDFlashing() {

		setLEDFlashingConfig(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_FLASH.toString());

		if(timer != null){
			timer.cancel();
			timer = null;
		}

		// Ticks start at once and repeat every 100 ms on the Timer's own thread; each is passed to
		// handler so the checks run on the handler's thread.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			// Sent as arg1 before any reset, giving 0, 1, ..., 20, 21, then 1, 2, ..., 21, 1, ...
			// because the reset to 0 is followed by the increment.
			int times = 0;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = times;
				if (times > 20) {
					times = 0;
				}
				handler.sendMessage(msg);
				times++;
			}
		}, 0, 100);
	}
	/**
	 * These equal Android's BluetoothClass.Device.Major values PHONE (0x200) and AUDIO_VIDEO
	 * (0x400), the form getMajorDeviceClass returns.
	 */
	private static int Phone = 512,A2DP = 1024;

	/**
	 * Handler() binds to the looper of the thread that constructs the service, so tick handling
	 * runs there rather than on the Timer thread.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int times = msg.arg1;
			switch (msg.what) {
			case 1:
				// With the counter sequence above, arg1 reaches 20 or 21 at 2.0 s and 2.1 s after
				// flashing starts, then at 4.1 s and 4.2 s, and every 2.1 s after that, so the
				// scan runs twice per cycle instead of on every tick.
				if (times >= 20) {
					Debugger.i("isDisConnectFinished = " + isDisConnectFinished);
					if (isDisConnectFinished) {
						final Boolean isPhoneConnected = CheckIsPhoneConnected();
						if(isPhoneConnected){
							// Cancelling stops further ticks, so the LED stays steady on until
							// LEDFlashing is called again.
							timer.cancel();
							setLEDFlashingConfig(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_OPEN.toString());
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检查手机是否连接上
	 */
	private  Boolean CheckIsPhoneConnected(){
		// Reloads cachedDevices from the manager on every check, so each scan sees the current
		// list.
		getCacheDevice();
		boolean isPhoneConnected = false;
		Debugger.d("CheckIsPhoneConnected, isCachedDevices empty = " + cachedDevices.isEmpty());
		if (!cachedDevices.isEmpty()){
			// Iteration order matters: the loop returns at the first bonded, connected phone, so
			// connected audio/video devices later in the list are not disconnected in that call;
			// devices with no BluetoothDevice or no name are skipped.
			for (CachedBluetoothDevice device : cachedDevices){
				if(device.getDevice() == null || device.getDevice().getName() == null){
					Debugger.d("errors add");
				}else{
					int MajorClass = getBtgetMajorDeviceClass(device);
					// Phones are checked through isDeviceConnected, while the audio branch below
					// uses the cached device's own isConnected.
					final boolean isConnected = isDeviceConnected(device);

					Debugger.d("CheckIsPhoneConnected-majorClass = " + MajorClass);
					Debugger.d("CheckIsPhoneConnected-update devices name & state (12 is BOND_BONDED): "
							+ device.getDevice().getName() + ",[ " + device.getDevice().getBondState() +" ],"
							+ isConnected);

					if(MajorClass == Phone && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED && isConnected ){
						isPhoneConnected = true;
						return isPhoneConnected;
					}else if(MajorClass == A2DP && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED && device.isConnected() ){
						//disconnect connected A2DP audio devices
						device.disconnect();
					}
				}
			}
		}

		return isPhoneConnected;
	}

	/**
	 * Above API level 19 it calls BluetoothDevice.isConnected() by reflection, and any exception
	 * is logged and yields false; at 19 and below it uses the cached device's state.
	 */
	private boolean isDeviceConnected(CachedBluetoothDevice device){
		boolean isConnected = false;
		final int android_version = Build.VERSION.SDK_INT;
		Debugger.d("isDeviceConnected = " + android_version);
		if(android_version > 19){
			final BluetoothDevice bDevice = device.getDevice();
			try {
				Debugger.d("Reflect call BluetoothDevice.isConnected()");
		        Method isConnectedMethod = BluetoothDevice.class.getMethod("isConnected");
		        isConnectedMethod.setAccessible(true);
		        isConnected = (Boolean) isConnectedMethod.invoke(bDevice);

		    }
			catch (Exception e) {
				Debugger.d("Reflect call BluetoothDevice.isConnected() error : "+ e.toString());
		        e.printStackTrace();
		    }
		}else{
			isConnected = device.isConnected();
		}
		return isConnected;
	}

	/**
	 * 得到缓存的设备列表
	 */
	private void getCacheDevice(){
		if(mLocalManager == null) {
        	mLocalManager = LocalBluetoothManager.getInstance(this);
        }
		cachedDevices = mLocalManager.getCachedDeviceManager().getCachedDevicesCopy();
	}
	/**
	 * 断开连接的设备
	 */
	private  Boolean disConnectDevice(int majorclass){
		// ok is true on every path, including an empty list and no match, so the result only marks
		// that the call completed.
		boolean ok = true;

		if(mLocalManager == null) {
        	mLocalManager = LocalBluetoothManager.getInstance(this);
        }
		cachedDevices = mLocalManager.getCachedDeviceManager().getCachedDevicesCopy();
		Debugger.d("cachedDevices.isEmpty()" + cachedDevices.isEmpty());
		if (!cachedDevices.isEmpty())
		{
			Debugger.d("have cachedDevices");
			for (CachedBluetoothDevice device:cachedDevices)
			{
				if(device.getDevice() != null && device.getDevice().getName() != null){
					Debugger.d("device.getDevice() = " + device.getDevice());
					Debugger.d("device.getDevice().getName() = " + device.getDevice().getName());
					int MajorClass = getBtgetMajorDeviceClass(device);
					Debugger.d("device MajorClass = " + MajorClass);
					Debugger.d("update devices name & state (12 is BOND_BONDED): "
						+ device.getDevice().getName() + ",[ " + device.getDevice().getBondState() +" ]," + device.isConnected());
					Debugger.d("majorClass = " + majorclass);
					// Only the first bonded device of the requested major class is disconnected
					// before returning, whether or not it is currently connected; other classes,
					// unbonded and unnamed devices are passed over.
					if(MajorClass == majorclass && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED)
					{
						ok = true;
						device.disconnect();
						return ok;
					}
				}else{
					Debugger.d("errors device null");
				}
			}
		}else{
			ok = true;
			Debugger.d("no cachedDevices");
		}

		return ok;
	}

	/**
	 * 根据设备得到设备类型
	 */
	private int getBtgetMajorDeviceClass(CachedBluetoothDevice mCachedDevice){

		// A device without a BluetoothClass yields 0, which matches neither Phone nor A2DP, so
		// both scans ignore it.
		int majorDeviceClass = 0;

		Debugger.d("in the getBtgetMajorDeviceClass");
		//根据设备得到设备类型
		BluetoothClass btClass = mCachedDevice.getDevice().getBluetoothClass();
		if (btClass != null)
		{
		    majorDeviceClass = btClass.getMajorDeviceClass();
		}else {
		    Debugger.w("mBtClass is null");
		}
		return majorDeviceClass;
	}
	/**
     * 蓝牙连接状态改变的广播
     */
    private final String ACTION_PAN_CONNECTION_STATE_CHANGED = "android.bluetooth.pan.profile.action.CONNECTION_STATE_CHANGED";
    /**
     * Connection-state broadcast actions for PAN, headset, input (HID), A2DP and the adapter; only
     * the last three are added to the filter in onStartCommand.
     */
    private final String ACTION_HEADSET_CONNECTION_STATE_CHANGED = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
    private final String ACTION_HID_CONNECTION_STATE_CHANGED = "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";
    private final String ACTION_A2DP_CONNECTION_STATE_CHANGED = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    private final String ACTION_CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
	private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Debugger.d("SoundbarSerice onReceive : >> "+ action + " <<");
			if (action.equals(ACTION_CONNECTION_STATE_CHANGED))
			{
				// Only the settled connected or disconnected states lead to the adapter state
				// query; connecting and disconnecting are ignored. The A2DP and HID branches
				// repeat the test but read BluetoothProfile.EXTRA_STATE.
				int state = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED)
				{
					mLocalManager.getBluetoothAdapter().getBluetoothState();
				}
			}
			else if (action.equals(ACTION_A2DP_CONNECTION_STATE_CHANGED))
			{
				int state = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED)
				{
					mLocalManager.getBluetoothAdapter().getBluetoothState();
				}
			}
			else if (action.equals(ACTION_HID_CONNECTION_STATE_CHANGED))
			{
				int state = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, BluetoothAdapter.ERROR);
				if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED)
				{
					mLocalManager.getBluetoothAdapter().getBluetoothState();
				}
			}
			else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR);
			}
			else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
			{
			}
			else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
			{
			}
		}

	};

	/**
	 * None of the SkyService command callbacks handle a request: each returns null or does
	 * nothing.
	 */
	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public void onResult(String fromtarget, String cmd, byte[] body) {

	}

	@Override
	public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	/**
	 * If both halves are already set, a later call here or a repeated start command runs onReady
	 * again.
	 */
	@Override
	public void onCmdConnectorInit() {
		bOnCmdInited.set(true);
		if(bOnStarted.get() && bOnCmdInited.get()){
			onReady();
		}
	}

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Binding yields no interface; the service is driven only by start intents.
        return null;
    }

    /**
     * Falls back to "TV" when the TVNAME entry is missing; otherwise the entry is cast to
     * TCInfoSetData and its current value is used.
     */
    private String getTvName() {
        String tvNameCurrent = "TV";
        TCSetData nameTV = SystemData.getInstance().getConfigData("TVNAME");
        if(nameTV != null) {
            tvNameCurrent = ((TCInfoSetData)nameTV).getCurrent();
        }
        return tvNameCurrent;
    }

    /**
     * Sets the LED control entry's current value to an enum name (flash, open or close in this
     * class) and writes it back through SystemData; if the entry is missing nothing changes.
     */
    private void setLEDFlashingConfig(String current){
        TCSetData setData = TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_TV_LED_CONTROL");
        if(setData != null){
            TCEnumSetData ledData = (TCEnumSetData) setData;
            ledData.setCurrent(current);
            SystemData.getInstance().setData(ledData);
        }
    }

}
