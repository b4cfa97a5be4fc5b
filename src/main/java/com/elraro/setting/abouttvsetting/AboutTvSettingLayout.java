/*
 * Wraps the about-TV content layout in the shared setting page frame and serves as the entry point
 * for callers. addItem builds a menu row for an XML node and wires its click and back events to
 * the listener given here and its focus events to the content layout. updateData fills the
 * information rows, and obtainFocus places the initial focus.
 */
package com.elraro.setting.abouttvsetting;

import android.content.Context;
import android.widget.FrameLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.xml.MainModualXmlNode;
import com.elraro.setting.ui.component.SettingBaseLayout;

import java.util.List;

public class AboutTvSettingLayout extends SettingBaseLayout {
	private AboutTvSettingContentLayout tvInformationLayout;
	private AboutTvSettingItemLayout.AboutTvSettingItemLayoutListener listener;
	private Context context;

	public AboutTvSettingLayout(Context context, String tvInformationTitle) {
		super(context, tvInformationTitle, false);
		this.context = context;
		tvInformationLayout = new AboutTvSettingContentLayout(context);
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		tvInformationLayout.setLayoutParams(fl_lp);
		setContentView(tvInformationLayout);
	}

	public void setAboutTvSettingItemLayoutListener(
			AboutTvSettingItemLayout.AboutTvSettingItemLayoutListener lis) {
		listener = lis;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Window focus changes go straight to the content layout, which shows or hides its focus
		// frame.
		tvInformationLayout.onWindowFocusChanged(hasWindowFocus);
	}

	// 添加选项的自定义view
	public void addItem(MainModualXmlNode xmlNode) {
		AboutTvSettingItemLayout itemLayout = new AboutTvSettingItemLayout(
				context);
		// Each row copies the current listener when it is created, so the listener must be set
		// before addItem; rows added earlier keep whatever listener was set then.
		itemLayout.setAboutTvSettingItemLayoutListener(listener);
		itemLayout.setAboutTvSettingItemLayoutFocusListener(tvInformationLayout);
		itemLayout.setData(xmlNode);

		tvInformationLayout.addItemView(itemLayout);
	}

	public void obtainFocus() {
		Debugger.i("Setting_tjs","About setting layout obtainfocus");
		tvInformationLayout.initFocus();
	}

	public void updateData(List<AboutTvData> aboutTvDataList) {
		tvInformationLayout.updateUI(aboutTvDataList);
	}
}
