package com.elraro.setting.generalsetting.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.generalsetting.func.ScreenSaverFunc;

/**
 * Screen-saver setup screen; each update starts the setup, and the listener callbacks say on the
 * screen how it went.
 */
public class SetScreenSaverLayout extends GeneralSettingBaseLayout implements ScreenSaverFunc.ScreenSaverFuncListener {
    private Context context;
    private TextView statusTv;

	public SetScreenSaverLayout(Context context) {
		super(context);
		this.context = context;
		// ARGB value: fully opaque green.
		setBackgroundColor(0xFF00FF00);
		setGravity(Gravity.CENTER);
		statusTv = new TextView(context);
		statusTv.setTextSize(36);
		statusTv.setTextColor(Color.BLACK);
		addView(statusTv);
	}

	/** The callbacks come from the setup thread: the text is set on the main thread. */
	private void showStatus(final String text) {
		post(new Runnable() {
			@Override
			public void run() {
				statusTv.setText(text);
			}
		});
	}

	@Override
	public void update(BaseUIData data) {
	    // Called on every update, so each update starts the screen-saver setup again.
	    ScreenSaverFunc.getInstance(context, this).startSetScreenSaver();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

    @Override
    public void onExternalDeviceExist(boolean isExist) {
        Debugger.d("onExternalDeviceExist : " + isExist);
        if (!isExist) {
            showStatus("No USB disk or SD card");
        }
    }

    @Override
    public void onScreenSaverFolderExist(boolean isExist) {
        Debugger.d("onScreenSaverFolderExist : " + isExist);
        if (!isExist) {
            showStatus("No ScreenSaver folder on the disk");
        }
    }

    @Override
    public void onScreenSaverImageExist(boolean isExist, int num) {
        Debugger.d("onScreenSaverImageExist : " + isExist);
        if (!isExist) {
            showStatus("No jpg or png picture of at most 1920x1080 in ScreenSaver");
        }
    }

    @Override
    public void onScreenSaverSetUpdate(String imageName) {
        Debugger.d("onScreenSaverSetUpdate : " + imageName);
    }

    @Override
    public void onScreenSaverSetSuccess(int num) {
        Debugger.d("onScreenSaverSetSuccess : " + num);
        showStatus(num + " pictures set as screen saver");
    }

    @Override
    public void onScreenSaverSetFail() {
        Debugger.d("onScreenSaverSetFail : ");
        showStatus("The pictures could not be copied");
    }

}
