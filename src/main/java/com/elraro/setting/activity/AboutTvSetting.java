/*
 * Shows the about-TV screen: a list of setting items read from setting_about_tv.xml, plus a panel
 * of device facts. onCreate builds the layout and starts a worker thread. That thread loads the
 * item list from a serialized cache or from the XML, then posts to a main-looper handler that adds
 * the items and takes focus. The device facts (model, OS version, name, IP, free internal storage,
 * ID) are gathered by updateData. updateData runs only once the activity is created and
 * bCmdConnectorInited is true. Clicking an item starts the activity named in the node, and going
 * back from an item finishes this screen.
 */
package com.elraro.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.view.ViewGroup.LayoutParams;

import com.elraro.net.api.NetApiForCommon;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.abouttvsetting.AboutTvData;
import com.elraro.setting.abouttvsetting.AboutTvSettingItemLayout;
import com.elraro.setting.abouttvsetting.AboutTvSettingLayout;
import com.elraro.setting.conf.DeviceConfig;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.node.SettingAction;
import com.elraro.setting.data.xml.MainModualXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.utils.DataUtils;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AboutTvSetting extends BaseActivity implements
		AboutTvSettingItemLayout.AboutTvSettingItemLayoutListener {

	AboutTvSettingLayout aboutTvSettingLayout;
	List<MainModualXmlNode> aboutTvXmlList;
	/**
	 * Set at the end of onCreate. Together with bCmdConnectorInited it decides when updateData may
	 * run, because onCreate and onCmdConnectorInit can arrive in either order.
	 */
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);
	Thread parseDataThread = null;
	private Runnable parseDataRunnable = new Runnable() {

		@Override
		public void run() {
			// first read cache
			Object obj = DataUtils.openObject(getDir("cache_xml", Activity.MODE_PRIVATE).getAbsolutePath()
					+ File.separator + "setting_about_tv");
			// A null result covers both a missing cache and an unreadable one. While the cached
			// list still reads back, it is used instead of the XML, so edits to the XML are not
			// picked up.
			if (obj == null) {
				// no cache or cache data error, parse it
				SampleBaseXmlParser<MainModualXmlNode> parser = new SampleBaseXmlParser<MainModualXmlNode>(
						"SettingModual");
				try {
					// A copy under SETTING_CONFIG_PATH takes priority over the XML bundled in the
					// app's assets.
					File xmlFile = new File(SettingConfig.SETTING_CONFIG_PATH + "setting_about_tv.xml");
                    if(xmlFile.exists()){
                    	aboutTvXmlList = parser.parse(xmlFile, new MainModualXmlNode());
                    } else {
                    	aboutTvXmlList = parser.parse(getResources().getAssets()
                                .open("setting_about_tv.xml"), new MainModualXmlNode());
                    }
					// save parsed cache to file
					if (aboutTvXmlList != null) {
						DataUtils.saveObject(getDir("cache_xml", Activity.MODE_PRIVATE).getAbsolutePath()
								+ File.separator + "setting_about_tv",
								aboutTvXmlList);
					}
				} catch (Exception e) {
					// A parse or I/O failure is only logged: aboutTvXmlList keeps its old value
					// (null on a first load) and nothing is cached. The update message below is
					// still sent, so the screen still gets focus.
					e.printStackTrace();
				}

			} else {
				// cache exist, use cache object
				aboutTvXmlList = (List<MainModualXmlNode>) obj;
			}
			// notify ui update data
			uiHandler.sendEmptyMessage(MSG_UPDATE_ITEM);
		}
	};

	final int MSG_UPDATE_ITEM = 1;
	/**
	 * Bound to the main looper, so addItem and obtainFocus run on the UI thread even though the
	 * message is sent from ParseXmlDataThread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_ITEM:
				// A null list, left by a failed parse, adds no items, but focus is still
				// requested.
				if (aboutTvXmlList != null) {
					for (MainModualXmlNode node : aboutTvXmlList) {
						aboutTvSettingLayout.addItem(node);
					}
				}
				aboutTvSettingLayout.obtainFocus();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aboutTvSettingLayout = new AboutTvSettingLayout(this, ResourceUtils
				.getText(this, "about_tv_setting"));
		aboutTvSettingLayout.setAboutTvSettingItemLayoutListener(this);
		setContentView(aboutTvSettingLayout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bOnCreated.set(true);
		// Whichever of onCreate and onCmdConnectorInit finds both flags true runs updateData. If
		// the connector was ready before creation, the call happens here.
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			onCreatedAndCmdInited();
		}
		initData();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onDestroy() {
		TCSystemService.instance = null;
		super.onDestroy();
	}

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		// The config path is initialised before updateData can run from this callback.
		ResourceUtils.initSettingConfigPath(this);
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			onCreatedAndCmdInited();
		}
	}

	private void onCreatedAndCmdInited() {
		updateData();
	}

	private void initData() {
		// Returns early while an earlier ParseXmlDataThread is alive and not interrupted. This
		// keeps a second call from starting another parser that would also write aboutTvXmlList.
		if (parseDataThread != null && !parseDataThread.isInterrupted()
				&& parseDataThread.isAlive()) {
			Debugger.d("ParseXmlDataThread already started.");
			return;
		}

		parseDataThread = new Thread(parseDataRunnable, "ParseXmlDataThread");
		parseDataThread.start();
	}

	@Override
	public void onSettingItemClick(MainModualXmlNode xmlNode) {
		Debugger.d("onSettingItemClick : " + xmlNode);
		SettingAction action;
		try {
			// valueOf throws IllegalArgumentException for a name that matches no SettingAction
			// constant; it is caught below and the click does nothing. For ACTION_ENTER_ACTIVITY,
			// modualParams must be a fully qualified class name such as
			// com.elraro.setting.activity.GeneralSetting, or Class.forName fails and the error is
			// likewise only logged.
			action = SettingAction.valueOf(xmlNode.modualAction);

			switch (action) {
			case ACTION_ENTER_ACTIVITY:
				String activityName = xmlNode.modualParams;
				Debugger.d("startActivity : " + activityName);
				Intent intent = new Intent(this, Class.forName(activityName));
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSettingItemBack(MainModualXmlNode xmlNode) {
		// Back from any item closes the whole screen.
		Debugger.d("onSettingItemBack : " + xmlNode.modualName);
		finish();
	}

	/**
	 * Builds the info rows in a fixed order (model, OS version, TV name, IP, free storage, ID) and
	 * hands the whole list to the layout in one call.
	 */
	private void updateData() {
		List<AboutTvData> data = new ArrayList<AboutTvData>();
		AboutTvData type = new AboutTvData(ResourceUtils.getText(this,
				R.string.system_info_type), DeviceConfig.getUITvTypeModel());
		data.add(type);
		
		boolean isBeta = SettingConfig.isBeta();
		Debugger.d("AboutTvSetting isBeta = " + isBeta);
		// When SettingConfig.isBeta() is true, the label switches to the beta text and the flag is
		// also passed to AboutTvData.
		AboutTvData version = new AboutTvData(isBeta ? ResourceUtils.getText(this,
				R.string.system_info_os_beta) : ResourceUtils.getText(this,
				R.string.system_info_os), DeviceConfig.getUIVersion(), isBeta);
		data.add(version);

		AboutTvData name = new AboutTvData(ResourceUtils.getText(this,
				R.string.system_info_name), getTVName());
		data.add(name);

		String ip = getTVIP();
		// When offline, getTVIP returns the not-connected text itself, so comparing against that
		// text is how the IP row is left out. With a connection, the ip from getIpInfo is shown.
		if (!ip.equals(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_NOT_CONNECT))) {
			AboutTvData id = new AboutTvData(ResourceUtils.getText(this,
					R.string.system_info_ip), ip);
			data.add(id);
		}
				
		AboutTvData storge = new AboutTvData(ResourceUtils.getText(this,
				R.string.system_info_storge), getStorge());
		data.add(storge);

		AboutTvData tcid = new AboutTvData(ResourceUtils.getText(this,
				"system_info_id"), getTVID());
		data.add(tcid);
		updateUI(data);
	}

	private void updateUI(List<AboutTvData> data) {
		aboutTvSettingLayout.updateData(data);
	}

	private String getTVName() {
		// Falls back to an empty name when the TVNAME config entry is missing. An entry that
		// exists is expected to be a TCInfoSetData.
		String tvName = ""; // 设置tv名称
		TCSetData tvNameData = SystemData.getInstance().getConfigData(
				"TVNAME");
		if (tvNameData != null) {
			TCInfoSetData tvNameInfoData = (TCInfoSetData) tvNameData;
			tvName = tvNameInfoData.getCurrent();
		}
		return tvName;
	}

	// tv ip
	private String getTVIP() {
		String ipInfo = ResourceUtils.getText(this,
				R.string.SKY_CFG_TV_NET_NOT_CONNECT);
		
		NetApiForCommon mNetApi = new NetApiForCommon(this);
		
		if(mNetApi.isConnect()){
			SkyIpInfo info = mNetApi.getIpInfo();
			ipInfo = info.ip;
		}
		
		return ipInfo;
	}

	// device id, taken from the MAC config
	private String getTVID() {
		String tcid = "";

		// The ID shown is the current MAC config value in upper case, so a value of ab12 shows as
		// AB12. With no MAC entry it is empty.
		TCSetData mac = SystemData.getInstance().getConfigData("MAC");
		if (mac != null) {
			mac = (TCInfoSetData) mac;
			TCInfoSetData tmp = (TCInfoSetData) mac;
			tcid = tmp.getCurrent().toUpperCase();
		}

		return tcid;
	}

	// 存储空间
	private String getStorge() {
		// Reports the free space of the data partition, not its total.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		Debugger.i("Setting_tjs", "block大小:" + blockSize + ",block数目:" + totalBlocks
				+ ",总大小:" + blockSize * totalBlocks / 1024 + "KB");
		Debugger.i("Setting_tjs", "可用的block数目：:" + availableBlocks
				+ ",可用大小:" + availableBlocks * blockSize / 1024 + "KB");
		String size = "";
		// The division is done in long arithmetic, so the megabyte count is truncated before it
		// becomes a float. Example: 2,000,000 free blocks of 4096 bytes give 8,192,000,000 bytes,
		// which is 7812 MB. That is at least 1024, so it becomes 7.62890625 and formats as 7.63G.
		// A count below 1024, such as 500, formats as 500.00M.
		float NandFlash_size = availableBlocks * blockSize / (1024 * 1024);
		if (NandFlash_size >= 1024) {
			NandFlash_size = NandFlash_size / 1024;
			// The .00 pattern prints two decimals and no leading zero, so zero free megabytes
			// prints as .00M.
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			String temp = decimalFormat.format(NandFlash_size);
			size += temp + "G";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			String temp = decimalFormat.format(NandFlash_size);
			size += temp + "M";
		}
		
		return size;
	}

	/**
	 * Logs the total and available size of external storage in KB, only when it is mounted. It
	 * returns nothing and changes no field.
	 */
	private void readSDCard() {
		String state = Environment.getExternalStorageState();
		Debugger.i("Setting_tjs", "state===" + state);
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			Debugger.i("Setting_tjs", "block size:" + blockSize + ",block num:"
					+ blockCount + ",total:" + blockSize * blockCount / 1024
					+ "KB");
			Debugger.i("Setting_tjs",
					"avil block num：:" + availCount + ",avil size:" + availCount
							* blockSize / 1024 + "KB");

		}
	}
}
