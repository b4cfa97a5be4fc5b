/*
 * Asks for confirmation before resetting picture and sound settings. The confirm dialog appears
 * only after both onCreate and the command connector are ready. Confirming swaps it for a loading
 * view and starts a worker thread that writes the two reset switches, waits three seconds and
 * sends message 1 to a main-thread handler, which stops the animation and finishes. Cancel or Back
 * finishes without writing anything.
 */
package com.elraro.setting.picturesoundsetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyDialogView;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.ui.component.SettingLoadingView;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCSwitchSetData;

import java.util.concurrent.atomic.AtomicBoolean;

public class ResetPictureSoundActivity extends BaseActivity implements
		SkyDialogView.OnDialogOnKeyListener {
	private SkyDialogView dialogView;
	SettingLoadingView loadingDialog;
	private LinearLayout mLayout;
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new LinearLayout(ResetPictureSoundActivity.this);
		mLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		mLayout.setGravity(Gravity.CENTER);
		setContentView(mLayout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		bOnCreated.set(true);

		// Whichever of onCreate and onCmdConnectorInit runs second sees both flags set and shows
		// the dialog.
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			updateUI();
		}
	}
	
	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		if (bOnCreated.get() && bCmdConnectorInited.get()) {
			updateUI();
		}
	}
	
	/**
	 * Bound to the main looper so the worker thread's message is handled on the UI thread, where
	 * views may be touched.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (loadingDialog != null) {
					loadingDialog.stopAnim();
					// Clearing dialogView keeps the finish() override from dismissing a dialog
					// already removed from the layout.
					dialogView = null;
					loadingDialog = null;
				}
				finish();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Drops a pending message 1 so a reset that ends after destruction does not call finish
		// again.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	private void updateUI() {
		// The null check keeps a repeated call from adding a second dialog; show() still runs each
		// time.
		if (dialogView == null) {
			dialogView = new SkyDialogView(this, true);
			dialogView.setOnDialogOnKeyListener(this);
			dialogView.setBtnString(
					ResourceUtils.getText(ResetPictureSoundActivity.this, R.string.SKY_CFG_TV_ENSURE),
					ResourceUtils.getText(ResetPictureSoundActivity.this, R.string.SKY_CFG_TV_CANCEL));
			dialogView
					.setTipsString(
							ResourceUtils.getText(ResetPictureSoundActivity.this,R.string.SKY_CFG_TV_PICTURE_SOUND_RESET_TIPS),
							null);
			mLayout.addView(dialogView);
		}

		dialogView.show();
	}

	@Override
	public void finish() {
		if (dialogView != null) {
			dialogView.dismiss();
		}
		super.finish();
	}

	@Override
	public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only non-UP events are handled here, and they report false; UP events return true.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// finish() then falls through to default, which only breaks.
				finish();
			default:
				break;
			}
			ret = false;
		}
		return ret;
	}

	@Override
	public void onFirstBtnOnClickEvent() {
		Debugger.d("onFirstBtnOnClickEvent");
		if(loadingDialog==null){
			loadingDialog = new SettingLoadingView(this);
		}
		mLayout.removeAllViews();
		mLayout.addView(loadingDialog);
		loadingDialog.setText(ResourceUtils.getText(
				ResetPictureSoundActivity.this,
				R.string.SKY_CFG_TV_PICTURE_SOUND_RESET_ING));
		loadingDialog.startAnim();

		// The writes and the wait run off the main thread so the loading animation keeps running.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//图像设置部分
				TCSwitchSetData data = new TCSwitchSetData();
				data.setName("SKY_CFG_TV_RESET_PICTURE_SETS");
				data.setOn(true);
				SystemData.getInstance().setData(data);
				//声音设置部分
				TCSwitchSetData data1 = new TCSwitchSetData();
				data1.setName("SKY_CFG_TV_RESET_SOUND_SETS");
				data1.setOn(true);
				SystemData.getInstance().setData(data1);
				
				try {
					// A fixed three-second wait before closing, however long the writes took; an
					// interrupt is only printed, and the message is still sent.
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mHandler.sendEmptyMessage(1);
			}

		}, "ResetPictureSoundThread").start();

	}

	@Override
	public void onSecondBtnOnClickEvent() {
		Debugger.d("onSecondBtnOnClickEvent");
		// Cancel finishes without writing either reset switch.
		finish();
	}

}
