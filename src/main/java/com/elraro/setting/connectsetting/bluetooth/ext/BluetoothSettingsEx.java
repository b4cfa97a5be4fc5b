/*
 * Runs a TV Bluetooth settings screen: an on/off row, a scan row and three device lists (paired
 * and connected, paired but not connected, unpaired), kept in step with the adapter through a
 * broadcast receiver and the local manager's event callbacks. The constructor registers both
 * listeners, builds the views, then queues two handler messages that set the adapter name and read
 * the on/off state. Turning on, or pressing the scan row, runs onOffUpdate, which empties the
 * lists and bookkeeping, adds bonded cached devices and starts discovery. Later events rebuild the
 * lists in updateItemView, which reuses rows by position through groupUpdate. The old_ maps keyed
 * by device address and the three size counters are the shared state telling addItemView and
 * groupUpdate which rows already exist.
 */
package com.elraro.setting.connectsetting.bluetooth.ext;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbetia.ui.api.SkyToastView;
import com.obbetia.util.FocusView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.SkyBTConstants;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTConnectedView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTNameView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTPairUnconnetView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTQueryView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTScrollView;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTUnPairView;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class used to manage bluetooth ui and logic.
 */
public class BluetoothSettingsEx extends SettingBaseLayout implements BluetoothCallback, SkyBTNameView.BTNameOnkeyLis {

	/**
	 * Context from the constructor; used to register and unregister the receiver, build every
	 * child view and read string resources.
	 */
	private Context mContext;
	
	public final static String ACTION_HEADSET_CONNECTION_STATE_CHANGED = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
	
	public final static String ACTION_PAN_CONNECTION_STATE_CHANGED = "android.bluetooth.pan.profile.action.CONNECTION_STATE_CHANGED";
	
	public final static String ACTION_A2DP_CONNECTION_STATE_CHANGED = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
	
	public final static String ACTION_HID_CONNECTION_STATE_CHANGED = "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";
	
	/**
	 * init puts these custom actions in the filter together with the adapter, A2DP and input ones;
	 * onReceive compares each incoming action against these strings.
	 */
	public final static String ACTION_CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
	
	/**
	 * Static, so one toast is shared by every instance; init creates it only when the manager
	 * exists, so it can stay null and every use checks for that first.
	 */
	public static SettingToastView mToastView;
	
	
	/**
	 * Null when the manager cannot be obtained; mLocalAdapter is assigned only when this is
	 * non-null, so both stay null together.
	 */
	LocalBluetoothManager mLocalManager;
	LocalBluetoothAdapter mLocalAdapter;
	/**
	 * Cached adapter state, refreshed by getBTState or stateChanged; onOffUpdate, showUI and
	 * onBTNameOnkey decide from this copy rather than asking the adapter again.
	 */
	private boolean isTurnedOn;
	private IntentFilter mIntentFilter;
	
	/**
	 * Address of the device the user last paired, connected, disconnected or unpaired; when a row
	 * for that address is added or rebound it becomes focusView, so focus comes back to it after a
	 * rebuild. Null or empty matches no row.
	 */
	private String focusDeviceAddrs;
	
	/**
	 * nameLayout and queryLayout share one background group; the other three are the device
	 * sections, hidden while Bluetooth is off and otherwise shown only when their counter is above
	 * zero.
	 */
	private LinearLayout nameLayout;
	private LinearLayout queryLayout;
	private LinearLayout connectedLayout;
	private LinearLayout pairUnconnectLayout;
	private LinearLayout unpairLayout;
	
	/**
	 * Static focus highlight frame that sits behind the scroll view; hidden when the window loses
	 * focus or when the focused row is removed.
	 */
	public static FocusView mFocusView;
	
	FrameLayout frameLayout;
	
	SkyBTNameView nameView;
	SkyBTQueryView queryView;
	
	/**
     * the constructor of this class
     * 
     * @param context
     * @param title
     */
    public BluetoothSettingsEx(Context context, String title) {
    	super(context, title, false);
    	mContext = context;
    	
    	// Index 0 holds the off text and index 1 the on text.
    	this.status[0] = getResources().getString(
				R.string.SKY_CFG_TV_BLUETOOTH_STATE_OFF);
		this.status[1] = getResources().getString(
				R.string.SKY_CFG_TV_BLUETOOTH_STATE_ON);
		// init runs before initView so mLocalManager and mLocalAdapter are already set when the
		// queued handler messages and onOffUpdate read them.
		init();
    	
    	// The frame fills the content area; initView then adds the focus highlight first and the
    	// scroll view second, so the rows are drawn above the highlight.
    	frameLayout = new FrameLayout(context);
    	FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	frameLayout.setLayoutParams(mainLp);
    	super.setContentView(frameLayout);
    	
    	initView();

    }
    
	// 10 == STATE_OFF, 11 == STATE_TURNING_ON, 12 == STATE_ON, 13 == STATE_TURNING_OFF
	private void stateChanged(int preState, int state) {

		// Turning on failed and the adapter fell back to off: the spinner stops, an open-error
		// toast is shown, and the state is read again so the switch and the hidden lists match the
		// adapter.
		if (11 == preState && 10 == state) {
			
			nameView.showLoadingView(false, "");
			if(mToastView != null){
				mToastView.setTostString(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_OPEN_ERROR));
				mToastView.show(SkyToastView.ShowTime.SHOTTIME);
			}
			isTurnedOn = getBTState();
			nameView.updateBTState(isTurnedOn);
			showUI();
			Debugger.e(SkyBTConstants.TAG, "turn on error! show UI, isTurnedOn: " + isTurnedOn);
			
		} else if (13 == preState && 12 == state) {

			// Turning off failed and the adapter stayed on: onOffUpdate refreshes the switch,
			// rebuilds the lists and restarts discovery.
			nameView.showLoadingView(false, "");
			if(mToastView != null){
				mToastView.setTostString(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_CLOSE_ERROR));
				mToastView.show(SkyToastView.ShowTime.SHOTTIME);
			}
			isTurnedOn = getBTState();
			onOffUpdate();
			Debugger.e(SkyBTConstants.TAG, "turn off error! show UI, isTurnedOn: " + isTurnedOn);
			
		} else if (10 == preState && 11 == state) {
			
			// Start of turning on: only the spinner with its turning-on text is shown until the
			// next state arrives.
			nameView.showLoadingView(true, mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_TURNING_ON));
			
		} else if (12 == preState && 13 == state) {
			
			nameView.showLoadingView(true, mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_TURNING_OFF));
			
			// Start of turning off: the device sections are hidden at once rather than waiting for
			// the off state.
			queryLayout.setVisibility(View.GONE);
			connectedLayout.setVisibility(View.GONE);
			pairUnconnectLayout.setVisibility(View.GONE);
			unpairLayout.setVisibility(View.GONE);
			
		} else if (11 == preState && 12 == state){
			
			// Turning on finished: the normal path that fills the lists and starts discovery
			// through onOffUpdate. Any other pair of states, such as one carrying the ERROR
			// default, falls through every branch and changes nothing.
			nameView.showLoadingView(false, "");
			isTurnedOn = getBTState();
			Debugger.d(SkyBTConstants.TAG, "turning on to on & isTurnedOn: " + isTurnedOn);

			onOffUpdate();
			
		} else if (13 == preState && 10 == state){
			
			nameView.showLoadingView(false, "");
			// Turning off finished: reads isEnabled directly, stops any running scan and hides the
			// lists through showUI.
			isTurnedOn = mLocalAdapter.isEnabled();
			Debugger.d(SkyBTConstants.TAG, "turning off to off & isTurnedOn: " + isTurnedOn);
			nameView.updateBTState(isTurnedOn);
			stopQueryDevices();
			showUI();
			
		}
	}
	
	private void init() {
		Debugger.d(SkyBTConstants.TAG, "bt setting init ..." );
		
		// The filter is created lazily; its actions decide which broadcasts reach mReceiver for
		// the whole life of this view.
		if (mIntentFilter == null)
			mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_CONNECTION_STATE_CHANGED);
		mIntentFilter.addAction(ACTION_A2DP_CONNECTION_STATE_CHANGED);
		mIntentFilter.addAction(ACTION_HID_CONNECTION_STATE_CHANGED);
		mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	
        // Registered before the manager lookup, so broadcasts are received whether or not
        // Bluetooth is supported; destory unregisters it.
        mContext.registerReceiver(mReceiver, mIntentFilter);

		// A null result is treated as a device without Bluetooth, leaving the manager and adapter
		// null.
		mLocalManager = LocalBluetoothManager.getInstance(mContext);

		if (mLocalManager == null){
			Debugger.e(SkyBTConstants.TAG, "Device does not support Bluetooth...mLocalManager == null");
		}
		else {
			
			mLocalManager.setForegroundActivity(mContext);
			// Registers this object for onDeviceAdded, onDeviceDeleted, bond and scanning
			// callbacks; resume registers it again and destory removes it. This happens before
			// initView, so callbacks must tolerate views that do not exist yet.
			mLocalManager.getEventManager().registerCallback(this);
			mLocalAdapter = mLocalManager.getBluetoothAdapter();
			
			if(null == mToastView){
				mToastView = new SettingToastView(mContext);
			}
		}

	}
	
	private void initView(){
		mFocusView = new FocusView(mContext);
		mFocusView.setFocusable(false);
		mFocusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		// The highlight is the row size plus 94 scaled units in each direction and sits at
		// 378,177, while the scroll view starts at 425,224; the 47-unit offset on both axes is
		// half of 94, so the frame surrounds the first row evenly.
		FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(SkyBTConstants.BT_ITEM_W+SettingConfig.getResolutionValue(94),
				SkyBTConstants.BT_ITEM_H+SettingConfig.getResolutionValue(94));
		focusParams.leftMargin = SettingConfig.getResolutionValue(378);
		focusParams.topMargin = SettingConfig.getResolutionValue(177);
		mFocusView.setFocusableInTouchMode(false);
		frameLayout.addView(mFocusView, focusParams);
		
		FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		scrollLp.setMargins(SettingConfig.getResolutionValue(425), SettingConfig.getResolutionValue(224), 0, 
				SettingConfig.getResolutionValue(46));
		mScrollView = new SkyBTScrollView(mContext);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setLayoutParams(scrollLp);
		mScrollView.setFocusable(true);
		// The scroll view takes focus at once; the posted task below later hands focus to the name
		// row.
		mScrollView.requestFocus();
		mScrollView.setSmoothScrollingEnabled(true);
		mScrollView.setScrollViewListener(scrollViewListener);
		mScrollView.setOnKeyListener(mscrollViewKeyLis);
		// Reset layout bookkeeping for a freshly built screen.
		subViewHeight = 0;
		isFirst = true;
		
		
		// The column is one row wide, so every section lines up under the focus frame's horizontal
		// position.
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(SkyBTConstants.BT_ITEM_W,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);	
		layout.setLayoutParams(layoutLp);
		
		
		
		LinearLayout group1 = new LinearLayout(mContext);
		group1.setOrientation(LinearLayout.VERTICAL);
		group1.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		
	
		nameLayout = new LinearLayout(context);
		nameLayout.setOrientation(LinearLayout.VERTICAL);
		queryLayout = new LinearLayout(context);
		queryLayout.setOrientation(LinearLayout.VERTICAL);
		
		connectedLayout = new LinearLayout(context);
		connectedLayout.setOrientation(LinearLayout.VERTICAL);	
		connectedLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		
		pairUnconnectLayout = new LinearLayout(context);
		pairUnconnectLayout.setOrientation(LinearLayout.VERTICAL);	
		
		unpairLayout = new LinearLayout(context);
		unpairLayout.setOrientation(LinearLayout.VERTICAL);	
		unpairLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		
		nameView = new SkyBTNameView(context);
		queryView = new SkyBTQueryView(context);
		queryView.setBTQueryOnClickLis(mBtQueryListener);
		
		nameLayout.addView(nameView);
		queryLayout.addView(queryView);
		
		
		// paddingLp adds a top gap before the connected section and the unpaired section; the
		// paired-unconnected section uses noPaddingLp, so it follows the connected rows without a
		// gap.
		LinearLayout.LayoutParams noPaddingLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paddingLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paddingLp.topMargin = SkyBTConstants.BT_LAYOUT_TOP_MARGIN;
		
		group1.addView(nameLayout,noPaddingLp);
		group1.addView(queryLayout,noPaddingLp);
		
		layout.addView(group1,noPaddingLp);
		layout.addView(connectedLayout,paddingLp);
		layout.addView(pairUnconnectLayout,noPaddingLp);
		layout.addView(unpairLayout,paddingLp);
		
		//add layout to scroll view
		mScrollView.addView(layout);
		
		frameLayout.addView(mScrollView,scrollLp);
		
		nameView.setBTNameOnkeyLis(this);
		// After 150 ms the name row becomes focusable and takes focus from the scroll view.
		nameView.postDelayed(new Runnable() {
			@Override
			public void run() {
				nameView.setFocusable(true);
				nameView.requestFocus();
			}
		}, 150);
		
		// Lists stay hidden until message 1 reads the real adapter state.
		queryLayout.setVisibility(View.GONE);
		connectedLayout.setVisibility(View.GONE);
		pairUnconnectLayout.setVisibility(View.GONE);;
		unpairLayout.setVisibility(View.GONE);;
		
		
		// Messages go to the handler's queue and run in order, so the name is set (what 0) before
		// the state is read and the lists are filled (what 1).
		Message msg0 = new Message();
		msg0.what = 0;
		dataHandler.sendMessage(msg0);
		
		Message msg1 = new Message();
		msg1.what = 1;
		dataHandler.sendMessage(msg1);

	}
	
	
	/**
	 * Created during construction with no explicit looper, so it handles messages on the looper of
	 * the thread that built this view.
	 */
	Handler dataHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
				case 0:
					// getTVName falls back to "TV"; the same name goes to the name row and, when
					// an adapter exists, to the adapter.
					nameView.setTVName(getTVName());
					if(mLocalAdapter != null){
						mLocalAdapter.setName(getTVName());
						Debugger.d(SkyBTConstants.TAG, "this bt device addrs: "+ mLocalAdapter.getAddress()+",name:"+mLocalAdapter.getName());
					}
					break;
				case 1:
					if(mLocalAdapter != null){
						// Initial read of the adapter state; onOffUpdate then shows or hides the
						// lists and starts discovery when on.
						isTurnedOn = getBTState();
						Debugger.d(SkyBTConstants.TAG, "first get bt state isTurnedOn : " + isTurnedOn);
						
						onOffUpdate();
						
					}else{
						Debugger.e(SkyBTConstants.TAG, "Device does not support Bluetooth.. mLocalAdapter == null");
					}
					break;
				default:
					break;
			}
			
		}
	};
	
	
	
	/**
	 * Order matters: showUI removes every row when on, so the maps and counters must be emptied
	 * afterwards, otherwise addItemView would skip devices whose rows were just removed and
	 * groupUpdate would index rows that no longer exist. Does nothing beyond the switch and showUI
	 * when off.
	 */
	private void onOffUpdate(){
		nameView.updateBTState(isTurnedOn);
		showUI();
		
		if(isTurnedOn){
			// Requests the connectable and discoverable scan mode before searching.
			mLocalAdapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE, 300);
			// stop the running discovery first, if there is one.
			if (mLocalAdapter.isDiscovering()) {
				Debugger.e(SkyBTConstants.TAG, ".... mLocalAdapter.isDiscovering()");
				mLocalAdapter.stopScanning();
			}
			
			queryView.startQueryUI();
			old_devicesBondMap.clear();
			old_devicesConnectMap.clear();
			old_devicesPairedUnconnectMap.clear();
			old_devicesUnpairedMap.clear();
			old_ConnectedSize = 0;
			old_PairedUnconnectSize = 0;
			old_UnpairSize = 0;
			// Refills only bonded cached devices now; unpaired ones arrive through onDeviceAdded
			// while the scan started below runs.
			discoveryStartUpdateItem();
			
			startQueryDevices();
		}
	}
	
	
	
	/**
	 * When on, the three sections become visible and are emptied; callers are expected to reset
	 * the old_ maps and counters to match. When off, only visibility changes and the rows stay.
	 */
	private void showUI(){
		if(isTurnedOn) {
			queryLayout.setVisibility(View.VISIBLE);
			connectedLayout.setVisibility(View.VISIBLE);
			pairUnconnectLayout.setVisibility(View.VISIBLE);;
			unpairLayout.setVisibility(View.VISIBLE);;
			
			connectedLayout.removeAllViews();
			pairUnconnectLayout.removeAllViews();
			unpairLayout.removeAllViews();
			
		} else {
			queryLayout.setVisibility(View.GONE);
			connectedLayout.setVisibility(View.GONE);
			pairUnconnectLayout.setVisibility(View.GONE);;
			unpairLayout.setVisibility(View.GONE);;
		}
	}
	
	private String getTVName(){
		// Reads the "TVNAME" configuration entry and casts it to TCInfoSetData; "TV" is used when
		// the entry or its current value is null.
		TCSetData nameTV = SystemData.getInstance().getConfigData("TVNAME");
		String s;
		if (nameTV != null){
			TCInfoSetData tvNameInfo = (TCInfoSetData)nameTV;
			if (tvNameInfo.getCurrent() != null){
				s = tvNameInfo.getCurrent();
			}
			else{
				s = "TV";
			}
		}
		else{
			s = "TV";
		}
		
		return s;
	}
	
	/**
	 * Returns false without touching isTurnedOn when there is no adapter; otherwise stores and
	 * returns isEnabled, so callers that assign the result write the same value twice.
	 */
	protected boolean getBTState() {
		if (mLocalAdapter == null) {
			Debugger.e(SkyBTConstants.TAG, "## Device does not support Bluetooth...");
			return false;
		} else {
			isTurnedOn = mLocalAdapter.isEnabled();
		}

		return isTurnedOn;
	}
	
	// call when bluetooth is enabled
	protected void startQueryDevices() {
		if (mLocalAdapter != null){
			Debugger.d(SkyBTConstants.TAG, "mLocalAdapter.startScanning()....");
			mLocalAdapter.startScanning(true);
		}
	}
	
	protected void stopQueryDevices() {
		if (mLocalAdapter != null){
			Debugger.d(SkyBTConstants.TAG, "mLocalAdapter.stopScanning....");
			mLocalAdapter.stopScanning();
		}
	}
	
	/**
	 * Dispatches on action; all three profile branches follow one pattern: connecting or
	 * disconnecting disables the scan row, and connected or disconnected enables it again and
	 * refreshes the lists through updateContent. Any other state value, including the ERROR
	 * default, is ignored.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {


		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();

			if (action.equals(ACTION_CONNECTION_STATE_CHANGED)){
				Debugger.d(SkyBTConstants.TAG, "## ACTION_CONNECTION_STATE_CHANGED");
				// ERROR is the default when the extra is absent, which matches no case in the
				// switch.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_CONNECTING:
				case BluetoothAdapter.STATE_DISCONNECTING:
					queryView.setEnabled(false);
				   break;
				case BluetoothAdapter.STATE_CONNECTED:
				case BluetoothAdapter.STATE_DISCONNECTED:
					queryView.setEnabled(true);
					updateContent(mLocalAdapter.getBluetoothState());
				   break;
				}
			}
			else if (action.equals(ACTION_A2DP_CONNECTION_STATE_CHANGED)){
				Debugger.d(SkyBTConstants.TAG, "## ACTION_A2DP_CONNECTION_STATE_CHANGED");
				int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothA2dp.STATE_CONNECTING:
				case BluetoothA2dp.STATE_DISCONNECTING:
					queryView.setEnabled(false);
				   break;
				case BluetoothA2dp.STATE_CONNECTED:
				case BluetoothA2dp.STATE_DISCONNECTED:
					queryView.setEnabled(true);
					updateContent(mLocalAdapter.getBluetoothState());
					break;
				}
			}
			else if (action.equals(ACTION_HID_CONNECTION_STATE_CHANGED)){
				Debugger.d(SkyBTConstants.TAG, "## ACTION_HID_CONNECTION_STATE_CHANGED");
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothProfile.STATE_CONNECTING:
				case BluetoothProfile.STATE_DISCONNECTING:
					queryView.setEnabled(false);
				   break;
				case BluetoothProfile.STATE_CONNECTED:
				case BluetoothProfile.STATE_DISCONNECTED:
					queryView.setEnabled(true);
					updateContent(mLocalAdapter.getBluetoothState());
					
					break;
				}
			}
			else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				int preState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_PREVIOUS_STATE,
						BluetoothAdapter.ERROR);

				Debugger.d(SkyBTConstants.TAG, "### ACTION_STATE_CHANGED..." +
						"\n(10==STATE_OFF; 11==STATE_TURNING_ON; 12==STATE_ON; 13==STATE_TURNING_OFF)" +
						"\npreState,state:" + preState + "->" + state);
				// The numeric meaning of the two states is the one stateChanged documents above
				// its declaration.
				stateChanged(preState, state);
			}
			else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Debugger.d(SkyBTConstants.TAG, "## onReceive action_discovery_finished.....updateContent...");
				// Discovery ended: the spinner stops and the lists are rebuilt from the cache;
				// updateContent only rebuilds when the adapter reports STATE_ON.
				queryView.stopQueryUI();
				
				isFirst = true;
				updateContent(mLocalAdapter.getBluetoothState());
						
			}
			else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				Debugger.d(SkyBTConstants.TAG, "## onReceive action_discovery_started.....");
				// Discovery also reports through onScanningStateChanged; both paths drive the same
				// spinner.
				queryView.startQueryUI();
			}

		}

	};

	/**
	 * called when Life-cycle changes, pause & resume
	 * connect & disconnect to bluetooth manager.
	 */
	public void resume() {
		Debugger.d(SkyBTConstants.TAG, "-----resume----");

		// With no manager only a toast is shown; otherwise the callback is attached again for the
		// foreground context (the receiver stays registered from init until destory).
		if (mLocalManager == null)
			Toast.makeText(mContext, getResources().getString(R.string.bluetooth_no_device), Toast.LENGTH_LONG).show();
		else {
			mLocalManager.setForegroundActivity(mContext);
			mLocalManager.getEventManager().registerCallback(this);
		}
		
	}

	/**
	 * Only the shared toast is dismissed; scanning, the receiver and the callback keep running
	 * until destory.
	 */
	public void pause() {
		Debugger.d(SkyBTConstants.TAG, "xx -----pause----");
		if(mToastView != null && mToastView.isShowing()){
			mToastView.dismiss();
		}
	}

	/**
	 * called when activity destory, release instances
	 */
	public void destory() {
		Debugger.d(SkyBTConstants.TAG, "-----destory----");
		
		// Stopping the scan first keeps discovery from running after the screen is gone; the
		// manager is then detached and the callback removed before the receiver.
		stopQueryDevices();
		
		if (mLocalManager != null) {
			mLocalManager.setForegroundActivity(null);
			mLocalManager.getEventManager().unregisterCallback(this);
		}
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// receiver was not registered
		}
		
	}

	@Override
	public void onBluetoothStateChanged(int btState) {
		Debugger.i(SkyBTConstants.TAG, "$$ xx onBluetoothStateChanged " + "btState: " + btState);
		
	}

	
	@Override
	public void onScanningStateChanged(boolean started) {
		
		Debugger.i(SkyBTConstants.TAG, "$$ start || stop UI ... " + "onScanningStateChanged started: " + started);

		if (started){
			// The null checks matter because init registers the callback before initView creates
			// queryView.
			if(null != queryView)
				queryView.startQueryUI();
		} else{
			if(null != queryView)
				queryView.stopQueryUI();
		}
	}

	
	
	
	@Override
	public void onDeviceAdded(CachedBluetoothDevice cachedDevice) {
		
		addItemView("onDeviceAdded", cachedDevice);
		
	}
	
	/**
	 * Sorts one device into a section: bonded and connected, bonded but not connected, or not
	 * bonded. Bonded devices are skipped when their address is already in old_devicesBondMap and
	 * unbonded ones when already in old_devicesUnpairedMap, so a device reported twice, for
	 * example first by discoveryStartUpdateItem and then by onDeviceAdded, gets one row.
	 */
	private void addItemView(String prefix, CachedBluetoothDevice cachedDevice){
		// skip devices without a device or a name
		if (cachedDevice.getDevice() != null && cachedDevice.getName() != null) {
			// Icon is resolved before the branch so every row kind uses the same lookup.
			int iconId = getBtClassDrawable(cachedDevice);
			String addrs = cachedDevice.getDevice().getAddress();
			
			Debugger.d(SkyBTConstants.TAG, prefix + "-----addrs: " + addrs + " | deviceName: " + cachedDevice.getName()
				+ " | getBondState: " + cachedDevice.getDevice().getBondState() + " | isConnected: " + cachedDevice.isConnected());
			
			if (cachedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
				
				// skip a device that was already added
				if (old_devicesBondMap.containsKey(addrs)){
					Debugger.d(SkyBTConstants.TAG, "contains key return...." + cachedDevice.getName());
					return;
				}
				// A null value is enough: only presence of the key is tested for bonded devices.
				old_devicesBondMap.put(cachedDevice.getDevice().getAddress(), null);
				
				if (cachedDevice.isConnected()){
					SkyBTConnectedView connectedView = new SkyBTConnectedView(mContext);
					connectedView.setDeviceInfo(cachedDevice);
					connectedView.setIcon(iconId);
					connectedView.setBTDisconnectLis(mBTdisconnectLis);
					connectedLayout.addView(connectedView);
					old_devicesConnectMap.put(addrs, connectedView);
					
					// Counters track how many rows each section holds; groupUpdate uses them as
					// the old row count and the visibility checks below hide empty sections.
					old_ConnectedSize++;
					
					// The newly added row becomes the focus target when it belongs to the device
					// the user last acted on.
					if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
						if (focusDeviceAddrs.equals(addrs)){
							focusView = connectedView;
						}
					}
				}
				else{
					SkyBTPairUnconnetView pairUnconnetView = new SkyBTPairUnconnetView(mContext);
					pairUnconnetView.setDeviceInfo(cachedDevice);
					pairUnconnetView.setIcon(iconId);
					pairUnconnetView.setBTPairUnconnectLis(mBTPairUnconnectLis);
					pairUnconnectLayout.addView(pairUnconnetView);
					old_devicesPairedUnconnectMap.put(addrs, pairUnconnetView);
					
					if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
						if (focusDeviceAddrs.equals(addrs)){
							focusView = pairUnconnetView;
						}
					}
					
					old_PairedUnconnectSize++;
				}
			}
			else{
				//unpaired
				if (old_devicesUnpairedMap.containsKey(addrs)){
					Debugger.d(SkyBTConstants.TAG, "contains key return...." + cachedDevice.getName());
					return;
				}
				
				SkyBTUnPairView unpairView = new SkyBTUnPairView(mContext);
				unpairView.setDeviceInfo(cachedDevice);
				unpairView.setIcon(iconId);
				unpairView.setBTUnpairOnkeyLis(mBTUnpairOnkeyLis);
				unpairLayout.addView(unpairView);
				old_devicesUnpairedMap.put(addrs, unpairView);
				
				if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
					if (focusDeviceAddrs.equals(addrs)){
						focusView = unpairView;
					}
				}
				
				old_UnpairSize++;
			}
			
			// Visibility follows the counters after each single addition, so a section appears as
			// soon as its first row is added.
			connectedLayout.setVisibility(old_ConnectedSize == 0? View.GONE:View.VISIBLE);
			pairUnconnectLayout.setVisibility(old_PairedUnconnectSize == 0? View.GONE:View.VISIBLE);
			unpairLayout.setVisibility(old_UnpairSize == 0? View.GONE:View.VISIBLE);
			
		}
		else{
			Debugger.e(SkyBTConstants.TAG, "device is null or name is null ,errors add");
		}
	}

	@Override
	public void onDeviceDeleted(CachedBluetoothDevice cachedDevice) {
		
		Debugger.i(SkyBTConstants.TAG, "$$ onDeviceDeleted");
		
		Debugger.d(SkyBTConstants.TAG, "onDeviceDeleted-----addrs:" + cachedDevice.getDevice().getAddress()
				+ " | deviceName:" + cachedDevice.getName() + " | getBondState:" + cachedDevice.getDevice().getBondState() + " | isConnected：" + cachedDevice.isConnected());

		// Any deletion triggers a full rebuild from the cached device list instead of removing one
		// row.
		updateItemView();
		
	}

	@Override
	public void onDeviceBondStateChanged(CachedBluetoothDevice cachedDevice, int bondState) {

		Debugger.i(SkyBTConstants.TAG, "$$ bondState: BOND_BONDING==11 | BOND_NONE==10 | BOND_BONDED==12 | BOND_SUCCESS==0"
				+ "\n$$ " + "bondState:[ " + bondState + " ]---" + "addrs:" + cachedDevice.getDevice().getAddress()
				+ " | deviceName:" + cachedDevice.getName() + " | getBondState:" + cachedDevice.getDevice().getBondState() + " | isConnected：" + cachedDevice.isConnected());
		
		// A state of 0, none or bonded triggers a rebuild; BOND_BONDING and any other value leave
		// the lists as they are.
		switch(bondState){	
			case 0: // bond success
			case BluetoothDevice.BOND_NONE:
			case BluetoothDevice.BOND_BONDED:
				updateItemView();
				break;
		}
	}
	
	@Override
	public void onBTNameOnkey(int keycode, KeyEvent event) {
		if (mLocalAdapter != null) {
			Debugger.d(SkyBTConstants.TAG, "onBTNameOnkey isTurnOn: " + isTurnedOn);
			if(isTurnedOn){
				mLocalAdapter.disable();
				
				mLocalAdapter.setBluetoothEnabled(false);
			}
			else{
				mLocalAdapter.enable();
				mLocalAdapter.setBluetoothEnabled(true);
			}
		}
	}
	
	
	
	/**
	 * Walks the cause chain; returns an empty string for null or when any cause is an
	 * UnknownHostException, otherwise the full printed stack trace.
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}

		Throwable t = tr;
		while (t != null) {
			    if (t instanceof UnknownHostException) {
			        return "";
			    }
			    t = t.getCause();
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	} 
	
	private void updateContent(int bluetoothState){
		
        // Records the current call path and logs it under the "SSS" tag on every call.
        Throwable t = new Throwable();
        t.fillInStackTrace();
		Log.d("SSS","stack trace: "+getStackTraceString(t));
		
		Debugger.d(SkyBTConstants.TAG, "updateContent & bluetoothState: " + bluetoothState);
		// Only STATE_ON leads to a rebuild; for any other adapter state the lists are left
		// unchanged.
		switch(bluetoothState){
		case BluetoothAdapter.STATE_ON:
			isFirst = true;
			updateItemView();
			break;
		}
	}
	
	/**
	 * Adds rows for bonded cached devices with a non-null device; relies on onOffUpdate having
	 * just emptied the old_ maps so none of them is skipped as a duplicate.
	 */
	private void discoveryStartUpdateItem(){
		Collection<CachedBluetoothDevice> cachedDevices = mLocalManager
		.getCachedDeviceManager().getCachedDevicesCopy();
		if(cachedDevices != null){
			Debugger.d(SkyBTConstants.TAG, "---->>> cached device size: " + cachedDevices.size());
			for (CachedBluetoothDevice cachedDevice : cachedDevices) {
				if (cachedDevice.getDevice() != null){
					
					Debugger.d(SkyBTConstants.TAG, "---->>> cachedDevice: " + cachedDevice.getDevice().getName()
							+ " ## " + cachedDevice.getBondState());
					if (cachedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
						addItemView("DiscoveryStart", cachedDevice);
					}
				}
			}
		}
	}
	
	
	/**
	 * Synchronized so two rebuilds on this object cannot interleave their map updates. Builds new
	 * per-section maps from a fresh copy of the cached devices, updates rows through groupUpdate,
	 * then rewrites the old_ maps and counters from the new maps.
	 */
	private synchronized void updateItemView(){
		
		HashMap<String, CachedBluetoothDevice> new_devicesBondMap = new HashMap<String, CachedBluetoothDevice>();
		HashMap<String, CachedBluetoothDevice> new_devicesConnectMap = new HashMap<String, CachedBluetoothDevice>();
		HashMap<String, CachedBluetoothDevice> new_devicesPairedUnconnectMap = new HashMap<String, CachedBluetoothDevice>();
		HashMap<String, CachedBluetoothDevice> new_devicesUnpairedMap = new HashMap<String, CachedBluetoothDevice>();
		
		// Works on a copy, so devices added to the cache during the loop wait for the next
		// rebuild.
		Collection<CachedBluetoothDevice> devices = mLocalManager
				.getCachedDeviceManager().getCachedDevicesCopy();
		for (CachedBluetoothDevice cachedDevice : devices) {
			// skip devices without a device or a name
			if (cachedDevice.getDevice() != null && cachedDevice.getName() != null) {
				
				
				String addrs = cachedDevice.getDevice().getAddress();
				Debugger.d(SkyBTConstants.TAG, "### addrs: " + addrs + "--deviceName: " + cachedDevice.getName()
					+ "--getBondState: " + cachedDevice.getDevice().getBondState() + "--isConnected: " + cachedDevice.isConnected());
				
				if (cachedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
					
					// skip a device that was already collected
					if (new_devicesBondMap.containsKey(addrs)){
						Debugger.d(SkyBTConstants.TAG, "contains key return...." + cachedDevice.getName());
						continue;
					}
					// Emptying old maps here does not touch the counters, which groupUpdate still
					// reads as the previous row counts; it also stops addItemView inside
					// groupUpdate from skipping bonded devices as already present.
					old_devicesBondMap.clear();
					new_devicesBondMap.put(addrs, null);
					
					if (cachedDevice.isConnected()){
						
						old_devicesConnectMap.clear();
						new_devicesConnectMap.put(addrs, cachedDevice);
					}
					else{
						old_devicesPairedUnconnectMap.clear();
						new_devicesPairedUnconnectMap.put(addrs, cachedDevice);
					}
				}
				else{
					if (new_devicesUnpairedMap.containsKey(addrs)){
						Debugger.d(SkyBTConstants.TAG, "contains key return...." + cachedDevice.getName());
						continue;
					}
					old_devicesUnpairedMap.clear();
					new_devicesUnpairedMap.put(addrs, cachedDevice);
				}
			}
			else{
				Debugger.e(SkyBTConstants.TAG, "device is null or name is null ,errors add");
			}
		}
		Debugger.d(SkyBTConstants.TAG, "new map size:" + new_devicesBondMap.size() + " , " + new_devicesConnectMap.size()
				+ " , " + new_devicesPairedUnconnectMap.size() + " , " + new_devicesUnpairedMap.size());
	
		
		// Row order follows HashMap iteration order, not the order of the cached list, so rows may
		// change position between rebuilds.
		groupUpdate("CONNECT", new_devicesConnectMap);
		groupUpdate("PAIRUNCONNECT", new_devicesPairedUnconnectMap);
		groupUpdate("UNPAIR", new_devicesUnpairedMap);
		
		// Whatever groupUpdate stored in the old maps is dropped here; refreshOldMap then keeps
		// only the addresses, with null values, and recomputes the counters.
		old_devicesBondMap.clear();
		old_devicesConnectMap.clear();
		old_devicesPairedUnconnectMap.clear();
		old_devicesUnpairedMap.clear();
		
		
		refreshOldMap("CONNECT", new_devicesConnectMap);
		refreshOldMap("PAIRUNCONNECT", new_devicesPairedUnconnectMap);
		refreshOldMap("UNPAIR", new_devicesUnpairedMap);
		Debugger.d(SkyBTConstants.TAG, "old_ConnectedSize,old_PairedUnconnectSize,old_UnpairSize: " + 
				old_ConnectedSize + " , " + old_PairedUnconnectSize + " , " + old_UnpairSize);
		
		
		connectedLayout.setVisibility(old_ConnectedSize == 0? View.GONE:View.VISIBLE);
		pairUnconnectLayout.setVisibility(old_PairedUnconnectSize == 0? View.GONE:View.VISIBLE);
		unpairLayout.setVisibility(old_UnpairSize == 0? View.GONE:View.VISIBLE);
		
		// The screen position is read now, before the posted task runs; a left edge of 0 is
		// treated as not placed on screen, so the highlight is hidden instead of moving focus.
		if(null != focusView){
			final int[] location = new int[2];
			focusView.getLocationOnScreen(location);
			focusView.post(new Runnable() {
				@Override
				public void run() {
					Debugger.d(SkyBTConstants.TAG, "visible... focus view request focus..." + focusView.getTag().toString() + " ,location0 = "+location[0]);
					if(location[0] == 0){
						mFocusView.setVisibility(View.INVISIBLE);
					}else{
						mFocusView.setVisibility(View.VISIBLE);
						focusView.requestFocus();
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * Records each address of one group; connected and paired-unconnected addresses also go into
	 * the bond map, unpaired ones do not. The counters are recomputed from map sizes after every
	 * call, so after the third call they describe all three sections.
	 */
	private void refreshOldMap(String group, HashMap<String, CachedBluetoothDevice> newMap){
		Iterator<Map.Entry<String, CachedBluetoothDevice>> iterator = newMap.entrySet().iterator();  
		while (iterator.hasNext()) {  
		    Map.Entry<String, CachedBluetoothDevice> entry = iterator.next();
		    if (group.equals("CONNECT")){
		    	old_devicesBondMap.put(entry.getKey(), null);
		    	old_devicesConnectMap.put(entry.getKey(), null);
		    }
		    else if (group.equals("PAIRUNCONNECT")){
		    	old_devicesBondMap.put(entry.getKey(), null);
		    	old_devicesPairedUnconnectMap.put(entry.getKey(), null);
		    }
		    else if (group.equals("UNPAIR")){
				old_devicesUnpairedMap.put(entry.getKey(), null);
		    }
		}
		
		old_ConnectedSize = old_devicesConnectMap.size();
		old_PairedUnconnectSize = old_devicesPairedUnconnectMap.size();
		old_UnpairSize = old_devicesUnpairedMap.size(); 
	}
	
	
	/**
	 * Reuses rows by position. Example: old count 1 and three new connected entries gives entry 0
	 * rebinding child 0 and entries 1 and 2 appended through addItemView. Old count 4 and two new
	 * entries gives children 0 and 1 rebound, then the removal loop runs for i 2 and 3, each time
	 * removing the child at index 2, leaving two rows.
	 */
	private void groupUpdate(String group, HashMap<String, CachedBluetoothDevice> newMap){
		
		int i = 0;
		// An unknown group name leaves oldSize at 0, so every entry would be appended.
		int oldSize = 0, newSize = newMap.size();
		
		View view;
		SkyBTConnectedView connectedView;
		SkyBTPairUnconnetView pairUnconnetView;
		SkyBTUnPairView unpairView;
		if (group.equals("CONNECT")){
			oldSize = old_ConnectedSize;
		}
		else if (group.equals("PAIRUNCONNECT")){
			oldSize = old_PairedUnconnectSize;
		}
		else if (group.equals("UNPAIR")){
			oldSize = old_UnpairSize;
		}
		
		Debugger.d(SkyBTConstants.TAG, group + " ### oldSize,newSize:" + oldSize + " , " + newSize);
		
		if (oldSize <= newSize){
			Iterator<Map.Entry<String, CachedBluetoothDevice>> iterator = newMap.entrySet().iterator();  
			while (iterator.hasNext()) {  
			    Map.Entry<String, CachedBluetoothDevice> entry = iterator.next();
			    // Entries past the old row count have no row to reuse and are appended.
			    if (i >= oldSize){
			    	
			    	addItemView("groupUpdate:" + group, entry.getValue());
			    }
			    else {
			    	if (group.equals("CONNECT")){
			    		
			    		// The cast assumes the connected section holds only SkyBTConnectedView
			    		// rows; a missing child is skipped.
			    		connectedView = (SkyBTConnectedView) connectedLayout.getChildAt(i);
						if (connectedView != null){
							connectedView.setDeviceInfo(entry.getValue());
							connectedView.setIcon(getBtClassDrawable(entry.getValue()));
							connectedView.setBTDisconnectLis(mBTdisconnectLis);
							old_devicesBondMap.put(entry.getKey(), connectedView);
							old_devicesConnectMap.put(entry.getKey(), connectedView);
							
							if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
								if (focusDeviceAddrs.equals(entry.getKey())){
									focusView = connectedView;
								}
							}
						}
			    	}
			    	else if (group.equals("PAIRUNCONNECT")){
			    		
					    pairUnconnetView = (SkyBTPairUnconnetView) pairUnconnectLayout.getChildAt(i);
					    if (pairUnconnetView != null){
							pairUnconnetView.setDeviceInfo(entry.getValue());
							pairUnconnetView.setIcon(getBtClassDrawable(entry.getValue()));
							pairUnconnetView.setBTPairUnconnectLis(mBTPairUnconnectLis);
							old_devicesBondMap.put(entry.getKey(), pairUnconnetView);
							old_devicesPairedUnconnectMap.put(entry.getKey(), pairUnconnetView);
							
							if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
								if (focusDeviceAddrs.equals(entry.getKey())){
									focusView = pairUnconnetView;
								}
							}
							
							if (entry.getValue().getBondState() == BluetoothDevice.BOND_BONDING){
								pairUnconnetView.startConnectingUI();
							}
							else{
								pairUnconnetView.stopConnectingUI();
							}
					    }
			    	}
			    	else if (group.equals("UNPAIR")){
			    		
			    		unpairView = (SkyBTUnPairView) unpairLayout.getChildAt(i);
					    if (unpairView != null){
							unpairView.setDeviceInfo(entry.getValue());
							unpairView.setIcon(getBtClassDrawable(entry.getValue()));
							unpairView.setBTUnpairOnkeyLis(mBTUnpairOnkeyLis);
							old_devicesUnpairedMap.put(entry.getKey(), unpairView);
							
							if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
								if (focusDeviceAddrs.equals(entry.getKey())){
									focusView = unpairView;
								}
							}
					    }
			    	}
			    }
			    
			    i++;
			}
			
		}
		else {
			
			Iterator<Map.Entry<String, CachedBluetoothDevice>> iterator = newMap.entrySet().iterator();  
			while (iterator.hasNext()) {  
			    Map.Entry<String, CachedBluetoothDevice> entry = iterator.next();
		    	
		    	if (group.equals("CONNECT")){
		    		connectedView = (SkyBTConnectedView) connectedLayout.getChildAt(i);
					if (connectedView != null){
						connectedView.setDeviceInfo(entry.getValue());
						connectedView.setIcon(getBtClassDrawable(entry.getValue()));
						connectedView.setBTDisconnectLis(mBTdisconnectLis);
						old_devicesBondMap.put(entry.getKey(), connectedView);
						old_devicesConnectMap.put(entry.getKey(), connectedView);
						
						if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
							if (focusDeviceAddrs.equals(entry.getKey())){
								focusView = connectedView;
							}
						}
					}
		    	}
		    	else if (group.equals("PAIRUNCONNECT")){
		    		
				    pairUnconnetView = (SkyBTPairUnconnetView) pairUnconnectLayout.getChildAt(i);
				    if (pairUnconnetView != null){
						pairUnconnetView.setDeviceInfo(entry.getValue());
						pairUnconnetView.setIcon(getBtClassDrawable(entry.getValue()));
						pairUnconnetView.setBTPairUnconnectLis(mBTPairUnconnectLis);
						old_devicesBondMap.put(entry.getKey(), pairUnconnetView);
						old_devicesPairedUnconnectMap.put(entry.getKey(), pairUnconnetView);
						
						if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
							if (focusDeviceAddrs.equals(entry.getKey())){
								focusView = pairUnconnetView;
							}
						}
						
						if (entry.getValue().getBondState() == BluetoothDevice.BOND_BONDING){
							pairUnconnetView.startConnectingUI();
						}
						else{
							pairUnconnetView.stopConnectingUI();
						}
				    }
		    	}
		    	else if (group.equals("UNPAIR")){
		    		
		    		unpairView = (SkyBTUnPairView) unpairLayout.getChildAt(i);
				    if (unpairView != null){
						unpairView.setDeviceInfo(entry.getValue());
						unpairView.setIcon(getBtClassDrawable(entry.getValue()));
						unpairView.setBTUnpairOnkeyLis(mBTUnpairOnkeyLis);
						old_devicesUnpairedMap.put(entry.getKey(), unpairView);
						
						if (focusDeviceAddrs != null && !focusDeviceAddrs.equals("")) {
							if (focusDeviceAddrs.equals(entry.getKey())){
								focusView = unpairView;
							}
						}
				    }
		    	}
			    
			    i++;
			}
			
			// remove invalid: the surplus rows follow the newSize kept ones, and each removal moves
			// the next one to index newSize
			for (; i<oldSize; i++){
				
				if (group.equals("CONNECT")){
			    	
					view = connectedLayout.getChildAt(newSize);
					if (view != null){
						// When the focused row is removed the highlight is hidden, since it would
						// otherwise frame an empty place.
						if (focusView == view) {
							mFocusView.setVisibility(View.GONE);
						}
						connectedLayout.removeView(view);
						Debugger.i(SkyBTConstants.TAG, "connectedLayout.removeView(view)...");
					}
			    }
				else if (group.equals("PAIRUNCONNECT")){
					
					view = pairUnconnectLayout.getChildAt(newSize);
					if (view != null){
						if (focusView == view) {
							mFocusView.setVisibility(View.GONE);
						}
						pairUnconnectLayout.removeView(view);
						Debugger.i(SkyBTConstants.TAG, "pairUnconnectLayout.removeView(view)...");
					}
			    }
				else if (group.equals("UNPAIR")){
					
					view = unpairLayout.getChildAt(newSize);
					if (view != null){
						if (focusView == view) {
							mFocusView.setVisibility(View.GONE);
						}
						unpairLayout.removeView(view);
						Debugger.i(SkyBTConstants.TAG, "unpairLayout.removeView(view)...");
					}
			    }
				
			} 
		}
	}
	
	
	
	
	/**
	 * get bluetooth Class drawable, mainly according to btClass.
	 * 
	 * @param mCachedDevice
	 * @return
	 */
	private int getBtClassDrawable(CachedBluetoothDevice mCachedDevice) {
		// get resource according to bluetooth class
		int resId = -1;
		// Lookup order: exact device class, then the first profile with a non-zero drawable, then
		// an A2DP or headset class match, and finally the uncategorized icon. The initial -1 is
		// never returned.
		BluetoothClass btClass = mCachedDevice.getBtClass();
		if (btClass != null) {
			// Logs the raw device class and name under the "BUG" tag for each lookup with a class.
			Log.d("BUG",">>>>>>>> btclass id: "+btClass.getDeviceClass()+", Device Name:"+mCachedDevice.getName());
			switch (btClass.getDeviceClass()) {
			// Computer
			case BluetoothClass.Device.COMPUTER_LAPTOP:
			case 1084:
				resId = R.drawable.bt_icon_computer;
				return resId;

			case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
				resId = R.drawable.bt_icon_computer_handheld_pc_pda;
				return resId;

			// Phone
			case BluetoothClass.Device.PHONE_UNCATEGORIZED:
			case BluetoothClass.Device.PHONE_SMART:
				resId = R.drawable.bt_icon_phone;
				return resId;

			// Audio Devices
			case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
				resId = R.drawable.bt_icon_headset;
				return resId;

			// Input Devices
			case 1280: // peripheral, neither keyboard nor pointing
				// Peripheral classes without keyboard or pointing bits get their icon from
				// HidProfile.
				resId = HidProfile.getHidClassDrawable(btClass);
				return resId;

			case 1344: // keyboard
			case 1472: // keyboard with pointing
				resId = R.drawable.bt_icon_keyboard;
				return resId;

			case 1408: // pointing
				resId = R.drawable.bt_icon_mouse;
				return resId;

			// Device Toys
			case BluetoothClass.Device.TOY_UNCATEGORIZED:
				resId = R.drawable.bt_icon_toy;
				return resId;

			// The major uncategorized value is compared against the full device class here.
			case BluetoothClass.Device.Major.UNCATEGORIZED:
				resId = R.drawable.bt_icon_uncategorized;
				return resId;
			}
		}else{
			Debugger.e(SkyBTConstants.TAG, "btClass is null");
		}
		

		// judge the bluetooth device icon according to the profiles it supports
		List<LocalBluetoothProfile> profiles = mCachedDevice.getProfiles();
		for (LocalBluetoothProfile profile : profiles) {
			// btClass may be null here when the device reported none; each profile gets the same
			// value.
			resId = profile.getDrawableResource(btClass);
			// Zero means the profile has no icon for this class, so the next profile is tried.
			if (resId != 0) {
				return resId;
			}
		}

		// Unspecified device
		if (btClass != null) {
			if (btClass.doesClassMatch(BluetoothClass.PROFILE_A2DP)) {
				resId = R.drawable.bt_icon_soundbox;
				return resId;
			}
			if (btClass.doesClassMatch(BluetoothClass.PROFILE_HEADSET)) {
				resId = R.drawable.bt_icon_soundbox;
				return resId;
			}
		}
		Debugger.i(SkyBTConstants.TAG, " >>> Uncategorized Device " + "name, btClass.getDeviceClass() id: " + mCachedDevice.getName() + " , "
				+ (btClass != null ? String.valueOf(btClass.getDeviceClass()) : "null"));
		resId = R.drawable.bt_icon_uncategorized;
		return resId;

	}
	
	
	/**
	 * True for every device whose major class is peripheral, which also covers mice and other
	 * input devices, not only keyboards.
	 */
	private boolean isKeyBoard(CachedBluetoothDevice cachedDevice){
		BluetoothClass btClass = cachedDevice.getBtClass();
		if (btClass != null){
			if (BluetoothClass.Device.Major.PERIPHERAL == btClass.getMajorDeviceClass()){
				return true;
			}
		}
		return false;
	}
	
	private SkyBTScrollView mScrollView;
	String unpairDeviceName = null;
	int deviceMajorID = BluetoothClass.Device.Major.UNCATEGORIZED;//7936
	/**
	 * Keys are device addresses; values are rows or null, and only key presence is tested when
	 * deciding duplicates.
	 */
	HashMap<String, View> old_devicesBondMap = new HashMap<String, View>();
	HashMap<String, View> old_devicesConnectMap = new HashMap<String, View>();
	HashMap<String, View> old_devicesPairedUnconnectMap = new HashMap<String, View>();
	HashMap<String, View> old_devicesUnpairedMap = new HashMap<String, View>();
	
	private View focusView;
	
	private String[] status = new String[2];
	
	public boolean isFactoryKey = false;
	
	private int subViewHeight = 0;

	private boolean isFirst = true;
	
	/**
	 * Row count per device section; set by addItemView increments and by refreshOldMap from map
	 * sizes, and read by groupUpdate as the previous count.
	 */
	int old_ConnectedSize, old_PairedUnconnectSize, old_UnpairSize;
	
	
	/**
	 * Key-down events return false so normal focus movement still happens; every key-up event is
	 * consumed.
	 */
	View.OnKeyListener mscrollViewKeyLis = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (KeyEvent.ACTION_UP != event.getAction()) {
				Debugger.d(SkyBTConstants.TAG, "====================");
				return false;
			}
			
			return true;
		}
	};
	
	SkyBTScrollView.ScrollViewListener scrollViewListener = new SkyBTScrollView.ScrollViewListener() {
		
		@Override
		public void onScrollChanged(SkyBTScrollView scrollView, int x, int y, int oldx, int oldy) {
		}

	};
	
	/**
	 * Marks the device as the next focus target and starts pairing; the bond state callback then
	 * triggers the rebuild that moves it to a bonded section.
	 */
	SkyBTUnPairView.BTUnpairOnkeyLis mBTUnpairOnkeyLis = new SkyBTUnPairView.BTUnpairOnkeyLis() {
		
		@Override
		public void onBTUnpairOnkey(CachedBluetoothDevice cachedDevice, SkyBTUnPairView unPairView) {
			Debugger.d(SkyBTConstants.TAG, "startPairing...");
			
			unPairView.startPairingUI();
			
			if (cachedDevice.getDevice() != null){
				focusDeviceAddrs = cachedDevice.getDevice().getAddress();
			}
			
			cachedDevice.startPairing();
		}
	};
	 
	/**
	 * Records the address for refocus, then disconnects; the connection state broadcast later
	 * refreshes the lists.
	 */
	SkyBTConnectedView.BTDisconnectLis mBTdisconnectLis = new SkyBTConnectedView.BTDisconnectLis() {
		
		@Override
		public void onBTDisconnectListener(CachedBluetoothDevice cachedDevice) {
			Debugger.d(SkyBTConstants.TAG, "disconnecting...");
			if (cachedDevice.getDevice() != null){
				focusDeviceAddrs = cachedDevice.getDevice().getAddress();
			}
			
			cachedDevice.disconnect();
		}
	
	};
	
	/**
	 * Presses while discovery runs are ignored; otherwise onOffUpdate empties the lists, refills
	 * bonded devices and starts a new scan.
	 */
	SkyBTQueryView.BTQueryOnClickLis mBtQueryListener = new SkyBTQueryView.BTQueryOnClickLis() {
		
		@Override
		public void onBTQueryOnClick() {
			Debugger.d("BTT", "onClick");
			if(mLocalAdapter.isDiscovering()){
				Debugger.d("BTT", "isDiscovering retun !!!!!!!!");
			} else{
				Debugger.d("BTT", "onOffUpdate");
				
				onOffUpdate();//onOffUpdate will start discovery
			}
		}
		
	};
	
	SkyBTPairUnconnetView.BTPairUnconnectLis mBTPairUnconnectLis = new SkyBTPairUnconnetView.BTPairUnconnectLis() {
		
		@Override
		public void onBTConnectLis(CachedBluetoothDevice cachedDevice, SkyBTPairUnconnetView pairUnconnetView) {
			Debugger.d(SkyBTConstants.TAG, "connecting deviceName: " + cachedDevice.getDevice().getName());
			
			// Only bonded devices are connected. Peripheral-class devices get a tips toast instead
			// of the connecting spinner and do not become the focus target, but connect is still
			// called for them.
			if (cachedDevice.getBondState() == BluetoothDevice.BOND_BONDED){
				if (isKeyBoard(cachedDevice)){
					Debugger.d(SkyBTConstants.TAG, "IsKeyBoard device, do connection..");
					if(mToastView != null){
						mToastView.setTostString(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_INPUT_DEVICE_DISCONNECT_TIPS));
						mToastView.show(SkyToastView.ShowTime.LONGTIME);
					}
				}
				else{
					pairUnconnetView.startConnectingUI();
					if (cachedDevice.getDevice() != null){
						focusDeviceAddrs = cachedDevice.getDevice().getAddress();
					}
				}
				
				cachedDevice.connect(true);
			}
			
		}
		
		
		@Override
		public void onBTCancelPairLis(CachedBluetoothDevice cachedDevice, SkyBTPairUnconnetView pairUnconnetView) {
			Debugger.d(SkyBTConstants.TAG, "cancel pairing: " + cachedDevice.getDevice().getName());
			
			if (cachedDevice.getDevice() != null){
				focusDeviceAddrs = cachedDevice.getDevice().getAddress();
			}
			
			// Records the address and removes the bond; the resulting bond state change rebuilds
			// the lists.
			cachedDevice.unpair();
			
		}
	
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// The highlight is shown only while the window has focus and hidden when it loses it, so
		// no stale frame remains behind dialogs.
		if(hasWindowFocus){
			if (mFocusView.getVisibility()!=View.VISIBLE) {
				mFocusView.setVisibility(View.VISIBLE);
			}
		}else{
			mFocusView.setVisibility(View.INVISIBLE);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
}
