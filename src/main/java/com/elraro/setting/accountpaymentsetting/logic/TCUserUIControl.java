/*
 * Decides which account screen to open from the login state and the stored account list, and sends
 * it through TCUserAccount.refreshView, so that class's listener must already be set. jump2Accout
 * caches the QQ part of the account info. resumeView compares that cache with the current value as
 * JSON, and logout clears it.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.user.api.SkyUserApi;
import com.elraro.user.data.ByteUtil;

import java.util.List;
import java.util.Map;

public class TCUserUIControl {

	private static TCUserUIControl instance = null;
	
	/**
	 * QQ extra info cached by jump2Accout for a logged-in user; resumeView never updates it, so
	 * each resume compares against the value from the last jump2Accout.
	 */
	private Map<String, Object> qqInfo = null;

	public static TCUserUIControl getInstance() {
		if(instance == null) {
			instance = new TCUserUIControl();
		}
		return instance;
	}


	/**
	 * Sends the bind screen with login-typed data marked as a success, unlike dealLogin, which
	 * passes the failed login data.
	 */
	public void jump2AccoutBind() {
		Log.i("TCUser-api", "start jump2AccoutBind");
		AccountProcessData accoutData = new AccountProcessData(TCUserTypeDef.TYPE_USER_LOGIN);
		accoutData.result = true;
		Log.i("TCUser-api", "jump2AccoutBind, type = " + accoutData.type);
		TCUserAccount.getInstance().refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND, accoutData);
	}

	public void dealAccountChanged(byte[] body) {
		Log.i("TCUser-api", "dealAccountChanged, body = " + body);
		// Only a null body opens the account view; a non-null body does nothing.
		if (body == null) {
			showAccountView();
		}
	}

	private void showAccountView() {
		List<Object> list = AccountPaymentSetting.accountApi.getAccountList();
		Log.i("TCUser-api", "dealAccountChanged, list = " + SkyJSONUtil.getInstance().compile(list));
		AccountProcessData accoutData;
		// A null or empty account list opens the login screen, and any stored accounts open the
		// list screen. Both are marked as a success.
		if (list == null || list.isEmpty()) {
			accoutData = new AccountProcessData(TCUserTypeDef.TYPE_USER_LOGIN);
		} else {
			accoutData = new AccountProcessData(TCUserTypeDef.TYPE_USER_LIST);
		}
		accoutData.result = true;
		TCUserAccount.getInstance().refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, accoutData);
	}

	@Deprecated
	public void exitAccountView(byte[] body) {

	}

	public boolean jump2Accout(byte[] body) {
		// When offline, a toast is shown but the method carries on; it returns true on every path.
		boolean isConnect = AccountPaymentSetting.netApi.isConnect();
		if (!isConnect) {
			Log.i("TCUser-api", "jump2Account, net connect status = " + isConnect);
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS));
		}
		boolean hasLogic = AccountPaymentSetting.accountApi.hasLogin();
		Log.i("TCUser-api", "showAccout, hasLogic = " + hasLogic);
		if (hasLogic) {
			Map<String, Object> accountInfo = AccountPaymentSetting.accountApi.getAccoutInfo();
			AccountProcessData accoutData = new AccountProcessData(TCUserTypeDef.TYPE_USER_DETAIL);
			accoutData.result = true;
			accoutData.extraInfo = accountInfo;
			TCUserAccount.getInstance().refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, accoutData);
			// The cache is filled after the detail refresh and only when logged in; the
			// not-logged-in branch leaves it as it was.
			qqInfo = ByteUtil.getExtraInfo(accountInfo, SkyUserApi.AccountType.qq);
		} else {
			showAccountView();
		}
		return true;
	}

	/**
	 * 刷新账号界面，QQ账号信息变化时重新显示账户详情
	 */
	public void resumeView() {
		boolean isConnect = AccountPaymentSetting.netApi.isConnect();
		if (!isConnect) {
			Log.i("TCUser-api", "jump2Account, net connect status = " + isConnect);
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS));
		}
		Map<String, Object> curAccount = AccountPaymentSetting.accountApi.getAccoutInfo();
		String curJson = SkyJSONUtil.getInstance().compile(ByteUtil.getExtraInfo(curAccount,  SkyUserApi.AccountType.qq));
		String lastJson = SkyJSONUtil.getInstance().compile(qqInfo);
		Log.i("TCUser-api", "refresh, cur qq = " + curJson);
		Log.i("TCUser-api", "refresh, last qq = " + lastJson);
		// TextUtils.equals also counts two nulls as equal. The detail page is sent again only when
		// the QQ JSON differs, and it carries the full current account info.
		if (!TextUtils.equals(curJson, lastJson)) {
			AccountProcessData accoutData = new AccountProcessData(TCUserTypeDef.TYPE_USER_DETAIL);
			accoutData.result = true;
			accoutData.extraInfo = curAccount;
			TCUserAccount.getInstance().refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, accoutData);
		}
	}

	public void logout() {
		// After this, the next resumeView compares against the JSON of a null cache.
		qqInfo = null;
	}
}
