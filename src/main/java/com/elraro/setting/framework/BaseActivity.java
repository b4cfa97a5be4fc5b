/*
 * Base screen for the settings activities. On creation and on each new intent, it reads the "from"
 * and "isInnerActivity" extras and then calls onIntentParsed for subclasses. It also registers
 * itself with TCSettingApplication, so home keys can close every registered screen at once. The
 * caller name in $from drives two behaviours: finish reopens MainActivity when MainActivity
 * started this screen, and the value "guide" makes home and shortcut keys ignored. Command
 * callbacks from SkyActivity reply with null.
 */
package com.elraro.setting.framework;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obbetia.framework.skysdk.ipc.SkyActivity;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.TCSettingApplication;
import com.elraro.setting.activity.MainActivity;
import com.elraro.setting.conf.SettingConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseActivity extends SkyActivity {

  /**
   * Name of the launching screen from the "from" extra; null when the extra is absent or after
   * cleanupFrom.
   */
  protected String $from;
  protected boolean $isInnerActivity;
  protected boolean $transparent;
  /**
   * Becomes true once onCmdConnectorInit runs and stays false until then.
   */
  protected AtomicBoolean bCmdConnectorInited = new AtomicBoolean(false);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Debugger.p("BaseActivity onCreate()");
    // The window is sized from a 1920x1080 base through SettingConfig.getResolutionValue; this
    // runs before setResolutionAndDpiDiv below.
    getWindow().setLayout(SettingConfig.getResolutionValue(1920),
        SettingConfig.getResolutionValue(1080));
    Intent intent = super.getIntent();
    if (intent != null) {
      $transparent = intent.getBooleanExtra("transparent", false);
    }
    // The theme is applied before super.onCreate so the translucent style is in place when the
    // window is set up. The extra is read only here, not in onNewIntent.
    if ($transparent) {
      setTheme(R.style.Theme_Setting_Translucent);
    }
    super.onCreate(savedInstanceState);

    // set the resolution div param.
    SettingConfig.setResolutionAndDpiDiv(this.getApplicationContext());

    // Parse Intent.
    innerParseIntent(getIntent());

    // Registration lets finishAllActivity close this screen when a home key is pressed in any
    // registered activity.
    Application app = getApplication();
    if (app instanceof TCSettingApplication) {
      ((TCSettingApplication) app).registerActivity(this);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    Debugger.p("BaseActivity onNewIntent()");
    super.onNewIntent(intent);
    // Re-parsing replaces $from, so finish and key handling follow the latest caller.
    innerParseIntent(intent);
  }

  private void innerParseIntent(Intent intent) {
    if (intent != null) {
      $from = intent.getStringExtra("from");
      $isInnerActivity = intent.getBooleanExtra("isInnerActivity", false);
      Debugger.d("Activity CALLED BY :  " + $from + ", isInnerActivity : " + $isInnerActivity);
    }
    // This is called even when the intent is null, so overrides must accept null.
    onIntentParsed(intent);
  }

  protected void onIntentParsed(Intent intent) {

  }

  @Override
  protected void onPause() {
    Debugger.p("BaseActivity onPause()");
    super.onPause();
  }

  @Override
  protected void onResume() {
    Debugger.p("BaseActivity onResume()");
    super.onResume();
  }

  @Override
  protected void onStart() {
    Debugger.p("BaseActivity onStart()");
    super.onStart();
  }

  @Override
  protected void onStop() {
    Debugger.p("BaseActivity onStop()");
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    Debugger.p("BaseActivity onDestroy()");
    super.onDestroy();
  }
  
  @Override
  protected void onRestart() {
      Debugger.p("BaseActivity onRestart()");
      super.onRestart();
  }

  @Override
  public void onLowMemory() {
    Debugger.p("BaseActivity onLowMemory()");
    super.onLowMemory();
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
  }

  @Override
  public void finish() {
    Debugger.p("BaseActivity finish ##");
    // Only a MainActivity caller triggers the relaunch. The new intent marks MainActivity as
    // reopened from this class, and this screen still finishes afterwards.
    if ($from != null) {
      if ($from.equals(MainActivity.class.getName())) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("from", this.getClass().getName());
        intent.putExtra("isInnerActivity", true);
        this.startActivity(intent);
      }
    }
    super.finish();
  }

  /**
   * Clearing $from stops finish from reopening MainActivity and ends the guide-mode key blocking.
   */
  public void cleanupFrom() {
    Debugger.p("BaseActivity cleanupFrom");
    $from = null;
  }

  /**
   * These command callbacks accept every request and return null; subclasses override the ones
   * they handle.
   */
  @Override
  public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
    return null;
  }

  @Override
  public void onResult(String fromtarget, String cmd, byte[] body) {
  }

  @Override
  public String getCmdClassName() {
    // Reports the runtime subclass name, so each subclass identifies itself rather than
    // BaseActivity.
    return this.getClass().getName();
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
  public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
    return null;
  }

  @Override
  public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
    return null;
  }

  @Override
  public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
    return null;
  }

  @Override
  public void onCmdConnectorInit() {
    Debugger.p("BaseActivity ## onCmdConnectorInit() ##");
    bCmdConnectorInited.set(true);
  }
  
  @Override
  public void onBackPressed() {
    Debugger.d("BaseActivity onBackPressed()");
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Debugger.d("TCSetting_Key", " keyCode =  " + keyCode);

    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
    	// Back goes through the overridden finish, so a MainActivity caller is reopened; the event
    	// still reaches super.onKeyDown afterwards.
    	Debugger.d("onKeyDown keycode_back");
    	finish();
    	break;
    // home page keys
    case KeyEvent.KEYCODE_HOME:
    case 228:
    case 745:
    	// In guide mode the home keys are consumed here and no screen closes.
    	if ($from != null) {
	      if ($from.equals("guide")){
	          Debugger.d("TCSetting_Key", "in SkyGuide Mode, not response homePage key.");
	          return true;
	      }
    	}
    	
      Application app = getApplication();
      if (app instanceof TCSettingApplication) {
          ((TCSettingApplication) app).finishAllActivity();
      } else {
        finish();
      }
      break;
    // shortcut keys
    case 178:
    case 227:
    case 744:
    case 756:
    case 767:
    case 768:
    case 769:
    case 770:
	    // Shortcut keys are consumed only in guide mode; otherwise they pass to super unchanged.
	    if ($from != null) {
		      if ($from.equals("guide")){
		          Debugger.d("TCSetting_Key", "in SkyGuide Mode, not response shortcut key.");
		          return true;
		      }
	    }
      break;
    default:
      break;
    }
    return super.onKeyDown(keyCode, event);
  }
}
