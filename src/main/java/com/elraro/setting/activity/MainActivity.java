/*
 * Runs the top-level settings menu. onCreate builds a MainLayout and starts a worker thread. That
 * thread loads the menu entries from a serialized cache, from setting_main.xml under the config
 * path, or from the bundled asset, then posts to rootHandler on the main looper. rootHandler adds
 * the entries and focuses the one whose modualParams equals $from, or else the first. A click logs
 * the module name, starts the activity named by the entry and finishes this menu. Item focus
 * changes reach the layout through a message delayed by 150 ms.
 */
package com.elraro.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.node.SettingAction;
import com.elraro.setting.data.xml.MainModualXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.main.MainItemView;
import com.elraro.setting.main.MainLayout;
import com.elraro.setting.utils.DataUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.setting.utils.SkySubmitLog;
import com.elraro.system.api.TCSystemService;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MainActivity extends BaseActivity implements MainLayout.IRootLayout {

	MainLayout mainLayout;
	List<MainModualXmlNode> mainXmlList;
	Thread parseDataThread = null;
	/**
	 * Reused across clicks to submit the ClickModuleName statistic; it is created on the first
	 * click.
	 */
	ConcurrentHashMap<String, String> tempMap;

	private Runnable parseDataRunnable = new Runnable() {

		@Override
		public void run() {
			// first read cache
			Object obj = DataUtils.openObject(getDir("cache_xml", Activity.MODE_PRIVATE)
					.getAbsolutePath() + File.separator + "setting_main");
			// Same load order as the about-TV screen: cache first, then the config-path XML, then
			// the asset. A parsed list is written back to cache_xml/setting_main.
			if (obj == null) {
				Debugger.d("no setting_main cache.");
				// no cache or cache data error, parse it
				SampleBaseXmlParser<MainModualXmlNode> parser = new SampleBaseXmlParser<MainModualXmlNode>(
						"SettingModual");
				try {
					File xmlFile = new File(SettingConfig.SETTING_CONFIG_PATH + "setting_main.xml");
                    if(xmlFile.exists()){
                    	mainXmlList = parser.parse(xmlFile, new MainModualXmlNode());
                    } else {
                    	mainXmlList = parser.parse(getResources().getAssets()
                                .open("setting_main.xml"), new MainModualXmlNode());
                    }
					// save parsed cache to file
					if (mainXmlList != null) {
						DataUtils.saveObject(getDir("cache_xml", Activity.MODE_PRIVATE).getAbsolutePath()
								+ File.separator + "setting_main", mainXmlList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// cache exist, use cache object
				Debugger.d("has setting_main cache.");
				mainXmlList = (List<MainModualXmlNode>) obj;
			}
			// notify ui update data
			Handler handler = rootHandler;
			// rootHandler is read once because onDestroy sets it to null. If the activity was
			// destroyed before parsing ended, no message is sent.
			if (handler != null) {
				handler.sendEmptyMessage(MSG_UPDATE_ITEM);
			}
		}
	};

	final int MSG_UPDATE_ITEM = 1;
	final int MSG_ITEM_GET_FOCUS_DELAY = 2;
	private Handler rootHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_ITEM:
				if (mainXmlList != null) {
					for (MainModualXmlNode node : mainXmlList) {
						mainLayout.addItem(node);
					}
				}
				// Focus goes to the first entry whose modualParams equals $from, else to index 0.
				// With params [A, B, C], a $from of B focuses index 1 and a $from of D focuses
				// index 0.
				int index = 0;
				if ( $from != null && mainXmlList != null ) {
					for ( int i=0; i<mainXmlList.size(); i++ ) {
						if (mainXmlList.get(i).modualParams.equals($from) ){
							index = i;
							break;
						} 
					}
					mainLayout.initFocus(index);					
				} else {
					mainLayout.initFocus(index);
				}
				
				break;
			case MSG_ITEM_GET_FOCUS_DELAY:
				// obj is the MainItemView passed to onMainItemViewGetFocus 150 ms earlier.
				MainItemView item = (MainItemView) msg.obj;
				mainLayout.obtainFocus(item);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = new MainLayout(this, getResources()
				.getText(R.string.setting).toString(), this);
		setContentView(mainLayout);

		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		startParseRootData();
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped first so none reaches mainLayout after destruction. The
		// null handler then tells a still-running parse thread not to post.
		rootHandler.removeMessages(MSG_ITEM_GET_FOCUS_DELAY);
		rootHandler.removeMessages(MSG_UPDATE_ITEM);
		rootHandler = null;

		TCSystemService.instance = null;
		super.onDestroy();

	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mainLayout.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		Debugger.d("MainActivity onCmdConnectorInit");
		ResourceUtils.initSettingConfigPath(this);
	}

	private void startParseRootData() {
		if (parseDataThread != null && !parseDataThread.isInterrupted()
				&& parseDataThread.isAlive()) {
			Debugger.d("ParseRootXmlDataThread already started.");
			return;
		}

		parseDataThread = new Thread(parseDataRunnable,
				"ParseRootXmlDataThread");
		parseDataThread.start();
	}

	protected void onIntentParsed() {

	}

	@Override
	public boolean onRootItemClick(MainModualXmlNode data) {
		Debugger.d("onRootItemClick : " + data);
		// submit click statistics for the chosen module
		if ( tempMap == null ) {
		    tempMap = new ConcurrentHashMap<String, String>();
		}
		tempMap.put("ClickModuleName", data.modualName);
		SkySubmitLog.submitAppLog(tempMap);
		SettingAction action;
		try {
			// An unknown action name throws IllegalArgumentException and a bad class name throws
			// ClassNotFoundException. Both are only logged, and the menu stays open.
			action = SettingAction.valueOf(data.modualAction);
			switch (action) {
			case ACTION_ENTER_ACTIVITY:
				String activityName = data.modualParams;
				Debugger.d("startActivity : " + activityName);
				Intent intent = new Intent(this, Class.forName(activityName));
				// The extras tell the target it was opened from this menu; PictureSoundSetting,
				// for one, reads from. finish() then closes the menu after the start request. The
				// method returns false in every case.
				intent.putExtra("from", MainActivity.class.getName());
				intent.putExtra("isInnerActivity", true);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onMainItemViewGetFocus(MainItemView mainItemView) {
		// Each focus change queues its own delayed message and earlier ones are not removed, so
		// rapid moves are all delivered in order, each 150 ms after its call.
		Message msg = rootHandler.obtainMessage(MSG_ITEM_GET_FOCUS_DELAY);
		msg.what = MSG_ITEM_GET_FOCUS_DELAY;
		msg.obj = mainItemView;
		rootHandler.sendMessageDelayed(msg, 150);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back always closes the menu and is consumed; other keys go to the base handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
}
