/*
 * Builds the app-update panel: a fixed-size frame, placed by scaled margins, holds an info header,
 * a description panel and a button bar centred at the bottom. The constructor creates the frame,
 * fills it through initView, and then routes the button bar's up/down key callbacks into the
 * description panel so that D-pad presses scroll its text. The public methods forward to the child
 * views, and startInstall and stopInstall switch the button to the CHECK or INSTALLED state.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elraro.loader.LoaderAppParams;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.conf.SettingConfig;

public class LoaderAppLayout extends LoaderViewBase {
	private LoaderInfoView infoView;
	private LoaderDescView descView;
	private LoaderButtonView buttonView;
	
	private FrameLayout rootLayout;
	private LoaderViewStatus curType;

	public LoaderAppLayout(Context context) {
		this(context, LoaderViewStatus.CHECK);
	}


	public LoaderAppLayout(Context context, LoaderViewStatus viewType) {
		super(context);
		this.context = context;
		this.curType = viewType;
		

		// 根布局
		rootLayout = new FrameLayout(context);
		FrameLayout.LayoutParams rootLayout_p = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1024), SettingConfig.getResolutionValue(720));
		rootLayout_p.leftMargin = SettingConfig.getResolutionValue(440);
		rootLayout_p.topMargin = SettingConfig.getResolutionValue(220);
		rootLayout.setLayoutParams(rootLayout_p);
		addView(rootLayout);
		
		// Must run after rootLayout exists and before the listener wiring below, because
		// buttonView and descView stay null until initView has created them.
		initView();
		
		buttonView.setOnKeyDownListener(descView);
	}
	
	private void initView() {
		// title view
		infoView = new LoaderInfoView(context, true);
		rootLayout.addView(infoView);
		
		// desc view
		descView = new LoaderDescView(context, true, LoaderParams.UpdateType.App);
		rootLayout.addView(descView);
		
		// button view
		buttonView = new LoaderButtonView(context, curType);
		FrameLayout.LayoutParams buttonView_p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonView_p.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		buttonView.setLayoutParams(buttonView_p);
		rootLayout.addView(buttonView);
	}
	
	public void updateView(LoaderViewStatus tmpType) {
		buttonView.update(tmpType);
	}
	
	public void setOnClickListener(LoaderButtonView.ILoaderOnClick listener) {
		buttonView.setOnClickListener(listener);
	}
	
	public void setTitle(LoaderAppParams params) {
		infoView.setPackage(params);
	}
	
	public void setContent(String content) {
		descView.setContent(content);
	}
	
	public void startInstall() {
		buttonView.update(LoaderViewStatus.CHECK);
	}
	
	public void stopInstall() {
		buttonView.update(LoaderViewStatus.INSTALLED);
	}
}
