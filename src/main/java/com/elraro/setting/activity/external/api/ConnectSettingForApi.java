/*
 * Shows a connection-settings screen whose ethernet and Wi-Fi rows come from a connect-type list,
 * which is loaded from a cache or parsed from XML. If the launch intent sets both "isInnerNet" and
 * "isNetConnected", it skips the UI, shows a "connected" toast and finishes 3 seconds later. Row
 * status is first filled only after both onCreate and onCmdConnectorInit have run (the latter
 * creates the NetManager). After that, network broadcasts received through onHandler post messages
 * to uiHandler, which refreshes row texts, clears the ethernet spinner, shows toasts or finishes.
 * Tapping a row either starts DHCP on ethernet in place or opens the ethernet or Wi-Fi activity
 * and closes this one.
 */
package com.elraro.setting.activity.external.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.ConnectSettingItemLayout;
import com.elraro.setting.connectsetting.ConnectSettingLayout;
import com.elraro.setting.connectsetting.net.NetManager;
import com.elraro.setting.connectsetting.net.ethernet.EthernetActivity;
import com.elraro.setting.connectsetting.net.wifi.WifiActivity;
import com.elraro.setting.data.node.ConnectType;
import com.elraro.setting.data.xml.ConnectXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.setting.utils.DataUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.api.TCSystemService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectSettingForApi extends BaseActivity implements ConnectSettingItemLayout.ConnectSettingItemLayoutListener{
	
	/**
	 * Set only after initUI has built the rows; together with the inherited bCmdConnectorInited it
	 * decides when updateConnectData may run.
	 */
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);
	/**
	 * True from onPause until onResume; while set, onHandler passes commands straight to super
	 * without reacting to network events.
	 */
	private AtomicBoolean bOnPaused = new AtomicBoolean(false);
	/**
	 * True from an ethernet tap that starts DHCP until success, failure, a Wi-Fi jump or a
	 * connected refresh. While set, further ethernet taps are ignored and updateNetItem keeps the
	 * "connecting" text.
	 */
	private boolean isConnectingEthernet;
	
	private Handler uiHandler;
	private NetManager netManager;
	
	ConnectSettingLayout connectSettingLayout;
	ConcurrentHashMap<String, String> tempMap;

	LinearLayout netLayout;
	/**
	 * Keyed by connect type; refreshItem and setItemLoading do nothing for a type with no entry.
	 */
	Map<ConnectType, ConnectSettingItemLayout> itemLayoutMap;
	List<ConnectXmlNode> connectXmlList;
	Map<ConnectType, ConnectXmlNode> itemNodeMap;
	
	/**
	 * what-codes understood by uiHandler; any other code is ignored.
	 */
	final int MSG_SHOW_TOAST = 51;
	final int MSG_UPDATE_NET_ITEM = 56;
	final int MSG_DISMISS_ETH_ITEM_LOADING = 57;
	final int MSG_SLOW_FINISH = 58;
	SettingToastView toastView;
	
	public ConnectSettingForApi(){
		// The no-argument Handler binds to the Looper of the thread that builds the activity, the
		// main thread, so every case below runs on the UI thread.
		uiHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MSG_SHOW_TOAST:
					if(msg.obj instanceof String)
						innerShowToast((String)msg.obj, msg.arg1);
					break;
				case MSG_UPDATE_NET_ITEM:
					updateNetItem();
					break;	
				case MSG_DISMISS_ETH_ITEM_LOADING:
					// Acts only while a connect attempt is pending, so a stale dismiss after the
					// state was already cleared changes nothing.
					if(isConnectingEthernet){
						setItemLoading(ConnectType.TYPE_ETHERNET, false);
						isConnectingEthernet = false;
					}
					break;
				case MSG_SLOW_FINISH:
					// Posted 3000 ms after a connected toast so the toast is seen before the
					// screen closes.
					finish();
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean isInnerNet = getIntent().getBooleanExtra("isInnerNet", false);
		Debugger.d("isInnerNet " + isInnerNet);
		boolean isNetConnected =  getIntent().getBooleanExtra("isNetConnected", false);
		Debugger.d("isNetConnected " + isNetConnected);
		// Both extras must be true. In that case no layout is set and bOnCreated stays false, so
		// updateConnectData never runs and the activity only toasts and schedules its finish.
		if(isNetConnected && isInnerNet){
			onNetConnected(false);
		}else{
			connectSettingLayout = new ConnectSettingLayout(this, ResourceUtils.getText(this, "net_connect_setting"));
			setContentView(connectSettingLayout);			
			getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

			// initUI runs before bOnCreated is set, so the row map exists by the time the
			// connector side can call updateConnectData.
			initUI();
			bOnCreated.set(true);
			// This call or the one in onCmdConnectorInit, whichever runs second, finds both flags
			// true and fills the rows.
			onCreatedAndCmdInited();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		bOnPaused.set(false);
		
	}
	
	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		
		// Until this runs, updateNetItem and ethernet taps return early with a log.
		netManager = new NetManager(this);
		ResourceUtils.initSettingConfigPath(this);
		
		onCreatedAndCmdInited();
	}
	
	private void onCreatedAndCmdInited(){
		if(bOnCreated.get() && bCmdConnectorInited.get()){
			updateConnectData();
		}
	}
	

	@Override
	protected void onDestroy(){
		TCSystemService.instance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Debugger.d("ConnectSetting onPause");
		bOnPaused.set(true);

		// Drops toasts queued from background threads so none appear after pausing. A pending
		// MSG_SLOW_FINISH is left queued and still closes the screen.
		uiHandler.removeMessages(MSG_SHOW_TOAST);

		if(toastView != null && toastView.isShowing()){
			toastView.dismiss();
		}
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		Debugger.d("ConnectSetting onStop");
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(null != connectSettingLayout){
			connectSettingLayout.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		
		byte[] bs;
		
		// A paused screen neither toasts nor finishes on network events; super still gets every
		// command in both branches.
		if(bOnPaused.get()){
			bs = super.onHandler(fromtarget, cmd, body);
			
		}else{
			if(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT.toString().equals(cmd)){
	    		Debugger	.d("ConnectSetting onHandler : " + cmd);
				// The byte body is deserialized into the event enum before dispatch.
				NetworkDefs.EthEvent event = SkyObjectByteSerialzie.toObject(body, NetworkDefs.EthEvent.class);
				onEthernetStateChanged(event);
			}else if(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT.toString().equals(cmd)){
				Debugger.d("onHandler : TC_NETWORK_BROADCAST_NET_WIFI_EVENT");
				NetworkDefs.WifiEvent wifiState = SkyObjectByteSerialzie.toObject(body, NetworkDefs.WifiEvent.class);
				onWifiStateChanged(wifiState);
			}
			bs = super.onHandler(fromtarget, cmd, body);
		}
		return bs;
	}
	
	private void onEthernetStateChanged(NetworkDefs.EthEvent event)
	{
		Debugger.d("onEthernetStateChanged : " + event);  
		switch (event) {
		case EVENT_ETH_CONNECT_SUCCEEDED:
			// Success only toasts and schedules the finish; the rows are not refreshed.
			onNetConnected(true);
			break;
		// Refreshes texts only; the ethernet spinner and isConnectingEthernet are left as they
		// are.
		case EVENT_ETH_CABLE_DISCONNECTED:
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		// Each failure sends the dismiss before the update. Messages run in order, so
		// isConnectingEthernet is already false when updateNetItem rewrites the ethernet row to
		// "not connected".
		case EVENT_ETH_CONNECT_FAILD:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL).toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_ETH_CONNECT_INIT_FAIL:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_INIT_FAILED).toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL).toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CABLE_NOT_PLUGIN).toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;

		default:
			break;
		}
		
	}
	
	private void onWifiStateChanged(NetworkDefs.WifiEvent state) {
		Debugger.d("onWifiStateChanged : " + state);
		switch (state) {
		
		case EVENT_WIFI_CONNECT_DISCONNECTED:
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_WIFI_CONNECT_SUCCEEDED:
			onNetConnected(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The type match ignores case. Any non-null type other than "ethernet" gets the Wi-Fi text.
	 */
	private void onNetConnected(boolean needConfirmConnected){
		// On a cold start the connector (and netManager) may not be ready yet: the generic text.
		String type = netManager == null ? null : netManager.getConnectType();
		String connectedToast = null;
		if(type == null){
			connectedToast = ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_CONNECTED);
		}else if(type.toLowerCase().equals("ethernet")){
			connectedToast = ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_ETHERNET_CONNECTED);
		}else{
			connectedToast = ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_CONNECTED);
		}
		showToast(connectedToast, 3000);
		
		// Closes the activity after the same 3000 ms that the toast was given.
		uiHandler.sendEmptyMessageDelayed(MSG_SLOW_FINISH, 3000);
	}
	
	
	/**
	 * Network events can arrive off the main thread, so the toast is then posted to uiHandler with
	 * the text in obj and the duration in arg1.
	 */
	protected void showToast(String text, int duraion){
		if(Looper.myLooper() != Looper.getMainLooper()){
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.arg1 = duraion;
			msg.obj = text;
			uiHandler.sendMessage(msg);
		}else{
			innerShowToast(text, duraion);
		}
	}
	
	private void innerShowToast(String text, int duration)
	{
		// Built once and reused; each call replaces the text and shows it again.
		if(toastView == null){
			toastView = new SettingToastView(this);
		}
		toastView.setTostString(text);
		toastView.show(SkyToastView.ShowTime.SHOTTIME);
	}
	
	private void initUI(){
		
		// Tries the serialized list saved under the private "cache_xml" directory first. Only if
		// that returns null is XML parsed: from SettingConfig.SETTING_CONFIG_PATH when that file
		// exists, otherwise from the bundled asset. A successful parse is cached for later
		// launches.
		List<ConnectXmlNode> tempList = (List<ConnectXmlNode>) DataUtils.openObject(this.getDir("cache_xml",Context.MODE_PRIVATE)
				 .getAbsolutePath() + File.separator + "setting_connect");
		if(tempList == null){
			SampleBaseXmlParser<ConnectXmlNode> parser = new SampleBaseXmlParser<ConnectXmlNode>("SettingModual");
			try {
				File xmlFile = new File(SettingConfig.SETTING_CONFIG_PATH + "setting_connect.xml");
				if(xmlFile.exists()){
					connectXmlList = parser.parse(xmlFile, new ConnectXmlNode());
				}else{
					connectXmlList = parser.parse(getResources().getAssets().open("setting_connect.xml"), new ConnectXmlNode());
				}
				if(connectXmlList != null){
					DataUtils.saveObject(this.getDir("cache_xml",Context.MODE_PRIVATE)
							 .getAbsolutePath()+File.separator + "setting_connect", connectXmlList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else { 
			connectXmlList = tempList;
		}
		
		netLayout = new LinearLayout(this);
		// 1060 is scaled to the screen by getResolutionValue; height wraps the rows.
		netLayout.setLayoutParams(new ViewGroup.LayoutParams(SettingConfig.getResolutionValue(1060), ViewGroup.LayoutParams.WRAP_CONTENT));
		netLayout.setOrientation(LinearLayout.VERTICAL);
		netLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		connectSettingLayout.addLayout(netLayout);
		
		itemLayoutMap = new HashMap<ConnectType, ConnectSettingItemLayout>();
		itemNodeMap = new HashMap<ConnectType, ConnectXmlNode>();
		if(connectXmlList == null){
			connectXmlList = new ArrayList<ConnectXmlNode>();
		}
		for(ConnectXmlNode node : connectXmlList){
			ConnectType type = ConnectType.valueOf(node.type);
			// Bluetooth and hotspot entries get no row and no map entry, so refreshes aimed at
			// them do nothing.
			if(type == null || type == ConnectType.TYPE_BLUETOOTH || type == ConnectType.TYPE_WIFI_HOSTSPOT) continue;
					
			ConnectSettingItemLayout itemLayout = new ConnectSettingItemLayout(this);
			itemLayout.setConnectSettingItemLayoutListener(this).setType(ConnectType.valueOf(node.type));
			itemLayout.setName(ResourceUtils.getText(this, node.modualName));
			switch (type) {
			case TYPE_ETHERNET:
				// A divider goes before every row except the first. For ethernet then Wi-Fi, the
				// children are row, divider, row, and child 0 is the ethernet row.
				if(netLayout.getChildCount() > 0){
					netLayout.addView(getDivider(true));
				}
				netLayout.addView(itemLayout);
				break;
			case TYPE_WIFI:
				if(netLayout.getChildCount() > 0){
					netLayout.addView(getDivider(true));
				}
				netLayout.addView(itemLayout);
				break;
			// A row of any other type is built and mapped but never added to the screen.
			default:
				break;
			}
			// If a type appears twice, both rows are shown but the later node replaces the earlier
			// one in both maps, so only that row is refreshed.
			itemLayoutMap.put(ConnectType.valueOf(node.type), itemLayout);
			itemNodeMap.put(ConnectType.valueOf(node.type), node);
		}
		// Focus goes to the first row, or null when the list produced no rows.
		connectSettingLayout.initFocus(netLayout.getChildCount() <= 0 ? null : netLayout.getChildAt(0));
	}
	
	private View getDivider(boolean isLine){
		View divider = new View(this);
		if(isLine){
			// true gives a 1 px coloured line; false gives a blank spacer 30 units tall, scaled.
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			divider.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
		}else{
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(30)));
		}
		return divider;
	}
	
	private void updateConnectData(){
		updateNetItem();
	}
	
	private void updateNetItem(){
		if(netManager == null){
			Debugger.e("NetManager is null, not connect to SystemService yet !!!");
			return;
		}
		// When nothing is connected, both rows show "not connected", except an ethernet row with a
		// pending DHCP attempt, which keeps "connecting".
		if(!netManager.isNetConnected()){
			refreshItem(ConnectType.TYPE_WIFI, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
			if(!isConnectingEthernet){
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
			}
		}else{
			// Once connected, the loading state is cleared whichever link is active. For Wi-Fi,
			// the row shows the SSID concatenated to a string.
			String type = netManager.getConnectType();
			if(type.toLowerCase().equals("ethernet")){
				refreshItem(ConnectType.TYPE_WIFI, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_CONNECTED).toString());
				isConnectingEthernet = false;
				setItemLoading(ConnectType.TYPE_ETHERNET, false);
			}else{
				refreshItem(ConnectType.TYPE_WIFI, netManager.getWifiSSID() + "");
				isConnectingEthernet = false;
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
				setItemLoading(ConnectType.TYPE_ETHERNET, false);
			}
		}
		// Hotspot state is written through refreshItem and so lands only if a hotspot row is
		// mapped.
		if(netManager.getHotspotState() == NetworkDefs.HotspotState.AP_STATE_ENABLED){
			refreshItem(ConnectType.TYPE_WIFI_HOSTSPOT, getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_STATE_ENABLE).toString());
		}else{
			refreshItem(ConnectType.TYPE_WIFI_HOSTSPOT, getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_STATE_DISABLE).toString());
		}
	}
	
	private void refreshItem(ConnectType type, String content){
		if(type != null && itemLayoutMap != null && itemLayoutMap.get(type) != null){
			itemLayoutMap.get(type).setContent(content);
		}
	}
	
	private void setItemLoading(ConnectType type, boolean showLoading){
		if(type != null && itemLayoutMap != null && itemLayoutMap.get(type) != null){
			if(showLoading){
				itemLayoutMap.get(type).showLoading();
			}else{
				itemLayoutMap.get(type).dismissLoading();
			}
		}
	}

	@Override
	public void onConnectSettingItemClick(ConnectType type) {
		Debugger.d("onConnectSettingItemClick : " + type);
		if(type == ConnectType.TYPE_ETHERNET){
			if(netManager == null){
				Debugger.e("NetManager is null, not connect to SystemService yet !!!");
				return;
			}
			boolean isEthernetConnected = false;
			if(netManager.isNetConnected() && netManager.getConnectType().toLowerCase().equals("ethernet")){
				isEthernetConnected = true;
			}
			if(isEthernetConnected){
				onConnectSettingItemRight(type);
			}else{
				if(isConnectingEthernet){
					Debugger.d("is already ConnectingEthernet");
				}else{
					Debugger.d("connectEthByDhcp and show loading...");
					refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_CONNECTING).toString());
					setItemLoading(ConnectType.TYPE_ETHERNET, true);
					isConnectingEthernet = true;
					netManager.connectEthByDhcp();
				}
			}
		}else{
			onConnectSettingItemRight(type);
		}
	}
	
	@Override
	public void onConnectSettingItemRight(ConnectType type) {
		Debugger.d("onConnectSettingItemRight : " + type);
		Intent intent = new Intent();
		switch (type) {
		case TYPE_ETHERNET:
			intent.setClass(this, EthernetActivity.class);
			break;
		case TYPE_WIFI:
			// Leaving for Wi-Fi clears only the local ethernet spinner and flag; netManager is not
			// called.
			if(isConnectingEthernet){
				setItemLoading(ConnectType.TYPE_ETHERNET, false);
				isConnectingEthernet = false;
			}
			intent.setClass(this, WifiActivity.class);
			break;

		default:
			break;
		}
		// The target receives "autoFinish" and the caller's class name, and this screen closes
		// right after the launch.
		intent.putExtra("autoFinish", true);
		intent.putExtra("from", this.getClass().getName());
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onConnectSettingItemFocused(View v, boolean isDirectly) {
		// Focus moves for rows are handled by the container layout.
		connectSettingLayout.changeFocus(v, isDirectly);
	}
	
}
