/*
 * Translucent full-screen update prompt built from LoaderParams, or LoaderAppParams for app
 * updates, decoded from the params extra. FORCE updates show a countdown view, swallow every key,
 * and ask the loader to install from the countdown callback. Other updates show a two-button
 * dialog. The first button opens AppUpgradeActivity for apps; otherwise it asks the loader to
 * install or opens the system upgrade screen. The second button, or Back, sends a cancel through
 * LoaderApiProxy. Loader calls made before onCmdConnectorInit are queued by LoaderApiProxy, and
 * onDestroy discards any still pending.
 */
package com.elraro.setting.systemupgradesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.ipc.SkyActivity;
import com.obbetia.ui.api.SkyDialogView;
import com.elraro.loader.LoaderAppParams;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.SystemUpgradeSetting;
import com.elraro.setting.systemupgradesetting.ui.LoaderCountdownView;

public class LoaderFloatActivity extends SkyActivity implements 
			SkyDialogView.OnDialogOnKeyListener, LoaderCountdownView.ILoaderCountdownView{
	
    private LoaderParams params;
    private LoaderParams.UpdateType updateType;
	private LoaderViewStatus viewType;
	private LoaderParams.UpdateHandlerType handlerType;
	private SkyDialogView dialogView;
	private FrameLayout rootLayout;
	private LoaderCountdownView countdownView;
	
	private String versionStr;
	private String appName;

	@Override
	public void onCmdConnectorInit() {
		System.out.println(">>>onCmdInit = " + System.currentTimeMillis());
		// Replays loader requests made before the connector was ready, such as a cancel or install
		// from an early click.
		LoaderApiProxy.init(this);
		Debugger.i("LoaderFloatUIActivity, onCmdConnectorInit(), time = " + System.currentTimeMillis());
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("+++onCreate  = " + System.currentTimeMillis());
    	setTheme(R.style.Theme_Setting_Translucent);
        // Must run before the views are built, because handlerType picks the countdown or the
        // dialog and the tips need viewType and updateType.
        getDataFromIntent();
    	rootLayout = new FrameLayout(this);
    	rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	setContentView(rootLayout);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	FrameLayout.LayoutParams dialogView_p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	dialogView_p.gravity = Gravity.CENTER;
        
		Debugger.i(" ------ handler type = " + handlerType);
		if(handlerType == LoaderParams.UpdateHandlerType.FORCE) {
			countdownView = new LoaderCountdownView(this, getVersionStr());
			countdownView.setLayoutParams(dialogView_p);
			countdownView.setListener(this);
			rootLayout.addView(countdownView);
		} else {
	    	dialogView = new SkyDialogView(this, true);
			dialogView.setOnDialogOnKeyListener(this);
	        dialogView.setBtnString(getResources().getString(R.string.now_update), getResources().getString(R.string.upgrade_button_cancel));
	        String[] tips = getTipsString();
	        dialogView.setTipsString(tips[0], tips[1]);
	        dialogView.show();
	        dialogView.setLayoutParams(dialogView_p);
			rootLayout.addView(dialogView);
		}
		Debugger.i("LoaderFloatUIActivity, onCreate(), time = " + System.currentTimeMillis());
		LoaderUtils.submitLog(getClass().getSimpleName(), "onCreate", "", getTypeString());
    }
    
    /**
     * Leaves every field null when the extra is missing, which leads to the dialog with the
     * non-install tips.
     */
    private void getDataFromIntent() {
        byte[] bytes = getIntent().getByteArrayExtra("params");
        if(bytes != null && bytes.length > 0) {
            params = new LoaderParams(bytes);
            Debugger.i("float params = " + params);
            viewType = params.viewType;
            versionStr = params.version;
            handlerType = params.handlerType;
            updateType = params.updateType;
            if(updateType == LoaderParams.UpdateType.App) {
            	// App updates are decoded a second time as LoaderAppParams to get the app name.
            	// params then holds that subclass, which onFirstBtnOnClickEvent forwards.
            	params = new LoaderAppParams(bytes);
            	LoaderAppParams appParams = (LoaderAppParams) params;
            	appName = appParams.appName;
            }
        }
        
    }
    
  private String getTypeString() {
  	return (viewType == null) ? "" : viewType.toString();
  }

    /**
     * Index 0 is the title and index 1 the detail line. An INSTALL for an app names the app and
     * the version, and an INSTALL for the system uses the fixed OTA strings. Any other status
     * announces a new system version.
     */
    private String[] getTipsString() {
    	String[] tips = new String[2];
    	if(viewType == LoaderViewStatus.INSTALL) {
    	    if(updateType == LoaderParams.UpdateType.App) {
    	        tips[0] =  getResources().getString(R.string.app_update_detect_header) + appName + getResources().getString(R.string.app_update_detect_tail);
    	        tips[1] = getResources().getString(R.string.check_new_system_version) + getVersionStr();
    	    } else {
                tips[0] = getResources().getString(R.string.ota_update_finish);
                tips[1] = getResources().getString(R.string.ota_update_now);
    	    }
    	} else {
	        tips[0] = getResources().getString(R.string.check_new_system_title);
	        tips[1] = getResources().getString(R.string.check_new_system_version) + getVersionStr();
    	}
		return tips;
    }

	private String getVersionStr() {
		return versionStr == null ? "" : versionStr;
	}

    /**
     * Tells the loader that the prompt was dismissed for this status, then closes.
     */
    private void cancelOprate() {
    	Debugger.e(" ------------ ");
		LoaderUtils.submitLog(getClass().getSimpleName(), "cancel", "", getTypeString());
		LoaderApiProxy.cancelUi(viewType);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// forced updates swallow all keys
		return (handlerType == LoaderParams.UpdateHandlerType.FORCE) ? true : super.onKeyDown(keyCode, event); 
	}

	@Override
	public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
		boolean status = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Cancels on key down only, but returns true for both the down and up events of Back
			// and false for any other key.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				cancelOprate();
			}
			status = true;
			break;
		default:
		}
		return status;
	}

	@Override
	public void onFirstBtnOnClickEvent() {
		Debugger.i("LoaderFloatUIActivity, onClick, type = " + viewType);
        if(updateType == LoaderParams.UpdateType.App) {
    		Intent intent = new Intent(this, AppUpgradeActivity.class);
    		// Sends the params' string form as bytes; AppUpgradeActivity rebuilds LoaderAppParams
    		// from them.
    		intent.putExtra("params", params.toString().getBytes());
    		startActivity(intent);
        } else {        
    		// A system update with INSTALL status is installed directly. Any other status opens
    		// the upgrade settings and reports a DIALOG click.
    		if(LoaderViewStatus.INSTALL == viewType) {
    			LoaderApiProxy.clickButton(LoaderViewStatus.INSTALL);
    		} else {
    			Intent intent = new Intent(this, SystemUpgradeSetting.class);
    			startActivity(intent);
    			LoaderApiProxy.clickButton(LoaderViewStatus.DIALOG);
    		}
    		LoaderUtils.submitLog(getClass().getSimpleName(), "enter", "", getTypeString());
        }
		finish();
	}

	
	@Override
	public void onSecondBtnOnClickEvent() {
		Debugger.i("LoaderFloatUIActivity, onSecondBtnOnClickEvent ");
		cancelOprate();
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Drops cancel or install requests still queued because the connector never initialised,
    	// so a later init from another screen does not replay them.
    	LoaderApiProxy.resetFloatUISign();
    }

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String cmd,
			byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String cmd,
			byte[] body) {
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public void onResult(String fromtarget, String cmd, byte[] body) {
		
	}

	@Override
	public void onCountdownInstall() {
		LoaderApiProxy.clickButton(LoaderViewStatus.INSTALL);
		finish();
	}

	@Override
	public void onCountdownBack() {
		// Closes without notifying the loader, unlike the dialog's cancel path.
		finish();
	}

}
