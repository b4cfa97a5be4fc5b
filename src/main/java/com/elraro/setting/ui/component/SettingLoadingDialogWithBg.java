/*
 * Works like SettingLoadingDialog, but shows a 125 by 125 unit loading view with a background,
 * calls showLoading after show and dismissLoading after dismiss, and uses the same listener
 * interface. Only the back key reaches the listener, so onSettingLoadingHomeKeyDown is never
 * called from here.
 */
package com.elraro.setting.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyWithBGLoadingView;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class SettingLoadingDialogWithBg extends Dialog {

	SkyWithBGLoadingView withBgLoadingView;

	SettingLoadingDialog.SettingLoadingDialogListener listener;

	public SettingLoadingDialogWithBg(Context context) {
		super(context, R.style.Theme_Setting_dialog);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		withBgLoadingView = new SkyWithBGLoadingView(context);
		setContentView(withBgLoadingView, new LinearLayout.LayoutParams(SettingConfig
				.getResolutionValue(125), SettingConfig.getResolutionValue(125)));
	}

	public void setSettingLoadingDialogListener(SettingLoadingDialog.SettingLoadingDialogListener lis) {
		listener = lis;
	}

	@Override
	public void show() {
		super.show();
		withBgLoadingView.showLoading();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		withBgLoadingView.dismissLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (listener != null) {
				// A true result consumes the back key; false falls through to the default Dialog
				// handling.
				return listener.onSettingLoadingDialogBack() ? true : super.onKeyDown(keyCode, event);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
