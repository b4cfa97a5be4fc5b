/*
 * Shows an app update prompt and installs the package described by the LoaderAppParams decoded
 * from the params extra, finishing at once when none arrive. A click on the layout either starts
 * installApp (INSTALL or REINSTALL) or launches the installed app (INSTALLED). SkyAppService
 * reports the outcome through the install listener. Each status change is posted, with the status
 * ordinal in arg1, to a main-looper handler that decodes it into viewType and redraws the layout.
 * The installing flag blocks Back from the click until a finished or failed callback arrives.
 */
package com.elraro.setting.systemupgradesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.app.SkyAppService;
import com.elraro.loader.LoaderAppParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.systemupgradesetting.ui.LoaderAppLayout;
import com.elraro.setting.systemupgradesetting.ui.LoaderButtonView;
import com.elraro.setting.ui.component.SettingBaseLayout;

public class AppUpgradeActivity extends BaseActivity implements
		LoaderButtonView.ILoaderOnClick, SkyAppService.AppInstallListener {
	
	private SettingBaseLayout mLayout;
	private LoaderAppLayout loadLayout;
	private LoaderAppParams params;
	
	private SkyAppService appService;
	/**
	 * The only message id the handler acts on; arg1 carries a LoaderViewStatus ordinal.
	 */
	private final int MSG_ID_UPDATE_UI = 952741;
	/**
	 * Decides what onClick does, and is rewritten by the handler after each posted status.
	 */
	private LoaderViewStatus viewType = LoaderViewStatus.INSTALL;
	private boolean installing = false;

    @Override
    public void onCmdConnectorInit() {
        super.onCmdConnectorInit();
        // Replays loader requests that were queued before the IPC connector was ready.
        LoaderApiProxy.init(this);
    }
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appService = SkyAppService.getSkyAppService(this);
		// Registered before any install starts, so the finished and failed callbacks reach this
		// activity.
		appService.setInstallListener(this);
		byte[] paramsBytes = getIntent().getByteArrayExtra("params");
		if(paramsBytes != null && paramsBytes.length > 0) {
			params = new LoaderAppParams(paramsBytes);
		}
		if(params == null) {
			// nothing to install without the app's params
			finish();
			return;
		}
		// A view type missing from the params falls back to INSTALL.
		viewType = (params.viewType == null) ? LoaderViewStatus.INSTALL : params.viewType;
		Debugger.i("app update, type = " + viewType);
		
		mLayout = new SettingBaseLayout(this, getResources().getString(R.string.app_update_title), false);
		setContentView(mLayout);
		
		loadLayout = new LoaderAppLayout(this, viewType);
		loadLayout.setOnClickListener(this);
		loadLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mLayout.setContentView(loadLayout);
		
		Debugger.i("app update, description = " + params.description);
		loadLayout.setContent(params.description);
		Debugger.i("app update, pkgName = " + params.pkgName);
		loadLayout.setTitle(params);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		Debugger.i("MMMMM onHandler(), cmd = " + cmd);
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick() {
		Debugger.i("onClick, viewType = " + viewType);
		if(viewType == LoaderViewStatus.INSTALL || viewType == LoaderViewStatus.REINSTALL) {
			installing = true;
			loadLayout.startInstall();
			// Shows CHECK while the installer runs; INSTALLED or REINSTALL replaces it when the
			// listener fires.
			updateView(MSG_ID_UPDATE_UI, LoaderViewStatus.CHECK.ordinal());
			appService.installApp(params.absPath, true);
		} else if(viewType == LoaderViewStatus.INSTALLED) {
			// Null when the package has no launch activity; the screen finishes either way.
			Intent intent = getPackageManager().getLaunchIntentForPackage(params.pkgName);
			if(intent != null) {
				startActivity(intent);
			}
			finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back is blocked while an install is running
		if(keyCode == KeyEvent.KEYCODE_BACK && installing) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Bound to the main looper, so install callbacks can update the layout from whatever thread
	 * they arrive on.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_ID_UPDATE_UI:
				// Converts the ordinal back to a status. For example, REINSTALL.ordinal() yields
				// REINSTALL, so the next click retries the install.
				viewType = LoaderUtils.getViewType(msg.arg1);
				Debugger.e("uiHandler, handlerMessage(), type = " + String.valueOf(viewType));
				loadLayout.updateView(viewType);
				break;
			default:
				break;
			}
		}
		
	};
	
	private void updateView(int id, int arg1) {
		Message msg = Message.obtain();
		msg.what = id;
		msg.arg1 = arg1;
		uiHandler.sendMessage(msg);
	}


	@Override
	public void OnInstallFinished(String url, String packageName) {
		Debugger.e("OnInstallFinished , url = " + url);
		installing = false;
		updateView(MSG_ID_UPDATE_UI, LoaderViewStatus.INSTALLED.ordinal());
	}


	@Override
	public void OnInstallFailed(String url, int errorCode) {
		Debugger.e("OnInstallFinished , url = " + url);
		installing = false;
		// A failure switches the view to REINSTALL and lets Back through again.
		updateView(MSG_ID_UPDATE_UI, LoaderViewStatus.REINSTALL.ordinal());
	}
	
}
