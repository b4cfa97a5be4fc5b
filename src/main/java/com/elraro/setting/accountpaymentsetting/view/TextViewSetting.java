/*
 * Styles a TextView as a red tip line prefixed with "* ", either in fake bold or at a scaled text
 * size; a null view is only logged.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.graphics.Color;
import android.widget.TextView;

import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;

public class TextViewSetting {
	static public void updateTipText(TextView textView, String tips) {
		if (textView != null) {
			textView.setText("* " + tips);
			textView.setTextColor(Color.RED);
			textView.getPaint().setFakeBoldText(true);
		} else {
			Debugger.e("updateTipText, TextView is null");
		}
	}
	
	static public void setTipsTextAttr(TextView textView, String tips) {
		if (textView != null) {
			textView.setText("* " + tips);

			// The size is 30 passed through SettingConfig.getDpiValue, whereas updateTipText keeps
			// the view's current size.
			textView.setTextSize(SettingConfig.getDpiValue(30));
			textView.setTextColor(Color.RED);
		} else {
			Debugger.e("updateTipText, TextView is null");
		}
	}
}
