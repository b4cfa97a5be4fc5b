/*
 * Starts the screen-saver setup through the ScreenSaverFunc singleton each time update is called,
 * and registers this layout as its listener. Each progress and result callback only logs.
 */
package com.elraro.setting.generalsetting.ui;

import android.content.Context;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.generalsetting.func.ScreenSaverFunc;

public class SetScreenSaverLayout extends GeneralSettingBaseLayout implements ScreenSaverFunc.ScreenSaverFuncListener {
    private Context context;

	public SetScreenSaverLayout(Context context) {
		super(context);
		this.context = context;
		// Opaque green ARGB fill for the whole layout.
		setBackgroundColor(0xFF00FF00);
	}

	@Override
	public void update(BaseUIData data) {
	    // The data argument is ignored. Every update call starts a new setup run through the
	    // shared instance.
	    ScreenSaverFunc.getInstance(context, this).startSetScreenSaver();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

    @Override
    public void onExternalDeviceExist(boolean isExist) {
        Debugger.d("onExternalDeviceExist : " + isExist);
    }

    @Override
    public void onScreenSaverFolderExist(boolean isExist) {
        Debugger.d("onScreenSaverFolderExist : " + isExist);
    }

    @Override
    public void onScreenSaverImageExist(boolean isExist, int num) {
        // Only the flag is logged. The image count num is not used.
        Debugger.d("onScreenSaverImageExist : " + isExist);
    }

    @Override
    public void onScreenSaverSetUpdate(String imageName) {
        Debugger.d("onScreenSaverSetUpdate : " + imageName);
    }

    @Override
    public void onScreenSaverSetSuccess(int num) {
        Debugger.d("onScreenSaverSetSuccess : " + num);
    }

    @Override
    public void onScreenSaverSetFail() {
        Debugger.d("onScreenSaverSetFail : ");
    }

}
