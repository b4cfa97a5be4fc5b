/*
 * Shows a SettingLoadingView in a centered system-alert dialog, starting its animation after show
 * and stopping it after dismiss. The back key and the home keys can be handed to an optional
 * listener.
 */
package com.elraro.setting.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.elraro.setting.R;

public class SettingLoadingDialog extends Dialog {

	SettingLoadingView loadingView;

	public static interface SettingLoadingDialogListener {
		public boolean onSettingLoadingDialogBack();

		public boolean onSettingLoadingHomeKeyDown();
	}

	SettingLoadingDialogListener listener;

	public SettingLoadingDialog(Context context) {
		super(context, R.style.Theme_Setting_dialog);
		getWindow().setGravity(Gravity.CENTER);
		// Placing the window at system-alert level needs the app to hold the system alert window
		// permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		loadingView = new SettingLoadingView(context);
		setContentView(loadingView);
	}

	public void setSettingLoadingDialogListener(SettingLoadingDialogListener lis) {
		listener = lis;
	}

	public void setText(String content) {
		loadingView.setText(content);
	}

	@Override
	public void show() {
		super.show();
		loadingView.startAnim();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		loadingView.stopAnim();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (listener != null) {
				// If the listener returns true the back key is consumed; if it returns false the
				// key goes to the default Dialog handling.
				return listener.onSettingLoadingDialogBack() ? true : super.onKeyDown(keyCode,
						event);
			}
			break;
		// For home and the two device codes, the listener's answer is returned directly. With no
		// listener the key goes to the default handling.
		case KeyEvent.KEYCODE_HOME:
		// device-specific home key codes
		case 228:
		case 745:
			if (listener != null) {
				return listener.onSettingLoadingHomeKeyDown();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
