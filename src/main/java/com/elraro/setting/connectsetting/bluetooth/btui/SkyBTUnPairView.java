/*
 * Builds one focusable row for a Bluetooth device that is not yet paired. The row shows an icon
 * and the device name, and on the right either a not-paired hint with an arrow or a spinner with a
 * pairing label. setDeviceInfo binds a CachedBluetoothDevice and returns the row to the idle look,
 * while startPairingUI and stopPairingUI swap the two right-hand groups. Focus changes brighten or
 * dim the row and move the shared BluetoothSettingsEx.mFocusView frame over it. Confirm, Enter or
 * Right key presses hand the bound device and this row to the registered BTUnpairOnkeyLis, and
 * Back leaves the pairing look while it shows.
 */
package com.elraro.setting.connectsetting.bluetooth.btui;

import static com.elraro.setting.connectsetting.bluetooth.SkyBTConstants.*;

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
import com.elraro.setting.connectsetting.bluetooth.ext.BluetoothSettingsEx;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;

public class SkyBTUnPairView extends RelativeLayout{

	private Context mContext;
	private ImageView deviceIconImg;
	private TextView unpairName;
	private TextView unpairTip;
	private ImageView rightImg;
	private SkyLoadingView loadingView;
	private TextView pairingTextView;
	private View divider;
	private BTUnpairOnkeyLis unpairOnkeyLis;
	
	/**
	 * Child view ids that are local to this row. Some of them are anchors for the RIGHT_OF and
	 * LEFT_OF rules below, so each id must stay distinct within the row.
	 */
	private int ID_DEVICE_ICON = 0x01;
	private int ID_UNPAIR_NAME = 0x02;
	private int ID_UNPAIR_TIP = 0x03;
	private int ID_RIGHT_IMG = 0x04;
	private int ID_LOADING = 0x05;
	private int ID_PAIRING_TIP = 0x06;
	
	/**
	 * Set by setDeviceInfo and null until then. The key listener passes it to the callback as it
	 * stands, so the callback can receive null.
	 */
	private CachedBluetoothDevice mCachedDevice = null;
	

	
	public SkyBTUnPairView(Context context) {
		super(context);
		this.mContext = context;
		this.setTag("UnPair_View");
		this.initView();
	}

	public void setBTUnpairOnkeyLis(BTUnpairOnkeyLis lis){
		this.unpairOnkeyLis = lis;
	}
	
	private void initView() {
		// The focus frame math in the focus listener assumes the row is exactly BT_ITEM_W by
		// BT_ITEM_H.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BT_ITEM_W, BT_ITEM_H);
		setLayoutParams(lp);
		// Field initializers run before the constructor body, so both listener fields are already
		// non-null here.
		setOnFocusChangeListener(itemFocusChangeLis);
		setOnKeyListener(itemOnkeyLis);
		setFocusable(true);
		
		deviceIconImg = new ImageView(mContext);
		deviceIconImg.setAlpha(0.5f);
		deviceIconImg.setImageResource(R.drawable.bt_icon_phone);
		RelativeLayout.LayoutParams iconImgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deviceIconImg.setId(ID_DEVICE_ICON);
		
		unpairName = newTextView(BT_ITEM_TXT_SIZE); 
		unpairName.setText("Lena的iPhone");
		// The fixed width, single line and end ellipsis make a long name truncate instead of
		// running into the right-hand group.
		RelativeLayout.LayoutParams unpairNameLp = new RelativeLayout.LayoutParams(SettingConfig.getResolutionValue(650), LayoutParams.MATCH_PARENT);
		unpairName.setSingleLine(true);
		unpairName.setEllipsize(TextUtils.TruncateAt.END);
		unpairName.setId(ID_UNPAIR_NAME);

		loadingView = new SkyLoadingView(mContext);
		loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
		RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(BT_LOADING_WH, BT_LOADING_WH);
		loadingView.setId(ID_LOADING);
		
		pairingTextView = newTextView(BT_ITEM_TXT_SMALL_SIZE);
		pairingTextView.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_STATE_PAIRING));
		RelativeLayout.LayoutParams pairingLp  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		pairingTextView.setId(ID_PAIRING_TIP);
		
		unpairTip = newTextView(BT_ITEM_TXT_SMALL_SIZE); 
		unpairTip.setText(mContext.getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_STATE_UNPAIR));
		RelativeLayout.LayoutParams unpairTipLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		unpairTip.setId(ID_UNPAIR_TIP);
		
		rightImg = new ImageView(mContext);
		rightImg.setAlpha(0.5f);
		rightImg.setImageResource(R.drawable.ui_sdk_arrow_right);
		RelativeLayout.LayoutParams rightImgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightImg.setId(ID_RIGHT_IMG);
		
		divider = new View(mContext);
		divider.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
		RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		dividerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// The icon is pinned to the left edge and centered vertically, and the name is laid out to
		// its right.
		iconImgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconImgLp.leftMargin = BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
		iconImgLp.rightMargin = BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
		iconImgLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		unpairNameLp.addRule(RelativeLayout.RIGHT_OF, ID_DEVICE_ICON);
		unpairNameLp.addRule(RelativeLayout.CENTER_VERTICAL);
		unpairNameLp.rightMargin = BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
		
		// Two groups share the right-hand slot. The pairing label sits at the edge with the
		// spinner left of it, and the arrow sits at the edge with the hint left of it, so only one
		// group may be visible at a time.
		pairingLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pairingLp.addRule(RelativeLayout.CENTER_VERTICAL);
		pairingLp.rightMargin = BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
		
		loadingLp.addRule(RelativeLayout.LEFT_OF, ID_PAIRING_TIP);
		loadingLp.addRule(RelativeLayout.CENTER_VERTICAL);
		loadingLp.rightMargin = BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
		
		rightImgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightImgLp.addRule(RelativeLayout.CENTER_VERTICAL);
		rightImgLp.rightMargin = BT_ITEM_TXT_LEFT_RIGHT_MARGIN;
		
		unpairTipLp.addRule(RelativeLayout.LEFT_OF, ID_RIGHT_IMG);
		unpairTipLp.addRule(RelativeLayout.CENTER_VERTICAL);
		unpairTipLp.rightMargin = BT_ITEM_ICON_LEFT_RIGHT_MARGIN;
		
		addView(deviceIconImg, iconImgLp);
		addView(unpairName, unpairNameLp);
		addView(unpairTip, unpairTipLp);
		addView(rightImg, rightImgLp);
		addView(pairingTextView, pairingLp);
		addView(loadingView, loadingLp);
		addView(divider, dividerLp);
		// The row starts in the idle look, with only the hint and arrow showing on the right.
		pairingTextView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}



	/**
	 * Shared styling for the three text views. It uses the dimmed 70% white that the focus
	 * listener restores on focus loss.
	 */
	private TextView newTextView(int size) {
		TextView tv = new TextView(mContext);
		tv.setTextSize(size);
		tv.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		return tv;
	}
	
	public void setIcon(int drawableId){
		if(deviceIconImg != null){
			deviceIconImg.setImageResource(drawableId);
		}
	}
	
	/**
	 * Null input is ignored. Otherwise the row is reset to the idle look before binding, so an
	 * earlier pairing spinner does not carry over. The hardware address is shown when the device
	 * name is null or empty.
	 */
	public void setDeviceInfo(CachedBluetoothDevice bluetoothDevice){
		if(bluetoothDevice != null){
			stopPairingUI();
			this.mCachedDevice = bluetoothDevice;
			String name = mCachedDevice.getDevice().getName();
			if(name == null){
				unpairName.setText(mCachedDevice.getDevice().getAddress());
			}else{
				if(name.equals("")){
					unpairName.setText(mCachedDevice.getDevice().getAddress());
				}else{
					unpairName.setText(name);
				}
			}
		}
	}
	
	/**
	 * Hides the hint and arrow, then shows and animates the spinner and label in their place. The
	 * Back key undoes this through stopPairingUI.
	 */
	public void startPairingUI(){
		unpairTip.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		pairingTextView.setVisibility(View.VISIBLE);
		loadingView.startAnim();
	}
	
	public void stopPairingUI(){
		loadingView.stopAnim();
		unpairTip.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		pairingTextView.setVisibility(View.GONE);
	}

	
	
	
	/**
	 * 未配对设备Item获取焦点state变化监听
	 */
	View.OnFocusChangeListener itemFocusChangeLis = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus raises the texts to full white and the icons to full opacity. Losing
			// focus restores the 70% color and the 0.5 alpha set in initView.
			if(hasFocus){
				unpairName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				unpairTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				pairingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				deviceIconImg.setAlpha(1.0f);
				rightImg.setAlpha(1.0f);
				int[] location = new int[2];
				getLocationOnScreen(location);
				if(location != null && location[0] >= 0){
					// A zero x or y hides the shared frame, but its position is still updated
					// below.
					if(location[0] != 0 && location[1] != 0){
						BluetoothSettingsEx.mFocusView.setVisibility(View.VISIBLE);
					}else{
						Debugger.d(TAG, "unpair view location is 0...");
						BluetoothSettingsEx.mFocusView.setVisibility(View.GONE);
					}
					// The frame extends 47 scaled units past every edge. For example, a row at
					// screen x 300 gives frame x 300 minus getResolutionValue(47), and the width
					// grows by getResolutionValue(94), which covers both sides.
					int x = location[0] - SettingConfig.getResolutionValue(47);
					int y = location[1] - SettingConfig.getResolutionValue(47);
					int width = BT_ITEM_W + SettingConfig.getResolutionValue(94);
					int height = BT_ITEM_H+ SettingConfig.getResolutionValue(94);
					BluetoothSettingsEx.mFocusView.changeFocusPos(x, y, width, height);
				}
				
			}else{
				unpairName.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
				unpairTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
				pairingTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
				deviceIconImg.setAlpha(0.5f);
				rightImg.setAlpha(0.5f);
			}
		}
	};
	
	View.OnKeyListener itemOnkeyLis = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Down events and repeats are handled here.
			if(event.getAction() != KeyEvent.ACTION_UP){
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				// Right acts as a confirm key, in line with the arrow the row shows.
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Only a repeat count of 0 fires the callback, so holding the key sends one
					// callback per press.
					if(unpairOnkeyLis != null && event.getRepeatCount() == 0){
						unpairOnkeyLis.onBTUnpairOnkey(mCachedDevice, SkyBTUnPairView.this);
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					// Back is consumed only while the pairing label shows and then returns the row
					// to the idle look. Otherwise it is left to the host.
					if(pairingTextView.getVisibility() == View.VISIBLE){
						stopPairingUI();
						return true;
					}
					return false;
				}
				// Other keys are returned unhandled so default handling, such as focus moves,
				// still applies.
				return false;
			}
			// key-up events are always consumed
			return true;
		}
	};
	
	/**
	 * Receives the bound device, which may be null, and this row, so the handler can call
	 * startPairingUI or stopPairingUI on it.
	 */
	public interface BTUnpairOnkeyLis{
		public void onBTUnpairOnkey(CachedBluetoothDevice cachedDevice ,SkyBTUnPairView view);
	}
	
}
