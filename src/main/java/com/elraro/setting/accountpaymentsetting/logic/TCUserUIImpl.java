/*
 * Turns account operation results and notices into short on-screen toasts through one shared
 * instance. showUserResult, showUserChanged and showNetSetting each pick a localized string, and
 * all of them end in showMiniToast. That method packs the text into a Message for a Handler bound
 * to the main looper. The handler builds a single SettingToastView on first use and reuses it for
 * every later message, and dismissToast closes that same view.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.setting.R;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserOprateResult;

/**
 * 显示UI信息类.
 * 
 */
public class TCUserUIImpl {

	private static final String TAG = "TCUserUIImpl";
	/**
	 * Created lazily by getInstance and never reset, so the same instance and its toast view are
	 * kept for the life of the class.
	 */
	private static TCUserUIImpl instance = null;

	private static final int SHOW_TIME = 3000;

	/**
	 * Written only by uiHandler on the main thread; it stays null until the first toast message is
	 * handled, and until then dismissToast does nothing.
	 */
	private SettingToastView toastView;

	private TCUserUIImpl() {
	}

	/**
	 * 
	 * @Title: getInstance
	 * @Description: 获取实例
	 */
	public static TCUserUIImpl getInstance() {
		// Constructing the instance also creates uiHandler from SkyContext.context's main looper,
		// so that context has to be set before the first call.
		if (instance == null) {
			instance = new TCUserUIImpl();
		}
		return instance;
	}

	/**
	 * 
	 * @Title: dismissToast
	 * @Description: 关闭toast
	 */
	public void dismissToast() {
		if (toastView != null && toastView.isShowing()) {
			toastView.dismiss();
		}
	}

	/**
	 * 
	 * @Title: showMiniToast
	 * @Description: toast模式
	 */
	public void showMiniToast(String content) {
		showMiniToast(content, SHOW_TIME);
	}

	/**
	 * 
	 * @Title: showMiniToast
	 * @Description: toast模式
	 */
	public void showMiniToast(String content, int showTime) {
		// Posting to uiHandler lets any thread call this while the view is only touched on the
		// main thread; the what code must match the handler's case or the message is dropped.
		Message msg = Message.obtain();
		msg.what = 0x3c8a;
		msg.arg1 = showTime;
		msg.obj = content;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 
	 * @Title: showUserResult
	 * @Description: 显示用户操作结果
	 */
	public void showUserResult(UserOprateResult opResult, String param) {
		// msg stays null for any result without a case below, and then no toast is shown.
		String msg = null;
		switch (opResult) {
		case UNLOGIN:
			msg = TCUserUtil.getTextByResId(R.string.ACCOUNT_UNLOGIN);
			break;
		case LOGIN_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_LOGIN_SUCCESS);
			break;
		case LOGIN_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_LOGIN_FAILED);
			break;
		case CREATE_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_CREATE_SUCCESS);
			break;
		case CREATE_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_CREATE_FAILED);
			break;
		case DELETE_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_DELETE_SUCCESS);
			break;
		case DELETE_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_DELETE_FAILED);
			break;
		case UPDATE_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_UPDATE_SUCCESS);
			break;
		case UPDATE_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_UPDATE_FAILED);
			break;
		case COLLECT_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_COLLECT_SUCCESS);
			break;
		case COLLECT_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_COLLECT_FAILED);
			break;
		case UNCOLLECT_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_UNCOLLECT_SUCCESS);
			break;
		case UNCOLLECT_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_UNCOLLECT_FAILED);
			break;
		case COLLECT_UNSUPPORT:
			msg = TCUserUtil.getTextByResId(R.string.USER_COLLECT_UNSUPPORT);
			break;
		case SHARE_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_SHARE_SUCCESS);
			break;
		case SHARE_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_SHARE_FAILED);
			break;
		case SHARE_UNSUPPORT:
			msg = TCUserUtil.getTextByResId(R.string.USER_SHARE_UNSUPPORT);
			break;
		case CLEAR_COLLECT_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_CLEAR_COLLECT_FAILED);
			break;
		case CLEAR_COLLECT_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_CLEAR_COLLECT_SUCCESS);
			break;
		case CLEAR_RECORD_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_CLEAR_RECORD_FAILED);
			break;
		case CLEAR_RECORD_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_CLEAR_RECORD_SUCCESS);
			break;
		case DEL_RECORD_FAILED:
			msg = TCUserUtil.getTextByResId(R.string.USER_DEL_RECORD_FAILED);
			break;
		case DEL_RECORD_SUCCESS:
			msg = TCUserUtil.getTextByResId(R.string.USER_DEL_RECORD_SUCCESS);
			break;
		case CLEAR_COLLECT_FAILED_WITHOUT_NET:
			msg = TCUserUtil.getTextByResId(R.string.USER_CLEAR_COLLECT_FAILED_WITHOUT_NET);
			break;
		case CLEAR_RECORD_FAILED_WITHOUT_NET:
			msg = TCUserUtil.getTextByResId(R.string.USER_CLEAR_RECORD_FAILED_WITHOUT_NET);
			break;
		case PWD_ERROR:
			msg = TCUserUtil.getTextByResId(R.string.ACCOUNT_PWD_ERROR);
			break;
		default:
			break;
		}

		// This also skips the toast when getTextByResId returned null because SkyContext.context
		// was not set.
		if (!TextUtils.isEmpty(msg)) {
			if (!TextUtils.isEmpty(param)) {
				String splite = TCUserUtil.getTextByResId(R.string.USER_SEPARATE_MARK);
				// The quoted param goes right after the first separator mark: if the text were
				// "A:B" with ":" as the mark at index 1, param x gives A:"x"B. If the mark is
				// absent, pos is -1 and the quoted param goes in front.
				int pos = msg.indexOf(splite);
				msg = msg.substring(0, pos + 1) + "\"" + param + "\"" + msg.substring(pos + 1);
			}

			Log.d(TAG, "showUserResult, toast msg = " + msg);
			showMiniToast(msg);
		}
	}


	/*
	 * 显示用户帐号被改变
	 */
	public void showUserChanged(byte[] body) {
		// The toast text is the two resource strings joined directly, with nothing between them.
		String msg = TCUserUtil.getTextByResId(R.string.USER_ACCOUNT_CHANGED)
				+ TCUserUtil.getTextByResId(R.string.USER_SUCCESS);
		Log.i("TCUser-api", "showUserChanged, msg = " + msg);
		showMiniToast(msg);
	}

	public void showNetSetting() {
		showMiniToast(TCUserUtil.getTextByResId(R.string.USER_PLEASE_CONNECT_NET));
		ULog.d("TCUser-api", "--- showNetSetting() ");
		// 启动网络设置
		Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
		// NEW_TASK lets the settings activity start from SkyContext.context without that context
		// needing to be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SkyContext.context.startActivity(intent);
	}

	/**
	 * Bound explicitly to the main looper, so toasts are created and shown on the UI thread
	 * whichever thread built the singleton.
	 */
	private Handler uiHandler = new Handler(SkyContext.context.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x3c8a:
				// Created on the first toast and reused afterwards; later messages only swap the
				// text and show it again.
				if (toastView == null) {
					toastView = new SettingToastView(SkyContext.context);
				}
				toastView.setTostString((String) msg.obj);
				toastView.show(SkyToastView.ShowTime.SHOTTIME);
				break;

			}
		};
	};

}
