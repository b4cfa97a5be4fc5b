/*
 * Shows a factory-reset confirmation panel with a tip, a checkbox for also deleting apps, and
 * Reset and Cancel buttons, all placed at fixed design coordinates scaled by resolution and DPI
 * divisors. A single MyFocusFrame moves onto whichever control has focus, and the three view ids
 * tie focus navigation, highlighting and click dispatch together. Pressing Reset calls
 * RecoverySystemFunc, with or without app deletion depending on the checkbox, then hides the panel
 * and shows a loading dialog. A broadcast receiver registered in the constructor later switches
 * that dialog's text to the finish message, and update makes the panel visible again.
 */
package com.elraro.setting.generalsetting.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.SkyBTConstants;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.generalsetting.func.RecoverySystemFunc;
import com.elraro.setting.ui.component.SettingLoadingDialog;
import com.elraro.setting.utils.ResourceUtils;

public class RecoveryLayout extends GeneralSettingBaseLayout {
	
	/**
	 * View ids for the checkbox, Reset and Cancel. They serve both as targets for
	 * setNextFocusUpId/DownId and as the keys the click and focus listeners switch on, so the
	 * three values must stay distinct.
	 */
	private final static int CHECKID = 1;
	private final static int RESETID = 2;
	private final static int CANCELID = 3;
	
	private FrameLayout mainLayout;
	private MyFocusFrame focusView;
	
	/**
	 * Design pixel values in this class are divided by div for sizes and margins and by disDiv for
	 * text sizes, so a width written as 1068 becomes 1068 / div on screen.
	 */
	private float div = SettingConfig.getResolutionDiv();
	private float disDiv = SettingConfig.getDpiDiv();
	private Context mContext;
	private RelativeLayout contentLayout;
	private ImageView bgView;
	private TextView recoverTip;
	private Button btnReset;
	private Button btnCancel;
	private TextView checkTextView;
	private ImageView checkImageViewBg;
	private ImageView checkImageView;
	private SettingLoadingDialog skyLoadingView;
	private Receiver receiver;
	
	/**
	 * Mirrors the checkbox. Each click on the check view toggles it, and handBtn reads it to
	 * choose which reset call to make.
	 */
	private boolean isDelApp = false;
	/**
	 * Vertical offset added to the background, the content block and the checkbox focus rectangle,
	 * which keeps all three aligned. For example, with a div of 2 the content top is (122 + 172) /
	 * 2 = 147.
	 */
	private int ChangeHeight = 172;
	
	public RecoveryLayout(Context context) {
		super(context);
		mContext = context;
		receiver = new Receiver();
		// Listens for the recovery-finish action so the loading dialog's text can change once the
		// reset reports completion.
		context.registerReceiver(receiver, new IntentFilter("com.obbetia.broadcast.recovery.finish"));
		skyLoadingView = new SettingLoadingDialog(context);
		// Installs the key listener that swallows key-down events while the loading dialog is up.
		skyLoadingView.setOnKeyListener(dialogListener);
		skyLoadingView.setText(mContext.getResources().getString(R.string.SKY_CFG_RECOVER_LOADING));
		// initLayout must run first because it creates mainLayout, focusView and contentLayout,
		// which initContentLayout fills and refers to.
		initLayout();
		initContentLayout();
	}
	private void initLayout(){
		// The frame is not focusable itself. It is only moved and resized by the focus listeners
		// to highlight the focused control.
		focusView = new MyFocusFrame(mContext, SettingConfig.getResolutionValue(47));
		focusView.setFocusable(false);
		focusView.needAnimtion(true);
		focusView.setAnimDuration(50L);
		focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		
		FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(394), 
				SettingConfig.getResolutionValue(166));
		focusParams.leftMargin = SettingConfig.getResolutionValue(944);
		focusParams.topMargin = SettingConfig.getResolutionValue(580);
		focusView.setLayoutParams(focusParams);
		focusView.setFocusableInTouchMode(false);
		
		mainLayout = new FrameLayout(mContext);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Content block of 1068 by 500 design pixels, inset at left 427 inside the 1234-wide
		// background that starts at 344, so it sits 83 design pixels in from the background's left
		// edge.
		FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams((int)(1068 / div),(int)(500 / div));
		contentLp.topMargin = (int)((122 + ChangeHeight) / div);
		contentLp.leftMargin = (int)(427 / div);

		contentLayout = new RelativeLayout(mContext);
		
		bgView = new ImageView(mContext);
		bgView.setBackgroundResource(R.drawable.ui_sdk_dialog_bg);
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams((int)(1234 / div),(int)(666 / div));
		bgParams.leftMargin = (int)(344 / div);
		bgParams.topMargin = (int)((39 + ChangeHeight)/ div);

		// Order of addView sets drawing order: background at the bottom, the focus frame above it,
		// and the content with the buttons on top.
		mainLayout.addView(bgView,bgParams);
		mainLayout.addView(focusView);
		mainLayout.addView(contentLayout, contentLp);
		this.addView(mainLayout);
	}
	
	@SuppressLint("NewApi") 
	private void initContentLayout(){
		recoverTip = new TextView(mContext);
		recoverTip.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
		recoverTip.setTextSize(40 / disDiv);
		recoverTip.setText(ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_TIP"));
		RelativeLayout.LayoutParams recoverTipLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		recoverTipLp.topMargin = (int)(88 / div);
		recoverTipLp.leftMargin = (int)(110 / div);
		contentLayout.addView(recoverTip, recoverTipLp);
		
		btnReset = new Button(mContext);
		btnReset.setTextSize(36 / disDiv);
		btnReset.setGravity(Gravity.CENTER);
		// Up from Reset goes to the checkbox. Unlike Cancel, Reset keeps the default Button
		// background until its first focus change swaps it.
		btnReset.setId(RESETID);
		
		btnReset.setFocusable(true);
		btnReset.setFocusableInTouchMode(true);
		btnReset.setNextFocusUpId(CHECKID);
		btnReset.setOnClickListener(onClickListener);
		btnReset.setOnFocusChangeListener(btnOnFocusChangeLis);
		btnReset.setText(ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_RESET"));
		btnReset.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
		RelativeLayout.LayoutParams btnResetLp = new RelativeLayout.LayoutParams(
				(int)(300 / div), (int)(72 / div));
		btnResetLp.topMargin = (int)(355 / div);
		btnResetLp.leftMargin = (int)(206 / div);
		contentLayout.addView(btnReset, btnResetLp);
		
		btnCancel = new Button(mContext);
		btnCancel.setBackground(null);
		btnCancel.setTextSize(36 / disDiv);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setId(CANCELID);
		
		btnCancel.setFocusable(true);
		btnCancel.setFocusableInTouchMode(true);
		btnCancel.setNextFocusUpId(CHECKID);
		btnCancel.setOnClickListener(onClickListener);
		btnCancel.setOnFocusChangeListener(btnOnFocusChangeLis);
		btnCancel.setText(ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_CANCEL"));
		btnCancel.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
		RelativeLayout.LayoutParams btnCancelLp = new RelativeLayout.LayoutParams(
				(int)(300 / div), (int)(72 / div));
		btnCancelLp.topMargin = (int)(355 / div);
		btnCancelLp.leftMargin = (int)(564 / div);
		contentLayout.addView(btnCancel, btnCancelLp);
		
		checkTextView = new TextView(mContext);
		checkTextView.setTextSize(32 / disDiv);
		checkTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_40));
		checkTextView.setText(ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_DELAPP_TIP1"));
		RelativeLayout.LayoutParams checkTextViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkTextViewLp.leftMargin = (int)(172 / div);
		checkTextViewLp.topMargin= (int)(223/ div);
		contentLayout.addView(checkTextView, checkTextViewLp);
		
		TextView checkTVTip2 = new TextView(mContext);
		checkTVTip2.setTextSize(32 / disDiv);
		checkTVTip2.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_40));
		checkTVTip2.setText(ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_DELAPP_TIP2"));
		RelativeLayout.LayoutParams checkTVTip2Lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		checkTVTip2Lp.leftMargin = (int)(172 / div);
		checkTVTip2Lp.topMargin= (int)(275/ div);
		contentLayout.addView(checkTVTip2, checkTVTip2Lp);
		
		checkImageViewBg = new ImageView(mContext);
		checkImageViewBg.setFocusable(true);
		checkImageViewBg.setFocusableInTouchMode(true);
		// This 40-pixel square is the focusable, clickable checkbox. checkImageView is only the
		// tick drawn over it.
		checkImageViewBg.setId(CHECKID);
		checkImageViewBg.setNextFocusDownId(RESETID);
		checkImageViewBg.setOnClickListener(onClickListener);
		checkImageViewBg.setOnFocusChangeListener(onFocusChangeListener);
		checkImageViewBg.setBackgroundResource(R.drawable.check_bg);
		RelativeLayout.LayoutParams checkImageViewBgLp = new RelativeLayout.LayoutParams(
				(int)(40 / div), (int)(40 / div));
		checkImageViewBgLp.topMargin = (int)(225 / div);
		checkImageViewBgLp.leftMargin = (int)(115 / div);
		contentLayout.addView(checkImageViewBg, checkImageViewBgLp);
		
		checkImageView = new ImageView(mContext);
		checkImageView.setBackgroundResource(R.drawable.show_dialog_ok);
		// Starts hidden to match isDelApp starting false.
		checkImageView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams checkImageViewLp = new RelativeLayout.LayoutParams(
				(int)(26 / div), (int)(26 / div));
		checkImageViewLp.topMargin= (int)(232/ div);
		checkImageViewLp.leftMargin = (int)(124 / div);
		contentLayout.addView(checkImageView, checkImageViewLp);
		
		
		// Deferred with post so it runs after the constructor finishes and the queued layout work
		// runs, letting the frame start at Cancel's position.
		btnCancel.post(new Runnable() {
			@Override
			public void run() {
				focusView.initStarPosition(btnCancel);
			}
		});
	}
	
	OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case CHECKID:
				// The rectangle is in mainLayout coordinates: left 462 and top 288 + ChangeHeight
				// lie just outside the content origin at 427 and 122 + ChangeHeight, so the frame
				// wraps the checkbox and both tip lines.
				if(hasFocus){
					focusView.changeFocusPos(
							(int) (462/div),// left
							(int) ((288 + ChangeHeight) / div), //top
							(int) (534/div), // width
							(int) (160/div)); // height
				}
				break;

			default:
				break;
			}
		}
	};
	
	OnClickListener onClickListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case CHECKID:
				// The tick's visibility follows the flag on each click, so repeated clicks
				// alternate between visible and invisible.
				isDelApp = !isDelApp;
				if (isDelApp) {
					checkImageView.setVisibility(View.VISIBLE);
				}else {
					checkImageView.setVisibility(View.INVISIBLE);
				}
				break;
			case RESETID:
				handBtn(RESETID);
				break;
			case CANCELID:
				handBtn(CANCELID);
				break;
			default:
				break;
			}
		}
	};
	
	DialogInterface.OnKeyListener dialogListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Returning true for every key-down consumes it, so Back and other keys cannot act on
			// the loading dialog while the reset runs. Key-up events return false and pass on.
			return event.getAction() == KeyEvent.ACTION_DOWN;
		}
	};
	
	OnFocusChangeListener btnOnFocusChangeLis = new OnFocusChangeListener(){

		@SuppressLint("NewApi")
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Debugger.d(SkyBTConstants.TAG, "name view focus change, hasfocus: " + hasFocus);

			// A focused button drops its background and uses full white text, so only the moving
			// frame marks it. Losing focus restores the unfocused drawable and 70% white text.
			if(hasFocus){ // get focus
				if(v.getId() == RESETID){
					focusView.changeFocusPos(v);
					btnReset.setBackground(null);
					btnReset.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				}else if (v.getId() == CANCELID) {
					focusView.changeFocusPos(v);
					btnCancel.setBackground(null);
					btnCancel.setTextColor(mContext.getResources().getColor(R.color.setting_text_white));
				}
			}else{
				if(v.getId() == RESETID){
					btnReset.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
					btnReset.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
				}else if (v.getId() == CANCELID) {
					btnCancel.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
					btnCancel.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
				}
			}
		}
	};
	
	/**
	 * Runs for Reset and Cancel clicks only. The checkbox state is read here, at click time.
	 */
	private void handBtn(int id){
		Debugger.i("Setting_tjs", "hand btn id:"+id+",delapp:"+isDelApp);
		if (id == RESETID) {
			if (isDelApp) {
				// Only one of the two reset calls is made, chosen by the checkbox.
				RecoverySystemFunc.getInstance().resetSystemAndDelApp();
			}else {
				RecoverySystemFunc.getInstance().resetSystem();
			}
			
			// hide the dialog and show the loading view while resetting
			mainLayout.setVisibility(View.INVISIBLE);
			skyLoadingView.show();
			
		}else if (id == CANCELID) {
			// Cancel makes no reset call. It only passes null to the base class's onSetUIData.
			onSetUIData(null);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Whenever the window regains focus, focus goes to Cancel, so the default action is the
		// one that does not reset.
		if (hasWindowFocus) {
			btnCancel.requestFocus();
		}
		Debugger.i("Setting_tjs", "recover has focus:"+hasWindowFocus);
	}
	
	@Override
	public void update(BaseUIData data) {
		// Undoes the INVISIBLE that handBtn sets. The data argument is not read.
		mainLayout.setVisibility(View.VISIBLE);
	}
	
	class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// On a match only the dialog text changes. The loading dialog stays shown and the
			// panel stays hidden.
			if (intent.getAction().equalsIgnoreCase("com.obbetia.broadcast.recovery.finish")) {
				Debugger.i("Setting_tjs", "recover fisinsh");
				skyLoadingView.setText(mContext.getResources().getString(R.string.SKY_CFG_RECOVER_FINISH));
			}
		}
		
	}

}
