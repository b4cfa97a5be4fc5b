/*
 * Base screen for a network settings page. Subclasses supply the content view, the expected
 * connection type and two views, and this class picks one of those views once the activity is
 * created and the command connector is ready. It shows the info view when NetManager reports a
 * connection of the subclass's type, and the connect view otherwise. It also owns a loading dialog
 * in two variants and a toast, which may be shown or dismissed from any thread: calls made off the
 * main thread are posted to mHandler, which runs them on the main looper.
 */
package com.elraro.setting.connectsetting.net;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obbetia.ui.api.SkyToastView;
import com.elraro.setting.Debugger;
import com.elraro.setting.TCSettingApplication;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.ui.component.SettingLoadingDialog;
import com.elraro.setting.ui.component.SettingLoadingDialogWithBg;
import com.elraro.setting.ui.component.SettingToastView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseNetActivity extends BaseActivity implements SettingLoadingDialog.SettingLoadingDialogListener{
	protected View contentView = null;
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);

	/**
	 * 动态DHCP, 静态static
	 */
	protected List<NetConnectType> connectType = null;

	protected boolean $autoFinish = false;

	protected AtomicBoolean bIsEmptyUI = new AtomicBoolean(true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// connectType receives every NetConnectType value in declaration order.
		int connectTypeCount = NetConnectType.values().length;
		connectType = new ArrayList<NetConnectType>(connectTypeCount);

		for (int i = 0; i < connectTypeCount; i++) {
			connectType.add(NetConnectType.values()[i]);
		}

		contentView = getContentView();
		setContentView(contentView);
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		getWindow().setLayout(-1, -1);

		// 根据是否拿到IP显示不同界面
		bOnCreated.set(true);
		// onCreatedAndCmdInited needs both flags to be set; whichever of onCreate and
		// onCmdConnectorInit sees them both set starts it, so the arrival order of the two
		// callbacks does not matter.
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			onCreatedAndCmdInited();
		}
	}

	protected abstract View getContentView();

	@Override
	protected void onIntentParsed(Intent intent) {
		super.onIntentParsed(intent);

		if (intent != null) {
			$autoFinish = intent.getBooleanExtra("autoFinish", false);
			Debugger.d("autoFinish = " + $autoFinish);
		}
	}

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();

		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			onCreatedAndCmdInited();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed first so that a queued loading dialog or toast is not shown
		// after teardown; only then are the dialog and toast references dropped.
		mHandler.removeMessages(MSG_DISMISS_LOADING);
		mHandler.removeMessages(MSG_SHOW_LOADING);
		mHandler.removeMessages(MSG_SHOW_TOAST);

		removeLoading();
		removeToast();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// A visible toast is closed on pause so that it does not stay over the next screen.
		if (toastView != null && toastView.isShowing()) {
			toastView.dismiss();
		}
		super.onPause();
	}

	private void onCreatedAndCmdInited() {
		netManager = new NetManager(this);
		
		if (netManager == null) {
			Debugger.e("Cannot new NetManager based on IPC");
			finish();
			return;
		}
		
		if (isNetConnected() == true) {
			Debugger.d("isConnected, showIpInfoView");
			showIpInfoView();
		} else {
			showConnectView();
		}
	}

	protected abstract void showConnectView();

	protected abstract void showIpInfoView();

	protected NetManager netManager;
	private static final int MSG_SHOW_TOAST = 1;
	private static final int MSG_SHOW_LOADING = 2;
	private static final int MSG_DISMISS_LOADING = 3;

	/**
	 * Codes 1 to 3 are handled here and every other code goes to handleMainLoopMessage, so
	 * subclasses must use other codes for their own messages. For loading, an arg1 of 1 selects
	 * the dialog with a background; the one-argument showLoading leaves arg1 at 0.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				innerShowLoading((String)msg.obj, msg.arg1 == 1 ? true : false);
				break;

			case MSG_DISMISS_LOADING:
				innerDissmissLoading();
				break;

			case MSG_SHOW_TOAST:
				if (msg.obj instanceof String) {
					innerShowToast((String)msg.obj, msg.arg1);
				}
				break;

			default:
				handleMainLoopMessage(msg);
				break;
			}
		}
	};

	protected abstract void handleMainLoopMessage(Message msg);

	private SettingLoadingDialog loadingDialog;
	private SettingLoadingDialogWithBg loadingDialogWithBg;
	protected void showLoading(String text) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 如果不是主线程，就用Handler去发送消息
			Message msg = new Message();
			msg.what = MSG_SHOW_LOADING;
			msg.obj = text;
			mHandler.sendMessage(msg);
		} else {
			innerShowLoading(text, false);
		}
	}
	protected void showLoading(String text, boolean hasBg) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 如果不是主线程，就用Handler去发送消息
			Message msg = new Message();
			msg.what = MSG_SHOW_LOADING;
			msg.obj = text;
			msg.arg1 = hasBg ? 1 : 0;
			mHandler.sendMessage(msg);
		} else {
			innerShowLoading(text, hasBg);
		}
	}
	/**
	 * Only one variant is open at a time, because showing either one first dismisses the other.
	 * Each dialog is created lazily, once, with this activity as its listener, and the text is set
	 * only on the plain dialog.
	 */
	private void innerShowLoading(String text, boolean hasBg) {
		if (hasBg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			if (loadingDialogWithBg == null) {
				loadingDialogWithBg = new SettingLoadingDialogWithBg(this);
				loadingDialogWithBg.setSettingLoadingDialogListener(this);
			}
			loadingDialogWithBg.show();
		} else {
			if (loadingDialogWithBg != null) {
				loadingDialogWithBg.dismiss();
			}
			
			if (loadingDialog == null) {
				loadingDialog = new SettingLoadingDialog(this);
				loadingDialog.setSettingLoadingDialogListener(this);
			}
			loadingDialog.setText(text);
			loadingDialog.show();
		}
	}

	protected void dismissLoading() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
		} else {
			innerDissmissLoading();
		}
	}

	private void innerDissmissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (loadingDialogWithBg != null) {
			loadingDialogWithBg.dismiss();
		}
	}

	SettingToastView toastView;
	protected void showToast(String text, int duraion) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 如果不是主线程，就用Handler去发送消息
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.arg1 = duraion;
			msg.obj = text;
			mHandler.sendMessage(msg);
		} else {
			innerShowToast(text, duraion);
		}
	}
	private void innerShowToast(String text, int duration) {
		if (toastView == null) {
			toastView = new SettingToastView(this);
		}
		toastView.setTostString(text);
		toastView.show(SkyToastView.ShowTime.SHOTTIME);
	}

	protected void removeLoading() {
		dismissLoading();
		loadingDialog = null;
	}

	protected void removeToast() {
		if (toastView != null) {
			toastView = null;
		}
	}

	/**
	 * The reported type is lower-cased before the comparison, so getNetType must return a
	 * lower-case string; for example, a reported "Ethernet" matches only "ethernet".
	 */
	private boolean isNetConnected() {
		return netManager.isNetConnected() 
				&& netManager.getConnectType().toLowerCase().equals(getNetType());
	}

	protected abstract String getNetType();

	@Override
	public boolean onSettingLoadingDialogBack() {
		return false;
	}
	/**
	 * The loading dialog is dismissed first. When $from is "guide", the key is consumed and
	 * nothing closes. Otherwise every activity is finished through TCSettingApplication when the
	 * application is one, or just this activity when it is not, and false is returned.
	 */
	@Override
	public boolean onSettingLoadingHomeKeyDown() {
		Debugger.d("onSettingLoadingHomeKeyDown");
		dismissLoading();
		Application application = getApplication();
		if($from != null &&$from.equals("guide")){//如果是从导航菜单过来的，则不要提前退出
			Debugger.d("TCSetting_Key","in SkyGuide Mode, not response homePage key.");
			return true;
		}else{
			if (application instanceof TCSettingApplication) {
				((TCSettingApplication)application).finishAllActivity();
			} else {
				this.finish();
			}
			return false;
		}
	}
}
