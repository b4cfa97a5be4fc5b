/*
 * Fills the base activity's hooks for a network-connection prompt: dialog tip and confirm-button
 * text, an intent that opens ConnectSettingForApi, and a back-key check that allows quitting only
 * when the network is connected.
 */
package com.elraro.setting.activity.external.api;

import android.content.Intent;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.connectsetting.net.NetManager;
import com.elraro.setting.utils.ResourceUtils;

/**
 * provide a activity for outside jump in network connecting setting
 *
 */
public class ApiConnectNetActivity extends IApiActivity {
	
	private NetManager netManager;

	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		// Created only after the command connector is ready, so needQuitOnBack sees null before
		// then.
		netManager = new NetManager(this);
	}

	@Override
	protected String getDialogTips1String() {
		return ResourceUtils.getText(this, R.string.SETTING_NET_API_DIALOG_TIPS);
	}

	@Override
	protected String getDialogButton1String() {
		return ResourceUtils.getText(this, R.string.SETTING_NET_API_DIALOG_ENSURE);
	}

	@Override
	protected Intent getJumpIntent() {
		Intent jumpIntent = new Intent();
		jumpIntent.setClass(this, ConnectSettingForApi.class);
		return jumpIntent;
	}

	@Override
	protected boolean needQuitOnBack() {
		Debugger.d("onBack");
		boolean ret = false;
		// A null manager or a disconnected network both return false.
		if(netManager != null && netManager.isNetConnected()){
			Debugger.d("netConnected");
			ret = true;
		}
		return ret;
	}

}
