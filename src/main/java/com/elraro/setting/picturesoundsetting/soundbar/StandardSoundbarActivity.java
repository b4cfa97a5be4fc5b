/*
 * Runs a full-screen mode that makes the TV discoverable over Bluetooth so a phone can connect and
 * use it as a speaker, with on-screen progress, LED cues and an automatic power-off. Start-up
 * waits for both onCreate and the command connector, then a worker thread enables Bluetooth or
 * starts the phone check. PhoneConnector reports connect, auto-connect, timeout and disconnect
 * through the listener methods here. Each UI change is posted to MainHandler on the main looper.
 * Leaving through finish, keys or the quit broadcast restores the adapter name and scan mode and
 * resets the LED and the sound switch.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.obbetia.framework.skycommondefine.ObbetiaKeyMap;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.de.api.SkyDEApi;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;

import java.time.Duration;

public class StandardSoundbarActivity extends BaseActivity implements PhoneConnector.IPhoneConnector {

	private SoundbarView soundbarView;
	private BluetoothAdapter bluetoothAdapter;
	private PhoneConnector phoneConnector;
	private MainHandler mainHandler;
	private SubThreadHandler subHandler;
	private BluetoothStateReceive stateReceiver;
	private WakeLockReceiver wakeLockReceiver;
	private PlaySoundEffect playSound;
	
	/**
	 * Message codes for the worker-thread handler; the main-handler codes are a separate set so
	 * the two handlers' switches do not overlap.
	 */
	private final int SUB_MSG_INIT = 1;
	private final int SUB_MSG_CLOSE_SCREEN = 2;
	
	private final int MAIN_MSG_BLUETOOTH_OPENING = 10;
	private final int MAIN_MSG_PHONE_CONNECT_AUTO = 12;
	private final int MAIN_MSG_PHONE_CONNECT_AUTO_FAIL = 13;
	private final int MAIN_MSG_PHONE_CONNECT_SUCCESS = 14;
	private final int MAIN_MSG_PHONE_CONNECT_TIMEOUT = 15;
	private final int MAIN_MSG_PHONE_DISCONNECT = 16;
	private final int MAIN_MSG_DISCONNECT_COUNTDOWN = 17;
	private final int MAIN_MSG_BLUETOOTH_CLOSING = 18;
	private final int MAIN_MSG_BLUETOOTH_CLOSED = 19;
	private final int MAIN_MSG_UPDATE_TV_NAME = 20;
	private final int MAIN_MSG_HIDE_BUBBLE = 21;
	
	/**
	 * Fixed name the adapter advertises while waiting for a phone and the name shown in the
	 * connect tip; getTVName supplies the name restored on exit.
	 */
	private final String DEFINE_TV_NAME = "电视音响";
	
	private CountDownTimer countdownTimer;
	private boolean bOnCreated = false;
	
	/**
	 * Seconds shown and counted down after a connect timeout before the TV is powered off.
	 */
	private int COUNTDOWN_DISCONNECT = 60; // second
	/**
	 * True while the disconnect countdown runs; onKeyDown reads it to decide whether an ordinary
	 * key cancels the countdown.
	 */
	private boolean isInCountdown = false;
	
	/**
	 * Cache for getTVName, filled from config on first use.
	 */
	String tvName = null;
	TCSwitchSetData screenData;
	TCEnumSetData ledData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debugger.d(StandardSoundbarActivity.class.getSimpleName() + " onCreate ##");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter the mode cannot run, so the UI flag is cleared and the activity ends
		// before any handler or receiver exists; finish still runs with subHandler null.
		if(bluetoothAdapter == null){
			Debugger.d("not support bluetooth.");
			SkySystemProperties.setProperty("third.get.soundbar.ui", "0");
			finish();
			return;
		}
		soundbarView = new SoundbarView(this);
		setContentView(soundbarView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		registerReceiver();
		mainHandler = new MainHandler();
		// Bluetooth enabling and the delayed sound-switch change run on this dedicated thread
		// rather than the main thread; onDestroy quits its looper.
		HandlerThread bluetoothCheckThread = new HandlerThread("StandardSoundbar");
		bluetoothCheckThread.start();
		subHandler = new SubThreadHandler(bluetoothCheckThread.getLooper());
		// The flag must be set before startSoundbarLoop, which only posts init once both this flag
		// and the connector flag are true.
		bOnCreated = true;
		startSoundbarLoop();
	}
	
	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		// Whichever of onCreate and this callback runs second finds both flags true and posts the
		// init message.
		startSoundbarLoop();
	}
	
	private void startSoundbarLoop() {
		if(bOnCreated && bCmdConnectorInited.get()){
			// Init runs on the worker thread 100 ms later.
			subHandler.sendEmptyMessageDelayed(SUB_MSG_INIT, 100);
		}
	}
	
	private void registerReceiver(){
		Debugger.d("Register stateReceiver and wakeLockReceiver");
		if(stateReceiver == null){
			stateReceiver = new BluetoothStateReceive();
		}
		// The state receiver restarts the phone check when Bluetooth reaches STATE_ON, which
		// completes the enable path started in SUB_MSG_INIT.
		registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		if(wakeLockReceiver == null){
			wakeLockReceiver = new WakeLockReceiver();
		}
		registerReceiver(wakeLockReceiver,  new IntentFilter("com.obbetia.broadcast.wakelock.quit"));
	}
	
	private void unregisterReceiver(){
		Debugger.d("Unregister stateReceiver and wakeLockReceiver");
		innerUnRegisterReceiver(stateReceiver);
		innerUnRegisterReceiver(wakeLockReceiver);
	}
	
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
	 * caught and only printed so teardown goes on.
	 */
	private void innerUnRegisterReceiver(BroadcastReceiver receiver) {
		try{
			unregisterReceiver(receiver);
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs from both finish and onDestroy, so a normal exit calls it twice; each step either
	 * checks for null or sets a fixed value.
	 */
	private void releaseAll(){
		Debugger.d("------- releaseAll -------");
		SkySystemProperties.setProperty("third.get.soundbar.ui", "0");
		stopDisconnectCountdown();
		isInCountdown = false;
		if(phoneConnector != null){
			phoneConnector.stopAll();
			phoneConnector.disconnectPhone();
		}
		if(bluetoothAdapter != null){
			bluetoothAdapter.setScanMode(BluetoothAdapter.SCAN_MODE_NONE);
			// Puts back the TV's configured name in place of the fixed advertised name.
			bluetoothAdapter.setName(getTVName());
		}
	}
	
	@Override
	protected void onStop() {
		Debugger.d(StandardSoundbarActivity.class.getSimpleName() + " onStop ##");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Debugger.d(StandardSoundbarActivity.class.getSimpleName() + " onDestroy ##");
		unregisterReceiver();
		releaseAll();
		releaseSoundEffect();
		if(subHandler != null){
			// quitSafely lets messages already due run, but drops delayed ones still pending.
			subHandler.getLooper().quitSafely();
		}
		super.onDestroy();
	}
	
	class SubThreadHandler extends Handler {
		
		public SubThreadHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUB_MSG_INIT:
				Debugger.d("init bluetooth, isBluetoothEnabled == " + bluetoothAdapter.isEnabled());
				if(bluetoothAdapter.isEnabled()){
					Debugger.d("Bluetooth isEnabled");
					startPhoneCheck();
				}else{
					Debugger.d("open bluetooth, now waiting...");
					// enable() only starts the change; startPhoneCheck then comes from the state
					// receiver on STATE_ON, while the view shows the opening text meanwhile.
					bluetoothAdapter.enable();
					mainHandler.sendEmptyMessage(MAIN_MSG_BLUETOOTH_OPENING);
				}
				break;
			case SUB_MSG_CLOSE_SCREEN:
				// Runs 3 s after a successful connect; it sets the sound switch on.
				closeScreen(true);
				break;
			default:
				break;
			}
		}
		
	};
	
	class MainHandler extends Handler {

		public MainHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MAIN_MSG_BLUETOOTH_OPENING:
				soundbarView.setText(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_opening_bluetooth));
				break;
				
				
			case MAIN_MSG_PHONE_CONNECT_AUTO:
				soundbarView.showBubble(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_connect_bonded_phone, (String)msg.obj), (String)msg.obj);
				soundbarView.showLoading();
				break;
				
			case MAIN_MSG_PHONE_CONNECT_AUTO_FAIL:
				soundbarView.showBubble(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_connect_waiting_phone));
				soundbarView.hideLoading();
				break;
				
			case MAIN_MSG_PHONE_CONNECT_SUCCESS:
				soundbarView.showBubble(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_connect_success, (String)msg.obj), (String)msg.obj);
				soundbarView.showHook();
				break;
				
			case MAIN_MSG_PHONE_CONNECT_TIMEOUT:
				// The initial bubble shows the full COUNTDOWN_DISCONNECT value (60) before the
				// first timer tick replaces it.
				soundbarView.showBubble(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_connect_timeout, String.valueOf(COUNTDOWN_DISCONNECT)), String.valueOf(COUNTDOWN_DISCONNECT));
				soundbarView.hideLoading();
				soundbarView.hideHook();
				startDisconnectCountdown();
				break;
				
			case MAIN_MSG_PHONE_DISCONNECT:
				soundbarView.showBubble(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_connect_disconnect));
				soundbarView.hideHook();
				// A disconnect goes straight back to waiting for a phone, restarting discovery and
				// the LED flash.
				startPhoneCheck();
				break;
				
			case MAIN_MSG_DISCONNECT_COUNTDOWN:
				soundbarView.showBubble(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_connect_timeout, (String)msg.obj), (String)msg.obj);
				break;
				
			case MAIN_MSG_BLUETOOTH_CLOSING:
				soundbarView.setText(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_closing_bluetooth));
				soundbarView.hideHook();
				soundbarView.hideLoading();
				break;
				
			case MAIN_MSG_BLUETOOTH_CLOSED:
				soundbarView.setText(ResourceUtils.getText(StandardSoundbarActivity.this, R.string.soundbar_closed_bluetooth));
				break;
				
			case MAIN_MSG_UPDATE_TV_NAME:
				soundbarView.setText(getResources().getString(R.string.soundbar_connect_tip, DEFINE_TV_NAME), DEFINE_TV_NAME);
				break;
				
			case MAIN_MSG_HIDE_BUBBLE:
				soundbarView.hideBubble();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Returns the cached name, otherwise reads the TVNAME config; if that config or its current
	 * value is null the result is "TV". An empty cached name is treated as unset and looked up
	 * again.
	 */
	private String getTVName() {
		if(tvName == null || tvName.equals("")){
			tvName = "TV";
			TCSetData nameTV = SystemData.getInstance().getConfigData("TVNAME");
			if(nameTV != null){
				TCInfoSetData tvNameInfo = (TCInfoSetData)nameTV;
				if(tvNameInfo.getCurrent() != null){
					tvName = tvNameInfo.getCurrent();
				}
			}
		}
		return tvName;
	}
	
	/**
	 * Called from the worker thread, the state receiver, the main handler and onKeyDown; the
	 * connector is created once and reused, while each call restarts its checker and re-applies
	 * discoverability.
	 */
	private void startPhoneCheck(){
		Debugger.d("startPhoneCheck");
		SkySystemProperties.setProperty("third.get.soundbar.ui", "1");
		if(phoneConnector == null){
			phoneConnector = new PhoneConnector(this);
			phoneConnector.setPhoneConnectorListener(this);
		}
		phoneConnector.startChecker();
		mainHandler.sendEmptyMessage(MAIN_MSG_UPDATE_TV_NAME);
		bluetoothAdapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		// Keeps the adapter discoverable for 300 s per call.
		bluetoothAdapter.setDiscoverableTimeout(Duration.ofSeconds(300));
		bluetoothAdapter.setName(DEFINE_TV_NAME);
		setLED(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_FLASH);
	}

	@Override
	public void onPhoneConnectSuccess(String name) {
		Debugger.d("onPhoneConnectSuccess : " + name);
		playSound(PlaySoundEffect.PlaySoundEffectEnum.SOUND_EFFECT_CONNECT_SUCCESS);
		// A countdown started by an earlier timeout is cancelled so it cannot power off the TV
		// after a successful connect.
		stopDisconnectCountdown();
		Message msg = mainHandler.obtainMessage(MAIN_MSG_PHONE_CONNECT_SUCCESS);
		msg.obj = name;
		mainHandler.sendMessage(msg);
		// The delayed message is removed again by onPhoneDisconnect and finish, so the sound
		// switch is not turned on after the phone is gone or the activity is closing.
		subHandler.sendEmptyMessageDelayed(SUB_MSG_CLOSE_SCREEN, 3*1000);
		setLED(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_HIGH_LIGHT);
	}

	@Override
	public void onPhoneConnectTimeout() {
		Debugger.d("onPhoneConnectTimeout");
		Message msg = mainHandler.obtainMessage(MAIN_MSG_PHONE_CONNECT_TIMEOUT);
		mainHandler.sendMessage(msg);
	}
	
	@Override
	public void onPhoneConnectAuto(String name) {
		Debugger.d("onPhoneConnectAuto : " + name);
		Message msg = mainHandler.obtainMessage(MAIN_MSG_PHONE_CONNECT_AUTO);
		msg.obj = name;
		mainHandler.sendMessage(msg);
	}
	
	@Override
	public void onPhoneConnectAutoFail() {
		Debugger.d("onPhoneConnectAutoFail");
		mainHandler.sendEmptyMessage(MAIN_MSG_PHONE_CONNECT_AUTO_FAIL);
	}

	@Override
	public void onPhoneDisconnect() {
		Debugger.d("onPhoneDisconnect");
		subHandler.removeMessages(SUB_MSG_CLOSE_SCREEN);
		mainHandler.sendEmptyMessage(MAIN_MSG_PHONE_DISCONNECT);
		// Runs on the caller's thread, not the worker thread, setting the sound switch off.
		closeScreen(false);
	}
	
	/**
	 * Cancels any running countdown first, then restarts the same timer object, so repeated
	 * timeouts restart the count from the top instead of stacking timers.
	 */
	private void startDisconnectCountdown(){
		Debugger.d("startDisconnectCountdown");
		stopDisconnectCountdown();
		if(countdownTimer == null){
			countdownTimer = new PhoneDisconnectCoundDownTimer();
		}
		countdownTimer.start();
		isInCountdown = true;
	}
	
	private void stopDisconnectCountdown(){
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
		isInCountdown = false;
	}
	
	@Override
	protected void onPause() {
		Debugger.d("StandardSoundbar onPause ##");
		super.onPause();
	}
	
	@Override
	public void finish() {
		Debugger.d("StandardSoundbar finish ##");
		// Order matters: releaseAll stops the connector and restores Bluetooth before the LED is
		// set to close and the switch is set off.
		releaseAll();
		setLED(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_CLOSE);
		if(subHandler != null){
			subHandler.removeMessages(SUB_MSG_CLOSE_SCREEN);
		}
		closeScreen(false);
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Debugger.d("onKeyDown : " + keyCode);
		switch (keyCode) {
		// Keys in this case and the 759/807/808 group finish and then fall through to
		// super.onKeyDown; the 771 group and BACK finish and consume the key by returning true.
		case KeyEvent.KEYCODE_HOME:
			finish();
			break;
			
		case 771:
		case 227:
		case 744:
		case 758:
		case 820:
			finish();
			return true;
			
		case 759:
		case 807:
		case 808:
			finish();
			break;
			
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			// Any other key during the countdown is taken as the user being present: the bubble is
			// hidden, the countdown cancelled and discovery restarted; outside a countdown the key
			// is only passed to super.
			if(isInCountdown){
				Debugger.d("normal key, interrupt countdown and restart phone check.");
				mainHandler.sendEmptyMessage(MAIN_MSG_HIDE_BUBBLE);
				stopDisconnectCountdown();
				startPhoneCheck();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The LED config entry is looked up once and cached; if it is missing, a warning is logged and
	 * nothing is written, and later calls try the lookup again.
	 */
	private void setLED(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE led){
		Debugger.d("setLED : " + led);
		if(ledData == null){
			TCSetData setData = SystemData.getInstance().getConfigData("SKY_CFG_TV_LED_CONTROL");
			if(setData == null){
				Debugger.w("get SKY_CFG_TV_LED_CONTROL data return null !");
				return ;
			}
			ledData = (TCEnumSetData) setData;
		}
		ledData.setCurrent(led.toString());
		SystemData.getInstance().setData(ledData);
	}
	
	/**
	 * Writes the switch value to the SKY_CFG_TV_SOUND_SEPERATE config: true after a successful
	 * connect, false on disconnect and finish; the entry is cached after the first lookup.
	 */
	private void closeScreen(boolean mode){
		Debugger.d("closeScreen : " + mode);
		if(screenData == null){
			screenData = (TCSwitchSetData)SystemData.getInstance().getConfigData("SKY_CFG_TV_SOUND_SEPERATE");
		}
		screenData.setOn(mode);
		SystemData.getInstance().setData(screenData);
	}
	
	/**
	 * Sends a power-key press through SkyDEApi, then finishes so the normal teardown still runs.
	 */
	private void shutdown(){
		SkyDEApi deApi = new SkyDEApi(SkyContext.getListener());
		deApi.onKeyDown(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.toString());
		finish();
	}
	
	class PhoneDisconnectCoundDownTimer extends CountDownTimer {
		
		public PhoneDisconnectCoundDownTimer() {
			// Total time is (60 + 1) × 1000 = 61000 ms with 1000 ms ticks; with the extra second
			// the count the user sees, millisUntilFinished / 1000 (for example 60999 / 1000 = 60),
			// begins near 60 instead of 59.
			super((COUNTDOWN_DISCONNECT+1) * 1000, 1000L);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			isInCountdown = true;
			Debugger.d("DisconnectCoundDownTimer onTick : " + (millisUntilFinished/1000));
			Message msg = mainHandler.obtainMessage(MAIN_MSG_DISCONNECT_COUNTDOWN);
			// Integer division truncates, so the shown seconds step down by one per tick.
			msg.obj = String.valueOf(millisUntilFinished/1000);
			mainHandler.sendMessage(msg);
		}
		
		@Override
		public void onFinish() {
			Debugger.d("DisconnectCoundDownTimer onFinish");
			isInCountdown = false;
			// The countdown ran out with no key pressed and no phone connected, so the TV is
			// powered off.
			shutdown();
		}
		
	}

	class BluetoothStateReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Debugger.d("onReceive : " + action);
			
			// 蓝牙状态有变化
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR);
				Debugger.d("preState=" + preState + ", state=" + state);
				// Every state other than STATE_ON and STATE_TURNING_ON, including STATE_TURNING_OFF
				// and ERROR, stops the connector and shows the closed text.
				if(state == BluetoothAdapter.STATE_ON){
					// 蓝牙已打开
					Debugger.d("bluetooth state : STATE_ON");
					// Also reached after SUB_MSG_INIT enabled the adapter, which is how the check
					// starts in that case.
					startPhoneCheck();
				}else if(state == BluetoothAdapter.STATE_TURNING_ON){
					Debugger.d("bluetooth state : STATE_TURNING_ON");
				}else{
					Debugger.d("Error: bluetooth state : STATE_OFF");
					if(phoneConnector != null){
						phoneConnector.stopAll();
					}
					mainHandler.sendEmptyMessage(MAIN_MSG_BLUETOOTH_CLOSED);
				}
			}
		}
		
	}
	
	class WakeLockReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Debugger.d("onReceive : " + action);
			// The quit broadcast ends the mode through finish, with the same teardown as a key
			// press.
			if(action.equals("com.obbetia.broadcast.wakelock.quit")){
				finish();
			}
		}
		
	}
	
	/**
	 * The effect player is created on first use and released in onDestroy.
	 */
	private void playSound(PlaySoundEffect.PlaySoundEffectEnum effect){
		if(playSound == null){
			playSound = new PlaySoundEffect(this);
		}
		playSound.play(effect);
	}
	
	private void releaseSoundEffect(){
		if(playSound != null){
			playSound.release();
		}
	}
	
}
