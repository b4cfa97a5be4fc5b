/*
 * Runs the network step of a setup guide. If the launch extras say an internal network is already
 * connected, it moves on at once; otherwise it builds a page with Wi-Fi and/or Ethernet entries,
 * taken from a connect config, and shows each entry's connection state. Network broadcasts arrive
 * through onHandler and become toasts and uiHandler messages, and a successful Ethernet connection
 * advances the guide. The first state refresh runs from whichever of onCreate and
 * onCmdConnectorInit sees both readiness flags set, since NetManager only exists after the
 * connector is ready. Going forward or back asks SkyGuideClass for the neighbouring activity
 * class, starts it with "from"="guide" and finishes this one.
 */
package com.elraro.setting.activity.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.ConnectSettingItemLayout;
import com.elraro.setting.connectsetting.net.NetManager;
import com.elraro.setting.connectsetting.net.ethernet.EthernetActivity;
import com.elraro.setting.connectsetting.net.wifi.WifiActivity;
import com.elraro.setting.data.node.ConnectType;
import com.elraro.setting.data.xml.ConnectXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.guidesetting.SkyGuideClass;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.setting.utils.DataUtils;
import com.elraro.setting.utils.ResourceUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectSettingForGuide extends BaseActivity implements
		ConnectSettingItemLayout.ConnectSettingItemLayoutListener,
		ConnectSettingLayoutForGuide.IConnectSettingLayoutForGuide {
	SettingBaseLayout mLayout;
	ConnectSettingLayoutForGuide connectSettingLayout;

	private NetManager netManager;
	/**
	 * Set only after the UI is built, so a refresh triggered from onCmdConnectorInit never touches
	 * item layouts that do not exist yet.
	 */
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);
	private boolean isNetConnected = false;
	private boolean isInnerNet = false;
	private String TAG = "TCSetting_Guide";
	SettingToastView toastView;

	/**
	 * Message codes for uiHandler. onDestroy removes all four, so no queued toast, refresh or skip
	 * runs after the activity is destroyed.
	 */
	final int MSG_SHOW_TOAST = 51;
	final int MSG_UPDATE_NET_ITEM = 56;
	final int MSG_DISMISS_ETH_ITEM_LOADING = 57;
	final int MSG_SKIP = 58;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInnerNet = getIntent().getBooleanExtra("isInnerNet", false);
		Debugger.d(TAG, "isInnerNet " + isInnerNet);
		isNetConnected = getIntent().getBooleanExtra("isNetConnected", false);
		Debugger.d(TAG, "isNetConnected " + isNetConnected);
		// On a connected internal network the page is never built: the activity jumps to the next
		// guide step, and bOnCreated stays false, so onCmdConnectorInit does not refresh anything.
		if (isNetConnected && isInnerNet) {
			skip();
		} else {

			// Called before the layout is constructed, because that layout sizes itself through
			// SettingConfig.getResolutionValue.
			SettingConfig.setResolutionAndDpiDiv(getApplicationContext());

			mLayout = new SettingBaseLayout(this,
					ResourceUtils.getText(this, R.string.guide_net_setting),
					false);
			mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// This activity serves as both the item listener (click, right key, focus) and the
			// skip listener (dot bar).
			connectSettingLayout = new ConnectSettingLayoutForGuide(this, this,
					this);

			mLayout.setContentView(connectSettingLayout);

			setContentView(mLayout);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			initUI();

			// The flag is set before the combined check, so if the connector is already
			// initialised the refresh happens here rather than in onCmdConnectorInit.
			bOnCreated.set(true);
			if (bOnCreated.get() && bCmdConnectorInited.get()) {
				updateConnectData();
			}
		}
	}

	@Override
	protected void onPause() {
		if (toastView != null && toastView.isShowing()) {
			toastView.dismiss();
		}
		super.onPause();
	}

	/**
	 * Loads the connection node list from a serialized cache in the private "cache_xml" dir. On a
	 * cache miss it parses setting_connect.xml from SETTING_CONFIG_PATH if that file exists,
	 * otherwise from assets, and caches the parsed list. Only the presence of the WIFI and
	 * ETHERNET types matters: nodes [WIFI, ETHERNET] give (true, true) and both items are shown. A
	 * parse exception leaves the list null, so neither item is added.
	 */
	@SuppressWarnings("unchecked")
	private void initUI() {
		List<ConnectXmlNode> connectXmlList = null;
		File configFile;
		Object o = DataUtils.openObject(getDir("cache_xml",
				Context.MODE_PRIVATE)
				.getAbsolutePath() + File.separator + "setting_connect");
		if (o == null) {
			SampleBaseXmlParser<ConnectXmlNode> parser = new SampleBaseXmlParser<ConnectXmlNode>(
					"SettingModual");

			try {
				File configPath = new File(SettingConfig.SETTING_CONFIG_PATH
						+ "setting_connect.xml");
				if (configPath.exists()) {
					connectXmlList = parser.parse(configPath,
							new ConnectXmlNode());
				} else {
					connectXmlList = parser.parse(
							getResources().getAssets()
									.open("setting_connect.xml"),
							new ConnectXmlNode());
				}
				if (connectXmlList != null) {
					configFile = new File(getDir("cache_xml",
							Context.MODE_PRIVATE).getAbsolutePath()
							+ File.separator + "setting_connect");
					DataUtils.saveObject(configFile.getAbsolutePath(),
							connectXmlList);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			connectXmlList = (List<ConnectXmlNode>) o;
		}

		// Other node types are ignored, and duplicate types just set the same flag again.
		boolean bHasWiFi = false;
		boolean bHasEthernet = false;
		if (connectXmlList != null) {
			for (ConnectXmlNode node : connectXmlList) {
				if (node.type.equals(ConnectType.TYPE_WIFI.toString())) {
					bHasWiFi = true;
				} else if (node.type.equals(ConnectType.TYPE_ETHERNET.toString())) {
					bHasEthernet = true;
				}
			}
		}
		Debugger.d(TAG, "hasWifi = " + bHasWiFi + ", hasEthernet = " + bHasEthernet);
		connectSettingLayout.updateNetLayout(bHasWiFi, bHasEthernet);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		uiHandler.removeMessages(MSG_DISMISS_ETH_ITEM_LOADING);
		uiHandler.removeMessages(MSG_SHOW_TOAST);
		uiHandler.removeMessages(MSG_UPDATE_NET_ITEM);
		uiHandler.removeMessages(MSG_SKIP);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		// NetManager is created only once the command connector is ready. Until then
		// updateConnectData shows "not connected" and Ethernet clicks are ignored.
		netManager = new NetManager(this);
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			updateConnectData();
		}
	}

	/**
	 * Decodes Ethernet and Wi-Fi event bodies into enums, then passes every command on to super as
	 * well.
	 */
	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {

		if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT.toString()
				.equals(cmd)) {
			Debugger.d(TAG, "EthernetActivity onHandler : " + cmd);
			NetworkDefs.EthEvent state = SkyObjectByteSerialzie.toObject(body,
					NetworkDefs.EthEvent.class);
			this.onEthernetStateChanged(state);

		} else if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT
				.toString().equals(cmd)) {
			Debugger.d(TAG, "onHandler : TC_NETWORK_BROADCAST_NET_WIFI_EVENT");
			NetworkDefs.WifiEvent wifiState = SkyObjectByteSerialzie.toObject(
					body, NetworkDefs.WifiEvent.class);
			this.onWifiStateChanged(wifiState);
		}

		return super.onHandler(fromtarget, cmd, body);
	}

	/**
	 * Only a successful connection advances the guide. Each failure kind shows its own toast for
	 * 3000 and posts MSG_DISMISS_ETH_ITEM_LOADING, which hides the spinner and refreshes the item
	 * texts. On success the two messages are queued in order, so the spinner is dismissed before
	 * the skip. Other events do nothing.
	 */
	private void onEthernetStateChanged(NetworkDefs.EthEvent state) {
		Debugger.d(TAG, "onEthernetStateChanged : " + state);
		switch (state) {
		case EVENT_ETH_CONNECT_SUCCEEDED:
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			uiHandler.sendEmptyMessage(MSG_SKIP);
			break;
		case EVENT_ETH_CONNECT_FAILD:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL)
					.toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			break;
		case EVENT_ETH_CONNECT_INIT_FAIL:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_INIT_FAILED)
					.toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			break;
		case EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT:
			showToast(getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CONNECT_FAIL)
					.toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			break;
		case EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT:
			showToast(
					getResources().getText(R.string.SKY_CFG_TV_NET_ETHERNET_CABLE_NOT_PLUGIN)
							.toString(), 3000);
			uiHandler.sendEmptyMessage(MSG_DISMISS_ETH_ITEM_LOADING);
			break;
		default:
			break;
		}
	}

	/**
	 * The toast must be created on the main thread. Off it, the text and duration travel in
	 * msg.obj and msg.arg1 to uiHandler, which calls innerShowToast.
	 */
	private void showToast(String text, int duraion) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.arg1 = duraion;
			msg.obj = text;
			uiHandler.sendMessage(msg);
		} else {
			innerShowToast(text, duraion);
		}
	}

	/**
	 * A single SettingToastView is created lazily and reused; onPause dismisses it if it is
	 * showing.
	 */
	private void innerShowToast(String text, int duration) {
		if (toastView == null) {
			toastView = new SettingToastView(this);
		}
		toastView.setTostString(text);
		toastView.show(SkyToastView.ShowTime.SHOTTIME);
	}

	private void onWifiStateChanged(NetworkDefs.WifiEvent state) {
		Debugger.d(TAG, "onWifiStateChanged : " + state);
		switch (state) {
		default:
			break;
		}
	}

	private void onNetConnected() {
		Debugger.d(TAG, "NetIsConnected, so skip.");
		skip();
	}

	/**
	 * A no-argument Handler binds to the looper of the constructing thread. Activities are
	 * instantiated on the main thread, so these cases run there and can touch views.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				if (msg.obj instanceof String) {
					innerShowToast((String) msg.obj, msg.arg1);
				}
				break;

			case MSG_DISMISS_ETH_ITEM_LOADING:
				if (connectSettingLayout.getEthernetItemLayout() != null) {
					connectSettingLayout.getEthernetItemLayout()
							.dismissLoading();
				}
				updateConnectData();
				break;
			case MSG_UPDATE_NET_ITEM:
				updateConnectData();
				break;
			case MSG_SKIP:
				skip();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Has three outcomes. With no manager or no connection, both items show "not connected". With
	 * a connection type equal to "ethernet" in any case, Ethernet shows "connected" and Wi-Fi
	 * shows "not connected". With any other type, Wi-Fi shows the SSID and Ethernet shows "not
	 * connected". Items that were not created are skipped.
	 */
	private void updateConnectData() {
		if (netManager == null || !netManager.isNetConnected()) {
			if (connectSettingLayout.getWifiItemLayout() != null) {
				connectSettingLayout.getWifiItemLayout().setContent(
						getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT)
								.toString());
			}
			if (connectSettingLayout.getEthernetItemLayout() != null) {
				connectSettingLayout.getEthernetItemLayout().setContent(
						getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT)
								.toString());
			}
		} else {
			String type = netManager.getConnectType();
			if (type.toLowerCase().equals("ethernet")) {
				if (connectSettingLayout.getWifiItemLayout() != null) {
					connectSettingLayout.getWifiItemLayout().setContent(
							getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT)
									.toString());
				}
				if (connectSettingLayout.getEthernetItemLayout() != null) {
					connectSettingLayout.getEthernetItemLayout().setContent(
							getResources().getText(R.string.SKY_CFG_TV_NET_CONNECTED)
									.toString());
				}
			} else {
				if (connectSettingLayout.getWifiItemLayout() != null) {
					connectSettingLayout.getWifiItemLayout().setContent(
							"" + netManager.getWifiSSID());
				}
				if (connectSettingLayout.getEthernetItemLayout() != null) {
					connectSettingLayout.getEthernetItemLayout().setContent(
							getResources().getText(R.string.SKY_CFG_TV_NET_NOT_CONNECT)
									.toString());
				}
			}
		}
	}


	/**
	 * When Ethernet is already the active connection, an Ethernet click opens its settings screen.
	 * Otherwise it shows a spinner with "connecting" and starts DHCP, and the result comes back as
	 * an EthEvent through onHandler. Other types open their settings screen directly, and Ethernet
	 * clicks made before netManager exists are dropped.
	 */
	@Override
	public void onConnectSettingItemClick(ConnectType type) {
		Debugger.d(TAG, "onConnectSettingItemClick : " + type);
		if (type == ConnectType.TYPE_ETHERNET) {
			if (netManager == null) {
				Debugger.d(TAG, "netManager not ready.");
				return;
			}
			if (netManager.isNetConnected()
					&& netManager.getConnectType().toLowerCase()
							.equals("ethernet")) {
				Debugger.d(TAG, "already connect to Etheret.");
				onConnectSettingItemRight(type);
			} else {
				Debugger.d(TAG, "connect ethernet by dhcp.");
				if (connectSettingLayout.getEthernetItemLayout() != null) {
					connectSettingLayout.getEthernetItemLayout().showLoading();

					connectSettingLayout.getEthernetItemLayout().setContent(
							getResources().getText(R.string.SKY_CFG_TV_NET_CONNECTING)
									.toString());
				}
				netManager.connectEthByDhcp();
			}
		} else {
			onConnectSettingItemRight(type);
		}

	}

	/**
	 * Any type other than Wi-Fi falls back to the Ethernet screen. finish() removes this step, so
	 * returning from that screen does not land here.
	 */
	@Override
	public void onConnectSettingItemRight(ConnectType type) {
		Debugger.d(TAG, "onConnectSettingItemRight : " + type);
		Intent intent = new Intent();
		switch (type) {
		case TYPE_WIFI:
			intent.setClass(this, WifiActivity.class);
			break;
		case TYPE_ETHERNET:
			intent.setClass(this, EthernetActivity.class);
			break;
		default:
			intent.setClass(this, EthernetActivity.class);
			break;
		}

		intent.putExtra("from", "guide");
		startActivity(intent);
		finish();
	}

	@Override
	public void onConnectSettingItemFocused(View v, boolean isDirectly) {
		connectSettingLayout.changeFocus(v, isDirectly);
	}

	/**
	 * Back moves to the previous guide step instead of only closing, and the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Debugger.d(TAG, "onKeyBack");
			back();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onSkipButtonClick() {
		Debugger.d(TAG, "onSkipButtonClick");
		skip();
	}

	/**
	 * Asks SkyGuideClass for the step before this class and slides left-in/right-out, mirroring
	 * skip. If the class cannot be loaded, the error is printed and this activity stays open.
	 */
	private void back() {
		Debugger.d(TAG, "back");
		Intent intent;
		SkyGuideClass mSkyGuideClass = new SkyGuideClass(this);
		String targetClass = mSkyGuideClass
				.getPreClass(this.getClass().getName());
		Debugger.d(TAG, "back targetClass == " + targetClass);

		try {
			intent = new Intent(this, Class.forName(targetClass));
			intent.putExtra("from", "guide");
			startActivity(intent);
			this.overridePendingTransition(
					R.anim.guide_anim_left_in,
					R.anim.guide_anim_right_out);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks SkyGuideClass for the step after this class and slides right-in/left-out. Any exception
	 * is printed and leaves this activity open.
	 */
	private void skip() {
		Debugger.d(TAG, "skip");
		Intent intent;
		SkyGuideClass mSkyGuideClass = new SkyGuideClass(this);
		String targetClass = mSkyGuideClass
				.getNextClass(this.getClass().getName());
		Debugger.d(TAG, "skip targetClass == " + targetClass);

		try {
			intent = new Intent(this, Class.forName(targetClass));
			intent.putExtra("from", "guide");
			startActivity(intent);
			this.overridePendingTransition(
					R.anim.guide_anim_right_in,
					R.anim.guide_anim_left_out);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pressing left on the dot bar goes back one step.
	 */
	@Override
	public void onSkipButtonLeft() {
		back();
	}

}
