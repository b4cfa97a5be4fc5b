/*
 * Builds the connection-settings screen from a list of ConnectXmlNode entries, taken from a
 * serialized cache, else an external setting_connect.xml, else the bundled asset. Ethernet, Wi-Fi
 * and hotspot rows go in one group and Bluetooth in another, and each row and node is keyed by
 * ConnectType in itemLayoutMap and itemNodeMap. Row status text is recomputed by updateNetItem and
 * updateBluetoothItem on resume, once the command connector is initialized, and when network
 * commands or the Bluetooth dongle intent arrive. Those events reach the views through uiHandler
 * messages. A click either starts a DHCP ethernet connection, tracked by isConnectingEthernet, or
 * opens the matching detail activity.
 */
package com.elraro.setting.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.ConnectSettingItemLayout;
import com.elraro.setting.connectsetting.ConnectSettingLayout;
import com.elraro.setting.connectsetting.bluetooth.BluetoothActivity;
import com.elraro.setting.connectsetting.bluetooth.ext.CachedBluetoothDevice;
import com.elraro.setting.connectsetting.bluetooth.ext.LocalBluetoothManager;
import com.elraro.setting.connectsetting.net.NetManager;
import com.elraro.setting.connectsetting.net.ethernet.EthernetActivity;
import com.elraro.setting.connectsetting.net.hotspot.WifiHotSpotActivity;
import com.elraro.setting.connectsetting.net.wifi.WifiActivity;
import com.elraro.setting.data.node.ConnectType;
import com.elraro.setting.data.xml.ConnectXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.setting.utils.DataUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.setting.utils.SkySubmitLog;
import com.elraro.system.api.TCSystemService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectSetting extends BaseActivity implements ConnectSettingItemLayout.ConnectSettingItemLayoutListener {
	/**
	 * Message codes for uiHandler. Only MSG_SHOW_TOAST (arg1 duration, obj text) and
	 * MSG_UPDATE_HOTSPOT_ITEM (obj status text) carry data; the rest are sent empty.
	 */
	final int MSG_SHOW_TOAST = 51;
	final int MSG_UPDATE_HOTSPOT_ITEM = 52;
	final int MSG_UPDATE_HOTSPOT_ITEM_ENABLE = 53;
	final int MSG_UPDATE_HOTSPOT_ITEM_DISABLE = 54;
	final int MSG_UPDATE_BLUETOOTH_ITEM = 55;
	final int MSG_UPDATE_NET_ITEM = 56;
	final int MSG_DISMISS_ETH_ITEM_LOADING = 57;

	/**
	 * Null until onCmdConnectorInit runs; updateNetItem and the ethernet click path both return
	 * early while it is null.
	 */
	private NetManager netManager;

	/**
	 * Set when an ethernet click starts DHCP. Cleared by MSG_DISMISS_ETH_ITEM_LOADING, by
	 * updateNetItem seeing any connection, or by choosing the Wi-Fi row. While set, a second
	 * ethernet click is ignored and an offline refresh leaves the "connecting" text on the
	 * ethernet row.
	 */
	private boolean isConnectingEthernet;
	/**
	 * Written by onPause and onResume and read in onHandler; the AtomicBoolean makes the latest
	 * value visible to whichever thread delivers commands.
	 */
	private AtomicBoolean bOnPaused = new AtomicBoolean(false);

	ConnectSettingLayout connectSettingLayout;
	/**
	 * One row and one node per type; a type repeated in the XML list overwrites the earlier map
	 * entry, while both rows stay in the layout.
	 */
	Map<ConnectType, ConnectSettingItemLayout> itemLayoutMap;
	LinearLayout netLayout, bluetoothLayout;
	Map<ConnectType, ConnectXmlNode> itemNodeMap;

	List<ConnectXmlNode> connectXmlList;

	BluetoothDongleReceiver btDongleReceiver;

	/**
	 * Created on first use in updateBluetoothItem and reused, so keys persist between submissions;
	 * the Bluetooth-off branch removes the device count key before submitting.
	 */
	ConcurrentHashMap<String, String> tempMap;
	SettingToastView toastView;

	final String ACTION_BLUETOOTH_DONGLE_STATE_CHANGED = "com.android.sky.bluetooth";

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				if (msg.obj instanceof String) {
					innerShowToast((String) msg.obj, msg.arg1);
				}
				break;
			case MSG_UPDATE_HOTSPOT_ITEM:
				refreshItem(ConnectType.TYPE_WIFI_HOSTSPOT, (String) msg.obj);
				break;
			case MSG_UPDATE_HOTSPOT_ITEM_ENABLE:
				setItemEnable(ConnectType.TYPE_WIFI_HOSTSPOT, true);
				break;
			case MSG_UPDATE_HOTSPOT_ITEM_DISABLE:
				setItemEnable(ConnectType.TYPE_WIFI_HOSTSPOT, false);
				break;
			case MSG_UPDATE_BLUETOOTH_ITEM:
				updateBluetoothItem();
				break;
			case MSG_UPDATE_NET_ITEM:
				updateNetItem();
				break;
			case MSG_DISMISS_ETH_ITEM_LOADING:
				// The guard makes this a no-op when updateNetItem already ended the connecting
				// state, for example after a successful connect.
				if (isConnectingEthernet) {
					setItemLoading(ConnectType.TYPE_ETHERNET, false);
					isConnectingEthernet = false;
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectSettingLayout = new ConnectSettingLayout(this, ResourceUtils.getText(this, "net_connect_setting"));
		setContentView(connectSettingLayout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		initUI();

		// Registered for the dongle action only and released in onDestroy.
		btDongleReceiver = new BluetoothDongleReceiver();
		registerReceiver(btDongleReceiver, new IntentFilter(ACTION_BLUETOOTH_DONGLE_STATE_CHANGED));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cleared before the refresh so network commands handled from now on update the rows
		// again.
		bOnPaused.set(false);
		updateConnectData();
	}

	@Override
	protected void onDestroy() {
		TCSystemService.instance = null;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch keeps super.onDestroy running.
		try {
			unregisterReceiver(btDongleReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Debugger.d("ConnectSetting onPause");
		// From here on onHandler passes commands straight to the base class without touching the
		// rows.
		bOnPaused.set(true);

		if (null != toastView && toastView.isShowing()) {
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

		connectSettingLayout.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();

		// The net rows cannot be filled before this point, since updateNetItem needs netManager.
		netManager = new NetManager(this);
		ResourceUtils.initSettingConfigPath(this);
		// The connector may come after onResume; the items are filled in now.
		uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
	}

	@SuppressLint("SdCardPath")
	@SuppressWarnings("unchecked")
	private void initUI() {
		// A saved list takes priority over both XML sources, so while this cache file exists
		// changes to setting_connect.xml are not read.
		Object xmlObject = DataUtils.openObject(getDir("cache_xml", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "setting_connect");
		if (xmlObject == null) {
			SampleBaseXmlParser<ConnectXmlNode> parser = new SampleBaseXmlParser<ConnectXmlNode>("SettingModual");
			try {
				File file = new File(SettingConfig.SETTING_CONFIG_PATH + "setting_connect.xml");
				// A config file under SETTING_CONFIG_PATH overrides the asset of the same name.
				if (file.exists())
					connectXmlList = parser.parse(file, new ConnectXmlNode());
				else
					connectXmlList = parser.parse(getResources().getAssets().open("setting_connect.xml"), new ConnectXmlNode());
				// Only a non-null parse result is cached, so a later start tries the XML again.
				if (connectXmlList != null) {
					DataUtils.saveObject(getDir("cache_xml", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "setting_connect", connectXmlList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or I/O failure leaves an empty list, so the loop below builds no rows
				// and both groups stay empty.
				connectXmlList = new ArrayList<ConnectXmlNode>();
			}
		} else {
			connectXmlList = (List<ConnectXmlNode>) xmlObject;
		}

		netLayout = new LinearLayout(this);
		// Width 1060 is passed through getResolutionValue to scale it to the screen; height
		// follows the rows.
		netLayout.setLayoutParams(new ViewGroup.LayoutParams(SettingConfig.getResolutionValue(1060), ViewGroup.LayoutParams.WRAP_CONTENT));
		netLayout.setOrientation(LinearLayout.VERTICAL);
		netLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		connectSettingLayout.addLayout(netLayout);

		// A blank spacer between the network group and the Bluetooth group.
		connectSettingLayout.addLayout(getDivider(false));

		bluetoothLayout = new LinearLayout(this);
		bluetoothLayout.setLayoutParams(new ViewGroup.LayoutParams(SettingConfig.getResolutionValue(1060), ViewGroup.LayoutParams.WRAP_CONTENT));
		bluetoothLayout.setOrientation(LinearLayout.VERTICAL);
		bluetoothLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		connectSettingLayout.addLayout(bluetoothLayout);

		itemLayoutMap = new HashMap<ConnectType, ConnectSettingItemLayout>();
		itemNodeMap = new HashMap<ConnectType, ConnectXmlNode>();

		// Ethernet and Wi-Fi rows are each followed by a 1px line, the hotspot row gets a
		// description and no line, and Bluetooth goes to its own group. A type with no case here
		// is mapped but never added to a layout. A type string that is not a ConnectType name
		// makes valueOf throw IllegalArgumentException.
		for (ConnectXmlNode node : connectXmlList) {
			ConnectSettingItemLayout itemLayout = new ConnectSettingItemLayout(this);
			itemLayout.setConnectSettingItemLayoutListener(this).setType(ConnectType.valueOf(node.type));
			itemLayout.setName(ResourceUtils.getText(this, node.modualName));
			switch (ConnectType.valueOf(node.type)) {
			case TYPE_BLUETOOTH:
				bluetoothLayout.addView(itemLayout);
				break;
			case TYPE_ETHERNET:
				netLayout.addView(itemLayout);
				netLayout.addView(getDivider(true));
				break;
			case TYPE_WIFI:
				netLayout.addView(itemLayout);
				netLayout.addView(getDivider(true));
				break;
			case TYPE_WIFI_HOSTSPOT:
				itemLayout.setDescription(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_DESCRIPTION));
				netLayout.addView(itemLayout);
				break;
			default:
				break;
			}
			itemLayoutMap.put(ConnectType.valueOf(node.type), itemLayout);
			itemNodeMap.put(ConnectType.valueOf(node.type), node);
		}

		// An empty Bluetooth group is hidden. Initial focus goes to the first view of the network
		// group, or null when that group has no children.
		if (bluetoothLayout.getChildCount() <= 0) {
			bluetoothLayout.setVisibility(View.GONE);
		}
		connectSettingLayout.initFocus(netLayout.getChildCount() <= 0 ? null : netLayout.getChildAt(0));
	}

	/**
	 * With isLine true this is a 1px blue line; otherwise it is a transparent spacer 30 scaled
	 * units tall.
	 */
	private View getDivider(boolean isLine) {
		View dividerView = new View(this);
		if (isLine) {
			dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			dividerView.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
		} else {
			dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(30)));
		}
		return dividerView;
	}

	private void updateConnectData() {
		updateNetItem();
		updateBluetoothItem();
	}

	/**
	 * The flow is: set the Wi-Fi and ethernet text from the connection type, set hotspot
	 * enablement from that type, then set the hotspot text from the current AP state.
	 */
	private void updateNetItem() {
		// netManager is only created in onCmdConnectorInit, which may come after onResume; it
		// refreshes the items then.
		if (netManager == null) {
			Debugger.e("NetManager is null, not connect to SystemService yet !!!");
			return;
		}
		// Offline: both rows read "not connected", except an ethernet row still connecting;
		// hotspot is disabled.
		if (!netManager.isNetConnected()) {
			refreshItem(ConnectType.TYPE_WIFI, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
			if (!isConnectingEthernet) {
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
			}
			// In "single" hotspot mode this method never changes the hotspot row's enabled state.
			if (!isHotSpotSingle())
				setItemEnable(ConnectType.TYPE_WIFI_HOSTSPOT, false);
		} else {
			String type = netManager.getConnectType();
			// Compared case-insensitively; any other connect type is treated as Wi-Fi, whose row
			// shows the SSID.
			if (type.toLowerCase().equals("ethernet")) {
				refreshItem(ConnectType.TYPE_WIFI, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_CONNECTED).toString());
				isConnectingEthernet = false;
				setItemLoading(ConnectType.TYPE_ETHERNET, false);
				// Hotspot is enabled only while the connection is ethernet; a Wi-Fi connection
				// disables it.
				if (!isHotSpotSingle())
					setItemEnable(ConnectType.TYPE_WIFI_HOSTSPOT, true);
			} else {
				refreshItem(ConnectType.TYPE_WIFI, "" + netManager.getWifiSSID());
				isConnectingEthernet = false;
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT).toString());
				setItemLoading(ConnectType.TYPE_ETHERNET, false);
				if (!isHotSpotSingle())
					setItemEnable(ConnectType.TYPE_WIFI_HOSTSPOT, false);
			}
		}

		// Set regardless of the branch above, so the hotspot text always reflects the current AP
		// state.
		if (netManager.getHotspotState() == NetworkDefs.HotspotState.AP_STATE_ENABLED) {
			refreshItem(ConnectType.TYPE_WIFI_HOSTSPOT, getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_STATE_ENABLE).toString());
		} else {
			refreshItem(ConnectType.TYPE_WIFI_HOSTSPOT, getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_STATE_DISABLE).toString());
		}

	}

	private void updateBluetoothItem() {
		// In dongle mode a missing dongle hides the row and stops here, so the adapter checks
		// below run only with the dongle present.
		if (isBluetoothUseDongle()) {
			Debugger.d("Bluetooth use dondle");
			if (!isBluetoothDongleExists()) {
				Debugger.d("Bluetooth dongle not exist !!");
				setItemVisiable(ConnectType.TYPE_BLUETOOTH, View.GONE);
				refreshItem(ConnectType.TYPE_BLUETOOTH, getResources().getText(R.string.SKY_CFG_TV_BLUETOOTH_DONGLE_NOT_EXIST).toString());
				return;
			} else {
				setItemVisiable(ConnectType.TYPE_BLUETOOTH, View.VISIBLE);
			}
		}
		// No default adapter means the device has no Bluetooth; the row is disabled with a "not
		// supported" text.
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			setItemEnable(ConnectType.TYPE_BLUETOOTH, false);
			refreshItem(ConnectType.TYPE_BLUETOOTH, getResources().getText(R.string.SKY_CFG_TV_BLUETOOTH_NOT_SUPPORT).toString());
		} else {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				// Counts devices that are both bonded and connected. Example: 3 cached, 2 bonded,
				// 1 of those connected gives count 1 and the text "1 " plus the connected-device
				// suffix. A count of 0 shows the plain "on" text.
				Collection<CachedBluetoothDevice> devices = LocalBluetoothManager.getInstance(this).getCachedDeviceManager().getCachedDevicesCopy();
				int count = 0;
				for (CachedBluetoothDevice cachedDevice : devices) {
					if (cachedDevice != null && cachedDevice.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
						if (cachedDevice.isConnected()) {
							count++;
						}
					}
				}
				if (count == 0) {
					refreshItem(ConnectType.TYPE_BLUETOOTH, getResources().getText(R.string.sky_bluetooth_status_on).toString());
				} else {
					refreshItem(ConnectType.TYPE_BLUETOOTH,
							"" + count + " " + getResources().getText(R.string.sky_bluetooth_connected_device_count).toString());
				}
				if (tempMap == null) {
					tempMap = new ConcurrentHashMap<String, String>();
				}
				tempMap.put("Bt_on_off", "ON");
				tempMap.put("Bt_connect_device_number", Integer.toString(count));
				// The log entry carries the on/off flag and, when on, the connected count as a
				// decimal string.
				SkySubmitLog.submitAppLog(tempMap);
			} else {
				refreshItem(ConnectType.TYPE_BLUETOOTH, getResources().getText(R.string.sky_bluetooth_status_off).toString());

				if (tempMap == null) {
					tempMap = new ConcurrentHashMap<String, String>();
				}
				tempMap.remove("Bt_connect_device_number");
				tempMap.put("Bt_on_off", "OFF");
				SkySubmitLog.submitAppLog(tempMap);
			}
		}
	}

	/********** Nets **********/
	private void setItemEnable(ConnectType type, boolean enable) {
		if (type != null && itemLayoutMap.get(type) != null) {
			if (enable) {
				itemLayoutMap.get(type).enable();
			} else {
				itemLayoutMap.get(type).disable();
			}
		}
	}

	private boolean isHotSpotSingle() {
		// Hotspot is in "single" mode only when its node's params equals exactly "single"; a
		// missing node or null params means not single.
		return itemNodeMap.get(ConnectType.TYPE_WIFI_HOSTSPOT) != null && itemNodeMap.get(ConnectType.TYPE_WIFI_HOSTSPOT).params != null
				&& itemNodeMap.get(ConnectType.TYPE_WIFI_HOSTSPOT).params.equals("single");
	}

	private void refreshItem(ConnectType type, String name) {
		// The null checks make calls for types absent from the XML list harmless no-ops; the same
		// applies to the other row helpers.
		if (type != null && itemLayoutMap.get(type) != null) {
			itemLayoutMap.get(type).setContent(name);
		}
	}

	private void setItemVisiable(ConnectType type, int visibility) {
		if (type != null && itemLayoutMap.get(type) != null) {
			itemLayoutMap.get(type).setVisibility(visibility);
		}
	}

	private void setItemLoading(ConnectType type, boolean isLoading) {
		if (type != null && itemLayoutMap.get(type) != null) {
			if (isLoading) {
				itemLayoutMap.get(type).showLoading();
			} else {
				itemLayoutMap.get(type).dismissLoading();
			}
		}
	}

	private boolean isBluetoothUseDongle() {
		// Dongle mode requires the Bluetooth node's params to equal exactly "useDongle".
		return itemNodeMap.get(ConnectType.TYPE_BLUETOOTH) != null && itemNodeMap.get(ConnectType.TYPE_BLUETOOTH).params != null
				&& itemNodeMap.get(ConnectType.TYPE_BLUETOOTH).params.equals("useDongle");
	}

	/** dongle */
	private boolean isBluetoothDongleExists() {
		String value = SkySystemProperties.getProperty("coocaa.bt_usb");
		// The dongle counts as present only when the property reads exactly "1"; null or any other
		// value means absent.
		return value != null && value.equals("1");
	}

	/********** Listener impls **********/
	@Override
	public void onConnectSettingItemClick(ConnectType type) {
		Debugger.d("onConnectSettingItemClick : " + type);
		// Ethernet click: an active ethernet connection opens the detail screen, an attempt in
		// progress ignores the click, otherwise DHCP starts. Every other type opens its detail
		// screen.
		if (type == ConnectType.TYPE_ETHERNET) {
			if (netManager == null) {
				Debugger.e("NetManager is null, not connect to SystemService yet !!!");
				return;
			}
			boolean isEthernetConnected = false;
			if (netManager.isNetConnected() && netManager.getConnectType().toLowerCase().equals("ethernet")) {
				isEthernetConnected = true;
			}
			if (isEthernetConnected) {
				onConnectSettingItemRight(type);
			} else {
				if (isConnectingEthernet) {
					Debugger.d("is already ConnectingEthernet");
					return;
				}

				// Show loading and connect
				Debugger.d("connectEthByDhcp and show loading...");
				// Text, spinner and flag are set before the request, so a result handled after
				// this finds isConnectingEthernet true and clears it.
				refreshItem(ConnectType.TYPE_ETHERNET, getResources().getText(R.string.SKY_CFG_TV_NET_CONNECTING).toString());
				setItemLoading(ConnectType.TYPE_ETHERNET, true);
				isConnectingEthernet = true;

				netManager.connectEthByDhcp();
			}
		} else {
			onConnectSettingItemRight(type);
		}
	}

	@Override
	public void onConnectSettingItemRight(ConnectType type) {
		Debugger.d("onConnectSettingItemRight : " + type);
		Intent intent = new Intent();
		switch (type) {
		case TYPE_BLUETOOTH:
			intent.setClass(this, BluetoothActivity.class);
			break;
		case TYPE_ETHERNET:
			intent.setClass(this, EthernetActivity.class);
			break;
		case TYPE_WIFI:
			// Moving to Wi-Fi ends the ethernet loading state in the UI; the DHCP request already
			// sent is not touched here.
			if (isConnectingEthernet) {
				setItemLoading(ConnectType.TYPE_ETHERNET, false);
				isConnectingEthernet = false;
			}
			intent.setClass(this, WifiActivity.class);
			break;
		case TYPE_WIFI_HOSTSPOT:
			intent.setClass(this, WifiHotSpotActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onConnectSettingItemFocused(View v, boolean focused) {
		connectSettingLayout.changeFocus(v, focused);
	}

	/********** Receiver for btdongle **********/
	class BluetoothDongleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Debugger.d("BluetoothDongleReceiver onReceive : " + action);

			if (action.equals(ACTION_BLUETOOTH_DONGLE_STATE_CHANGED)) {
				// The extra is only logged; any dongle broadcast triggers a full Bluetooth refresh
				// through the handler.
				int int_connected = intent.getExtras().getInt("connected");
				Debugger.d("extra connected = " + int_connected);
				uiHandler.sendEmptyMessage(MSG_UPDATE_BLUETOOTH_ITEM);
			}
		}
	}

	/********** cmd handler **********/
	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		// While paused the screen ignores commands but still returns the base class result.
		if (bOnPaused.get())
			return super.onHandler(fromtarget, cmd, body);

		// cmd is matched against the enum constant's toString, and body is deserialized to the
		// matching event enum.
		if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT.toString().equals(cmd)) {
			Debugger.d("ConnectSetting onHandler : " + cmd);
			NetworkDefs.EthEvent state = SkyObjectByteSerialzie.toObject(body, NetworkDefs.EthEvent.class);
			onEthernetStateChanged(state);
		} else if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT.toString().equals(cmd)) {
			Debugger.d("onHandler : TC_NETWORK_BROADCAST_NET_WIFI_EVENT");
			NetworkDefs.WifiEvent state = SkyObjectByteSerialzie.toObject(body, NetworkDefs.WifiEvent.class);
			onWifiStateChanged(state);
		} else if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED.toString().equals(cmd)) {
			Debugger.d("WifiHotSpotActivity onHandler : " + cmd);
			NetworkDefs.HotspotState state = SkyObjectByteSerialzie.toObject(body, NetworkDefs.HotspotState.class);
			onHotSpotStateChanged(state);
		}
		return super.onHandler(fromtarget, cmd, body);
	}

	private void onEthernetStateChanged(NetworkDefs.EthEvent state) {
		Debugger.d("onEthernetStateChanged : " + state);

		// On success the refresh is queued before the dismiss; if the refresh already sees the
		// connection, the dismiss is a no-op. On failures the dismiss runs first, clearing the
		// flag so the following refresh can replace "connecting" with "not connected". A cable
		// disconnect only refreshes.
		switch (state) {
		case EVENT_ETH_CONNECT_SUCCEEDED:
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			break;
		case EVENT_ETH_CONNECT_INIT_FAIL:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_INIT_FAILED).toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_ETH_CABLE_DISCONNECTED:
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_ETH_CONNECT_FAILD:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL).toString(), 3000);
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

		// Only connect and disconnect events refresh the rows; other Wi-Fi events are ignored.
		switch (state) {
		case EVENT_WIFI_CONNECT_DISCONNECTED:
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		case EVENT_WIFI_CONNECT_SUCCEEDED:
			uiHandler.sendEmptyMessage(MSG_UPDATE_NET_ITEM);
			break;
		default:
			break;
		}
	}

	private void onHotSpotStateChanged(NetworkDefs.HotspotState hotState) {
		Debugger.d("onHotSpotStateChanged : " + hotState);
		// Enabled and disabled states send their status text in msg.obj; other hotspot states
		// change nothing.
		switch (hotState) {
		case AP_STATE_ENABLED:
			Message msg = new Message();
			msg.what = MSG_UPDATE_HOTSPOT_ITEM;
			msg.obj = getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_STATE_ENABLE).toString();
			uiHandler.sendMessage(msg);
			break;
		case AP_STATE_DISABLED:

			// Reuses the msg variable declared in the previous case, since both cases share the
			// switch scope.
			msg = new Message();
			msg.what = MSG_UPDATE_HOTSPOT_ITEM;
			msg.obj = getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_STATE_DISABLE).toString();
			uiHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	/********** Toast Helper **********/
	protected void showToast(String string, int duraion) {
		// To ensure show toast in UiThread
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.arg1 = duraion;
			msg.obj = string;
			uiHandler.sendMessage(msg);
		} else {
			innerShowToast(string, duraion);
		}
	}

	private void innerShowToast(String string, int duration) {
		// One toast view is created on first use and reused; onPause dismisses it if it is
		// showing.
		if (toastView == null) {
			toastView = new SettingToastView(this);
		}
		toastView.setTostString(string);
		toastView.show(SkyToastView.ShowTime.SHOTTIME);
	}
}
