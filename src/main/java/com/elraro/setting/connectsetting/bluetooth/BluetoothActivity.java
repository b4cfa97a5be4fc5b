/*
 * Shows the Bluetooth settings screen as a full-window activity. It builds a BluetoothSettingsEx
 * view titled with a string resource and makes it the content view. Resume, pause and destroy are
 * passed on to that view so its work follows the activity lifecycle.
 */
package com.elraro.setting.connectsetting.bluetooth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.elraro.setting.R;
import com.elraro.setting.connectsetting.bluetooth.ext.BluetoothSettingsEx;
import com.elraro.setting.framework.BaseActivity;

public class BluetoothActivity extends BaseActivity {
	BluetoothSettingsEx settingsEx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingsEx = new BluetoothSettingsEx(this, getResources().getString(R.string.SKY_CFG_TV_BLUETOOTH_SETTING));
		setContentView(settingsEx);
        // The window size is set after the content view is installed, so the settings view fills
        // the whole screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        preferences = this.getPreferences(MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		settingsEx.resume();
	}

    @Override
    protected void onPause() {
        super.onPause();
        settingsEx.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingsEx.destory();
    }

    private SharedPreferences preferences = null;

}
