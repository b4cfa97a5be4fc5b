/*
 * Shows one connected Bluetooth device as a focusable row: an icon, the device name, and a
 * "connected" label that a spinner plus a "disconnecting" label can replace. Enter or D-pad center
 * switches the row to the disconnecting state and passes the bound device to the BTDisconnectLis.
 * Back undoes that state on screen only. On gaining focus, the row moves the shared focus frame
 * BluetoothSettingsEx.mFocusView around itself. setDeviceInfo binds the device; until it is
 * called, the device handed to the listener is null.
 */
package com.elraro.setting.connectsetting.bluetooth.btui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.SkyBTConstants;
import com.elraro.setting.connectsetting.bluetooth.ext.BluetoothSettingsEx;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;

public class SkyBTConnectedView extends RelativeLayout{
	private Context mContext;
	private SkyLoadingView loadingView;
	private ImageView deviceIconImg;
	private TextView deviceName, connectedTip, disconnectingTextView;
	private View divider;
	/**
	 * The IDs let RelativeLayout rules such as RIGHT_OF and LEFT_OF refer to sibling views; they
	 * need only be unique within this row.
	 */
	private int ID_DEVICE_ICON = 1, ID_DEVICE_NAME = 2, ID_CONNECTED_TIP = 3, ID_LOADING = 4, ID_DISCONNECTING = 5;
	private BTDisconnectLis disconnectLis;
	public void setBTDisconnectLis(BTDisconnectLis lis){
		disconnectLis = lis;
	}
	/**
	 * This is the device from the last non-null setDeviceInfo call, and it is passed unchanged to
	 * the disconnect listener.
	 */
	private CachedBluetoothDevice mCachedDevice = null;
	public SkyBTConnectedView(Context context) {
		super(context);
		this.mContext = context;
		setTag("Connect_View");
		initView();
	}
	
	/**
	 * item 焦点变化时切换文字颜色并移动焦点框
	 */
	View.OnFocusChangeListener itemFocusChangeLis = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				deviceName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				connectedTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				int[] location = new int[2];
				SkyBTConnectedView.this.getLocationOnScreen(location);
				// A negative x leaves the focus frame where it was; the text colors have already
				// changed.
				if(location == null || location[0] < 0)
					return;
				// A zero coordinate is taken to mean the row is not yet placed, so the frame is
				// hidden. Its position is still updated below.
				if(location[0] != 0 && location[1] != 0){
					BluetoothSettingsEx.mFocusView.setVisibility(View.VISIBLE);
				}else{
					Debugger.d(SkyBTConstants.TAG, "connected view location is 0...");
					BluetoothSettingsEx.mFocusView.setVisibility(View.GONE);
				}
				
				// The frame extends 47 scaled units past each edge. If scaling returned its input
				// unchanged, a row at (100, 200) would get a frame at (53, 153) measuring 1162 by
				// 232.
				int x = location[0] - SettingConfig.getResolutionValue(47);
				int y = location[1] - SettingConfig.getResolutionValue(47);
				// The width and height here include an extra 94 scaled units, which is 47 on each
				// side.
				int w = SkyBTConstants.BT_ITEM_W + SettingConfig.getResolutionValue(94);
				int h = SkyBTConstants.BT_ITEM_H + SettingConfig.getResolutionValue(94);
				BluetoothSettingsEx.mFocusView.changeFocusPos(x, y, w, h);
			}else {
				deviceName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
				connectedTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
			}
		}
	};
	
	View.OnKeyListener itemOnkeyLis = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only non-up events are handled here; every up event falls through to the final
			// return true and is consumed.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					// Checking for a repeat count of 0 makes a held key start only one disconnect.
					// Returning false lets the event continue to other handlers.
					if (disconnectLis != null && event.getRepeatCount() == 0) {
						startDisconnectUI();
						disconnectLis.onBTDisconnectListener(mCachedDevice);
					} 
					return false;
				case KeyEvent.KEYCODE_BACK:
					// Back only restores the connected look; the listener is not told. The event
					// is consumed only in the disconnecting state.
					if(disconnectingTextView.getVisibility() == View.VISIBLE){
						stopDisconnectUI();
						return true;
					}else{
						return false;
					}
				default:
					return false;
				}
			}
			return true;
		}
	};
	private void initView(){
		// These are LinearLayout params, so the row's size takes effect only inside a LinearLayout
		// parent.
		LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(SkyBTConstants.BT_ITEM_W, SkyBTConstants.BT_ITEM_H);
		setLayoutParams(itemLp);
		setOnFocusChangeListener(itemFocusChangeLis);
		setOnKeyListener(itemOnkeyLis);
		setFocusable(true);
		deviceIconImg = new ImageView(mContext);
		deviceIconImg.setImageResource(R.drawable.bt_icon_phone);
		RelativeLayout.LayoutParams deviceIconLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deviceIconImg.setId(ID_DEVICE_ICON);
		
		deviceName = new TextView(mContext);
		deviceName.setTextSize(SkyBTConstants.BT_ITEM_TXT_SIZE);
		deviceName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
		// This placeholder name is shown until setDeviceInfo sets the real one.
		deviceName.setText("Sample的iPhone");
		deviceName.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams deviceNameLp = new RelativeLayout.LayoutParams(
				SettingConfig.getResolutionValue(650), LayoutParams.MATCH_PARENT);
		deviceName.setSingleLine(true);
		deviceName.setEllipsize(TextUtils.TruncateAt.END);
		deviceName.setId(ID_DEVICE_NAME);
		
		connectedTip = new TextView(mContext);
		connectedTip.setTextSize(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE);
		connectedTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
		connectedTip.setText(mContext.getResources().getText(R.string.SKY_CFG_TV_BLUETOOTH_STATE_CONNECTED));
		connectedTip.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams connectedLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		connectedTip.setId(ID_CONNECTED_TIP);
		
		loadingView = new SkyLoadingView(mContext);
		RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
				SkyBTConstants.BT_LOADING_WH, SkyBTConstants.BT_LOADING_WH);
		loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
		loadingView.setId(ID_LOADING);
		
		disconnectingTextView = new TextView(mContext);
		disconnectingTextView.setTextSize(SkyBTConstants.BT_ITEM_TXT_SMALL_SIZE);
		disconnectingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
		disconnectingTextView.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_STATE_DISCONNECTING));
		disconnectingTextView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams disconnectingLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		disconnectingTextView.setId(ID_DISCONNECTING);
		
		divider = new View(mContext);
		divider.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
		RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// A one-pixel line is drawn along the row's bottom edge.
		dividerLp.addRule(ALIGN_PARENT_BOTTOM);
		
		
		
		deviceIconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		deviceIconLp.leftMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
		deviceIconLp.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
		deviceIconLp.addRule(CENTER_VERTICAL);
		
		connectedLp.addRule(ALIGN_PARENT_RIGHT);
		connectedLp.addRule(CENTER_VERTICAL);
		connectedLp.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
		
		// The disconnecting label uses the same right-aligned slot as the connected label; start
		// and stop DisconnectUI keep only one of them visible.
		disconnectingLp.addRule(ALIGN_PARENT_RIGHT);
		disconnectingLp.addRule(CENTER_VERTICAL);
		disconnectingLp.rightMargin = SkyBTConstants.BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
		
		// The spinner sits just left of the disconnecting label.
		loadingLp.addRule(LEFT_OF, ID_DISCONNECTING);
		loadingLp.addRule(CENTER_VERTICAL);
		loadingLp.rightMargin = SkyBTConstants.BT_ITEM_ICON_LEFT_RIGHT_MARGIN;

		deviceNameLp.addRule(RelativeLayout.RIGHT_OF, ID_DEVICE_ICON);
		deviceNameLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		addView(deviceIconImg, deviceIconLp);
		addView(deviceName, deviceNameLp);
		addView(connectedTip, connectedLp);
		addView(loadingView, loadingLp);
		addView(disconnectingTextView, disconnectingLp);
		addView(divider, dividerLp);
		// The row starts in the connected state, with the spinner and the disconnecting label
		// hidden.
		loadingView.setVisibility(GONE);
		disconnectingTextView.setVisibility(GONE);
	}
	
	public interface BTDisconnectLis{
		void onBTDisconnectListener(CachedBluetoothDevice device);
	}
	
	/**
	 * 开启断开连接画面
	 */
	public void startDisconnectUI(){
		// The connected label is swapped for the spinner and disconnecting label in the same slot,
		// and the animation starts.
		connectedTip.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		disconnectingTextView.setVisibility(View.VISIBLE);
		loadingView.startAnim();
	}
	
	/**
	 * 停止断开连接画面
	 */
	public void stopDisconnectUI(){
		connectedTip.setVisibility(View.VISIBLE);
		// The animation is stopped before the spinner is hidden.
		loadingView.stopAnim();
		loadingView.setVisibility(View.GONE);
		disconnectingTextView.setVisibility(View.GONE);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Hiding this row or an ancestor stops the spinner. Showing it again does not restart the
		// spinner; that takes another startDisconnectUI call.
		if(visibility == View.GONE || visibility == View.INVISIBLE){
			loadingView.stopAnim();
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	
	/**
	 * 设置已经连接上需要新增的设备信息
	 * @param device
	 */
	public void setDeviceInfo(CachedBluetoothDevice device){
		// A null device is ignored, and the previous binding and text stay as they were.
		if(device != null){
			// Any disconnecting state left from earlier is cleared before the new device is bound.
			stopDisconnectUI();
			mCachedDevice = device;
			String deviceNameStr = device.getDevice().getName();
			// A null or empty name falls back to the device address, so a device named "" shows
			// its address.
			if(deviceNameStr == null){
				deviceName.setText(device.getDevice().getAddress());
			}else if(deviceNameStr.equals("")){
				deviceName.setText(device.getDevice().getAddress());
			}else{
				deviceName.setText(deviceNameStr);
			}
			//TODO:设置不同的IconView，根据蓝牙类型
		}
	}
	
	/**
	 * 设置设备图标
	 */
	public void setIcon(int iconId){
		// This guard only matters if setIcon runs before initView has created the image view.
		if(deviceIconImg != null){
			deviceIconImg.setImageResource(iconId);
		}
	}
	
}
