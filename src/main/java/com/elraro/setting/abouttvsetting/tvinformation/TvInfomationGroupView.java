package com.elraro.setting.abouttvsetting.tvinformation;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

/**
 * One group of the TV information page: its title, then one line per value.
 */
public class TvInfomationGroupView extends LinearLayout {
	private Context context;

	public TvInfomationGroupView(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(false);
		setPadding(0, 0, 0, SettingConfig.getResolutionValue(30));
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Replaces what the group shows with d's title and values; a null value list shows the title alone. */
	public void updateGroup(TvInformationItemData d) {
		removeAllViews();
		if (d == null) {
			return;
		}
		MarqueeTextView title = newLine(d.key);
		title.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
		addView(title);
		if (d.values != null) {
			for (String value : d.values) {
				addView(newLine(value));
			}
		}
	}

	/** Margins of the group inside its column. */
	public void setGroupMargin(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		setLayoutParams(lp);
	}

	private MarqueeTextView newLine(String text) {
		MarqueeTextView tv = new MarqueeTextView(context);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setTextSize(30.0f / SettingConfig.getDpiDiv());
		tv.setTextColor(0xFFFFFFFF);
		tv.setPadding(0, SettingConfig.getResolutionValue(7), 0, SettingConfig.getResolutionValue(7));
		tv.setText(text);
		return tv;
	}
}
