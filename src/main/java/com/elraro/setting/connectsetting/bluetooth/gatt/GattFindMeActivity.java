/*
 * Finds a paired remote control over Bluetooth and asks it, through a platform Bluetooth plugin,
 * to signal where it is, showing progress in a full-screen tip layout and closing on any error.
 * Start-up posts MSG_BT_INIT to a worker thread. That thread enables the adapter if needed, and
 * the state receiver reposts the message on STATE_ON; it then picks the remote from cached or
 * bonded devices. A bonded remote that isn't connected is first connected over the HID host
 * profile, which blocks the worker until the proxy callback arrives on the main thread. The
 * find-me request runs on the main thread two seconds later, and its callbacks either start a
 * 30-second countdown or report an error code.
 */
package com.elraro.setting.connectsetting.bluetooth.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.elraro.plugins.platform.bluetooth.IBluetoothPlugin;
import com.elraro.plugins.platform.bluetooth.IFindMe;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.connectsetting.bluetooth.BluetoothPluginManager;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;
import com.elraro.setting.connectsetting.bluetooth.ext.LocalBluetoothManager;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.ResourceUtils;

import java.util.Collection;
import java.util.Set;

/**
 * Acts as the callback for the plugin's findMe call, so the outcome of either connectGatt arrives
 * through onFindMeSuccess, onFindMeTimeout or onFindMeFail.
 */
public class GattFindMeActivity extends BaseActivity implements IFindMe.GattFindMeCallback{

    private BluetoothAdapter bluetoothAdapter ;
    /**
     * Set by InputDeviceServiceListener on the main thread and read by connectRC on the worker;
     * null until the proxy connects and again after it disconnects.
     */
    private BluetoothHidHost mInputService = null;
    InputDeviceServiceListener inputDeviceServiceLis = null;
    BluetoothStateReceive bluetoothStateReceive ;
    /**
     * Message codes shared by both handlers: MainHandler handles all of them except MSG_BT_INIT,
     * which only SubThreadHandler handles.
     */
    private final int MSG_UPDATE_TEXT = 1;
    private final int MSG_UPDATE_TEXT_HIGHTLIGHT = 2;
    private final int MSG_BT_INIT = 3;
    private final int MSG_CONNECT_GATT = 4;
    private final int MSG_MOVE_SUPERMAN = 5;
    private final int MSG_MOVE_RC = 6;
    private final int MSG_UPDATE_FINDME_IMG = 7;
    private final int MSG_EXIT = 8;
    private final int MSG_CONNECT_GATT_2 = 9;

    private Context context ;
    /**
     * Delay in milliseconds between showing an error or timeout tip and closing the activity.
     */
    private int EXIT_TIME = 5*1000;
    /**
     * Failed HID connect attempts for the current remote; getBondedDevice resets it before
     * connectRC, which gives up when it reaches 5.
     */
    private int connectRcAgain = 0;
    /**
     * Codes appended to the error tip to tell failure points apart: 100 no remote found, 110 HID
     * connect failed five times, 120 no HID proxy, 130 no Bluetooth plugin, 140 adapter turned
     * off, 150 find-me timeout, 160 find-me failure, 200 remote found but not bonded.
     */
    private int error_0 = 100 ;
    private int error_1 = 110 ;
    private int error_2 = 120 ;
    private int error_3 = 130 ;
    private int error_4 = 140 ;
    private int error_5 = 150 ;
    private int error_6 = 160 ;
    private int error_7 = 200 ;
    
    private MainHandler mainHandler;
    private SubThreadHandler subHandler;
    FindmeTipLayout tipLayout;
    
    /**
     * Raised by either proxy callback so connectRC knows getProfileProxy has answered. It is reset
     * only in onCreate, so after the first callback later connectRC calls don't wait.
     */
    private boolean bCallbacked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returning here leaves the handlers, receiver, timer use and layout untouched.
        if(bluetoothAdapter == null){
            Toast.makeText(this, "Bluetooth not exist !!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The returned manager is not kept; getBondedDevice fetches it again on the worker thread.
        LocalBluetoothManager.getInstance(this).getCachedDeviceManager();
        // Cleared before any proxy request so connectRC waits for a fresh callback.
        bCallbacked = false;
        inputDeviceServiceLis = new InputDeviceServiceListener();
        mainHandler = new MainHandler();
        // Worker for the Bluetooth setup: connectRC sleeps here, leaving the main thread free to
        // deliver the proxy callback. onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("GattFindRC");
        handlerThread.start();
        subHandler = new SubThreadHandler(handlerThread.getLooper());

        tipLayout = new FindmeTipLayout(this);
        setContentView(tipLayout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        registerBTRecevie();
        // The receiver is already registered, so the STATE_ON broadcast that follows enable() in
        // MSG_BT_INIT is received.
        subHandler.sendEmptyMessageDelayed(MSG_BT_INIT, 100);
    }
    
    /**
     * Fallback when the cached-device list has no matching remote: scans the adapter's bonded set
     * and, if the first name match is BOND_BONDED, posts MSG_CONNECT_GATT_2 with the raw device
     * two seconds later. Returns false for a null or empty set, no match, or an unbonded first
     * match, leaving the caller to report error 100.
     */
    private boolean getBondedDevice_2() {
        boolean findBonded = false ;
        Set<BluetoothDevice> cachedDevices = bluetoothAdapter.getBondedDevices();
        if(cachedDevices != null && cachedDevices.size() != 0) {
            Debugger.d("bonded devices size=" +cachedDevices.size() );
            for(BluetoothDevice device : cachedDevices){
                if(device!=null && isObbetiaRc(device.getName())){
                    Debugger.d("found rc !! name=" + device.getName() + "bonded state: " + device.getBondState());
                    if(device.getBondState() == BluetoothDevice.BOND_BONDED){
                        findBonded = true ;
                        Debugger.d("start connect gatt...");
                        addText(ResourceUtils.getText(context, R.string.looking_for_RC));
                        mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
                        Message msg = mainHandler.obtainMessage(MSG_CONNECT_GATT_2);
                        msg.obj = device;
                        mainHandler.sendMessageDelayed(msg, 2000);
                    }
                    // Only the first matching name is examined, bonded or not.
                    break;
                }
            }
        }
        return findBonded ;
    }

    /**
     * Runs on the worker thread from MSG_BT_INIT, which the state receiver sends again once the
     * adapter reports STATE_ON.
     */
    private void getBondedDevice(){
        Debugger.d("getBondedDevice");
        
        CachedBluetoothDevice cachedBluetoothDevice = null ;
        Collection<CachedBluetoothDevice> cachedDevices = LocalBluetoothManager.getInstance(this)
                .getCachedDeviceManager().getCachedDevicesCopy();
        if(cachedDevices != null){
            Debugger.d("bonded devices size=" +cachedDevices.size() );
            // First name match wins; later matches are ignored.
            for(CachedBluetoothDevice device : cachedDevices){
                if(isObbetiaRc(device.getDevice().getName())){
                    cachedBluetoothDevice = device ;
                    Debugger.d("found rc !! name=" + cachedBluetoothDevice.getDevice().getName());
                    break;
                }
            }
        }
        
        // No cached match: try the adapter's bonded set before giving up with error 100.
        if(cachedBluetoothDevice == null){
        	if(!getBondedDevice_2()){
	            Debugger.d("Error: bondedDevice is null, cachedDevices size is 0 !! exit...");
	            addText(ResourceUtils.getText(context, R.string.looking_for_RC_error) + error_0);
	            mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
	            mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
        	}
        }else{
            Debugger.d("found rc !! name,state: " + cachedBluetoothDevice.getDevice().getName()+","+
                    cachedBluetoothDevice.getDevice().getBondState());
            int bondState = cachedBluetoothDevice.getDevice().getBondState();
            // Connected remotes go straight to the GATT step after two seconds, bonded but
            // disconnected ones first get a HID connect, and unbonded ones end with error 200.
            if(bondState == BluetoothDevice.BOND_BONDED){
                if(cachedBluetoothDevice.isConnected()){
                    Debugger.d("getBondedDevice: RC isConnected, start connect gatt...");
                    addText(ResourceUtils.getText(context, R.string.looking_for_RC));
                    mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
                    Message msg = mainHandler.obtainMessage(MSG_CONNECT_GATT);
                    msg.obj = cachedBluetoothDevice ;
                    mainHandler.sendMessageDelayed(msg, 2000);
                }else{
                    Debugger.d("getBondedDevice: bonded but not connected...");
                    addText(ResourceUtils.getText(context, R.string.looking_for_RC));
                    mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
                    // Start a fresh retry count; connectRC runs on this worker thread and reports
                    // its own errors, so its result is not checked.
                    connectRcAgain = 0 ;
                    connectRC(cachedBluetoothDevice);
                }
            }else{
                Debugger.d("Error: find BLE RC, bonded state is BOND_NONE !! exit..." + cachedBluetoothDevice.getDevice().getBondState());
                addText(ResourceUtils.getText(context, R.string.looking_for_RC_error) + error_7);
                mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
                mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
            }
        }
    }

    /**
     * Requests the HID host proxy, waits for it, then asks it to connect the remote; success
     * schedules MSG_CONNECT_GATT after two seconds. A failed connect retries by recursion up to
     * five attempts in total, then reports error 110; a null proxy reports error 120. Must run off
     * the main thread, since the wait depends on a callback delivered there.
     */
    private boolean connectRC(CachedBluetoothDevice cachedBluetoothDevice){
        if(cachedBluetoothDevice == null) return false;
        boolean ret = true ;
        if(bluetoothAdapter.getProfileProxy(this,inputDeviceServiceLis, BluetoothProfile.HID_HOST)){
            // Polls every 100 ms with no timeout; once bCallbacked is true, recursive retries pass
            // straight through.
            while(!bCallbacked){
                Debugger.d("wait profile callback");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Debugger.d("profile callback !!");
            // Null when the callback received was onServiceDisconnected.
            if(mInputService != null){
                if(mInputService.connect(cachedBluetoothDevice.getDevice())){
                    Debugger.d("mInputService connect RC...");
                    Message msg = mainHandler.obtainMessage(MSG_CONNECT_GATT);
                    msg.obj = cachedBluetoothDevice ;
                    mainHandler.sendMessageDelayed(msg, 2000);
                }else{
                    // A refused connect is not counted as a failure when the device already
                    // reports STATE_CONNECTED. In that case ret stays true and the GATT step is
                    // scheduled as after a connect.
                    if(mInputService.getConnectionState(cachedBluetoothDevice.getDevice()) == BluetoothProfile.STATE_CONNECTED){
                        Debugger.d("getConnectionState BluetoothProfile.STATE_CONNECTED..");
                        Message msg = mainHandler.obtainMessage(MSG_CONNECT_GATT);
                        msg.obj = cachedBluetoothDevice ;
                        mainHandler.sendMessageDelayed(msg, 2000);
                    }else{
                        Debugger.d("Error: mInputService connect RC error ！！ connectRcAgain: " + connectRcAgain);
                        // count this attempt before retrying so the retry limit can be reached
                        connectRcAgain ++ ;
                        // Trace: failures take the count to 1, 2, 3 and 4 with a recursive retry
                        // each, and the fifth failure reaches 5 and stops, so at most five
                        // connects are tried.
                        if(connectRcAgain == 5){
                            addText(ResourceUtils.getText(context, R.string.looking_for_RC_error) + error_1);
                            mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
                            mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
                        }else{
                            connectRC(cachedBluetoothDevice);
                        }
                        ret = false ;
                    }
                }
            }else{
                Debugger.d("Error: get mBluetoothInputDevice service error !! exit...");
                addText(ResourceUtils.getText(context, R.string.looking_for_RC_error) + error_2);
                mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
                mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
                ret = false ;
            }
        }else{
            // No tip or exit is posted on this path, and getBondedDevice does not look at the
            // result.
            ret = false;
        }
        return ret ;
    }

    /**
     * Called on the main thread from MSG_CONNECT_GATT; hands the remote to the plugin's findMe
     * with a 20-second timeout and this activity as callback. Returns the plugin's result, or
     * false after posting error 130 when no plugin is available.
     */
    public boolean connectGatt(final CachedBluetoothDevice cachedBluetoothDevice){
        boolean ret = false ;
        IBluetoothPlugin mbleg = BluetoothPluginManager.getBluetoothPluginManager().getBluetoothPlugin(this);
        if(mbleg != null){
            Debugger.d("use bluetoothPlugin findMe");
            addText(ResourceUtils.getText(context, R.string.looking_for_RC));
            mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
            ret = mbleg.getFindMe().findMe(cachedBluetoothDevice.getDevice(), this, 20*1000);
        }else{
            Debugger.e("Error: no bluetoothPlugin, cannot do connectGatt action.");
            addText(ResourceUtils.getText(context, R.string.looking_for_RC_error) + error_3);
            mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
            mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
            ret = false ;
        }
        return ret;
    }
    
    /**
     * Same steps as the CachedBluetoothDevice overload, for the raw device that getBondedDevice_2
     * sends through MSG_CONNECT_GATT_2.
     */
    public boolean connectGatt(BluetoothDevice device){
        boolean ret = false ;
        IBluetoothPlugin mbleg = BluetoothPluginManager.getBluetoothPluginManager().getBluetoothPlugin(this);
        if(mbleg != null){
            Debugger.d("use bluetoothPlugin findMe");
            addText(ResourceUtils.getText(context, R.string.looking_for_RC));
            mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
            ret = mbleg.getFindMe().findMe(device, this, 20*1000);
        }else{
            Debugger.e("Error: no bluetoothPlugin, cannot do connectGatt action.");
            addText(ResourceUtils.getText(context, R.string.looking_for_RC_error) + error_3);
            mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
            mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
            ret = false ;
        }
        return ret;
    }

    /**
     * Accepts two exact names and one name prefix; a null name, which getName returns when the
     * name is unknown, is rejected.
     */
    private boolean isObbetiaRc(String devName){
        return  devName != null
                && (devName.equals("Obbetia_RC")||devName.startsWith("coocaa_dev") || devName.equals("YK_C701S"));
    }

    /**
     * Posts instead of touching the layout, so the worker, the receiver and the find-me callbacks
     * can all call it.
     */
    private void addText(String text){
        Message msg = mainHandler.obtainMessage(MSG_UPDATE_TEXT);
        msg.obj = text ;
        mainHandler.sendMessage(msg);
    }

    /**
     * Watches only adapter state changes; onDestroy unregisters it.
     */
    private void registerBTRecevie(){
        Debugger.d("registerBTRecevie...");
        IntentFilter intent=new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothStateReceive = new BluetoothStateReceive();
        this.registerReceiver(bluetoothStateReceive, intent);
    }

    /**
     * Runs on the main thread and passes the proxy to connectRC on the worker through
     * mInputService and bCallbacked, assigning the field before raising the flag.
     */
    private final class InputDeviceServiceListener implements BluetoothProfile.ServiceListener{
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Debugger.d("proxy: " +proxy.toString());
            mInputService = (BluetoothHidHost) proxy;
            bCallbacked = true;
        }

        public void onServiceDisconnected(int profile) {
            Debugger.d("profile: " + profile+" , mInputService is null...");
            mInputService = null;
            bCallbacked = true;
        }
    }

    /**
     * Bound to the main looper, so every tipLayout change and the find-me request run on the UI
     * thread whichever thread posts them.
     */
    class MainHandler extends android.os.Handler{
        public MainHandler(){
            super(Looper.getMainLooper());
        }
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_UPDATE_FINDME_IMG:
                    tipLayout.updateImg(true);
                    break;
                case MSG_EXIT:
                    finish();
                    break;
                case MSG_UPDATE_TEXT:
                    tipLayout.updateTip((String)msg.obj);
                    break;
                case MSG_UPDATE_TEXT_HIGHTLIGHT:
                    // arg1 carries the countdown's remaining seconds, passed as text to highlight.
                    tipLayout.updateTip(((String)msg.obj), ""+msg.arg1);
                    break;
                case MSG_CONNECT_GATT:
                    connectGatt((CachedBluetoothDevice)msg.obj);
                    break;
                case MSG_CONNECT_GATT_2:
                    connectGatt((BluetoothDevice)msg.obj);
                    // falls through to move the superman animation
                case MSG_MOVE_SUPERMAN:
                    tipLayout.moveSuperman();
                    break;
                case MSG_MOVE_RC:
                    tipLayout.moveRc();
                    addText(ResourceUtils.getText(context, R.string.looking_for_RC_tips));
                    break;
            }
        }
    }

    /**
     * Runs on the GattFindRC thread and handles only MSG_BT_INIT.
     */
    class SubThreadHandler extends android.os.Handler{
        public SubThreadHandler(Looper looper) {
            super(looper);
        }
        public void handleMessage(Message msg) {
            switch(msg.what){
            case MSG_BT_INIT:
                Debugger.d("isBluetoothEnabled == " + bluetoothAdapter.isEnabled());
                // When enabled the search starts now; otherwise enable() is requested and
                // BluetoothStateReceive reposts MSG_BT_INIT on STATE_ON.
                if(bluetoothAdapter.isEnabled()){
                    Debugger.d("Bluetooth isEnabled");
                    addText(ResourceUtils.getText(context, R.string.looking_for_RC));
                    mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
                    getBondedDevice();
                }else{
                    Debugger.d("Opening bluetooth....");
                    addText(ResourceUtils.getText(context, R.string.looking_for_RC));
                    mainHandler.sendEmptyMessage(MSG_MOVE_SUPERMAN);
                    bluetoothAdapter.enable();
                }
                break;
            }
        }
    }

    /**
     * Acts only on STATE_ON and STATE_OFF; the turning states fall through the switch.
     */
    class BluetoothStateReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields ERROR, which matches neither case and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE,
                        BluetoothAdapter.ERROR);
                Debugger.d("onReceive ACTION_STATE_CHANGED, preState,state = " + preState + "-->" +state );

                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        Debugger.d("bluetooth state : STATE_ON");
                        // On the worker thread, as connectRC waits there for the profile callback
                        // that the main thread delivers.
                        subHandler.sendEmptyMessage(MSG_BT_INIT);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        Debugger.d("Error: bluetooth state : STATE_OFF");
                        // Adapter went off during the search: show error 140 and close after
                        // EXIT_TIME.
                        addText(ResourceUtils.getText(mcontext, R.string.looking_for_RC_error) + error_4);
                        mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
                        mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
                        break;
                }
            }
        }
    }

	/**
	 * The remote answered: play the remote animation and start the 30-second countdown.
	 */
	@Override
	public void onFindMeSuccess() {

		Debugger.d("onFindMeSuccess");
		mainHandler.sendEmptyMessage(MSG_MOVE_RC);// 添加动画
		this.timer.start();
	}

	/**
	 * The plugin got no answer within the 20 seconds given to findMe: error 150.
	 */
	@Override
	public void onFindMeTimeout() {
		Debugger.d("Error: onFindMeTimeout");
		addText(ResourceUtils.getText(context, R.string.looking_for_RC_error)
				+ error_5);
		mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
		mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
	}

	@Override
	public void onFindMeFail(int error) {
		Debugger.d("Error: onFindMeFail");
		addText(ResourceUtils.getText(context, R.string.looking_for_RC_error)
				+ error_6);
		mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
		mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
	}
	
	/**
	 * Countdown of 30 seconds with 1-second ticks, started by onFindMeSuccess; a key press or
	 * onDestroy cancels it, otherwise onFinish shows the timeout tip and closes after EXIT_TIME.
	 */
	CountDownTimer timer =new CountDownTimer(30*1000, 1000){
		@Override
		public void onTick(long millisUntilFinished) {
			Message msg = mainHandler.obtainMessage(MSG_UPDATE_TEXT_HIGHTLIGHT);
			// Whole seconds by integer division, e.g. 29600 ms remaining gives 29.
			msg.obj = getResources().getString(R.string.looking_for_RC_tips, millisUntilFinished/1000);
			msg.arg1 = (int) (millisUntilFinished/1000);
			mainHandler.sendMessage(msg);
		}

		@Override
		public void onFinish() {
			mainHandler.sendEmptyMessage(MSG_UPDATE_FINDME_IMG);
			addText(ResourceUtils.getText(context,R.string.looking_for_RC_tips_timerout));
			mainHandler.sendEmptyMessageDelayed(MSG_EXIT, EXIT_TIME);
		}
		
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing was set up when onCreate stopped early for want of an adapter.
		if(bluetoothAdapter == null) return;
		// quitSafely still handles messages already due but drops delayed ones such as a pending
		// MSG_EXIT.
		this.unregisterReceiver(bluetoothStateReceive);
		tipLayout.cancleAnim();
		timer.cancel();
		subHandler.getLooper().quitSafely();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press cancels the countdown and closes the activity, consuming the key.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			if(timer !=null){
				timer.cancel();
			}
			Debugger.d("onkeydown keycode："+ keyCode);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
}
