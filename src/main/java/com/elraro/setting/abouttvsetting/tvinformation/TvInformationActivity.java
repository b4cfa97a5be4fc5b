/*
 * Builds the information view with this activity as its listener, fills it once from the shared
 * data helper after setting it as the content, and finishes on BACK.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import android.os.Bundle;
import android.view.KeyEvent;

import com.elraro.setting.framework.BaseActivity;

/**
 * The TV information page: the two columns of groups of TvInformationDataHelper; BACK closes it.
 */
public class TvInformationActivity extends BaseActivity implements TvInfomationView.ITvInfomationView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TvInfomationView view = new TvInfomationView(this, this);
		setContentView(view);
		// The data comes from the helper's single shared instance and is passed in only after the
		// view is the content.
		view.updateTvInfoData(TvInformationDataHelper.getInstance().getTvInfoData());
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Any other key is reported as not handled.
		return false;
	}
}
