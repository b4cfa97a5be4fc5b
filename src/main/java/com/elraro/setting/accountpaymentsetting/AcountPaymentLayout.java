/*
 * Fills its parent with a vertical, centred layout holding one text view that says the account and
 * payment feature is still in development, with a text size of 100 divided by
 * SettingConfig.getDpiDiv().
 */
package com.elraro.setting.accountpaymentsetting;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.conf.SettingConfig;

public class AcountPaymentLayout extends LinearLayout {

	public AcountPaymentLayout(Context context) {
		super(context);
		
		setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) );
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		
		TextView tv = new TextView(context);
		tv.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) );
		
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize( 100.0F / SettingConfig.getDpiDiv());
		
		tv.setText("账户与支付功能开发中......");
		addView(tv);
		
	}
}
