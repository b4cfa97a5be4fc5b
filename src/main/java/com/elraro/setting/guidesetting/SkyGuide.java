/*
 * Shows the opening page of a setup guide as a full-screen landscape activity and moves the user
 * along a page order read by SkyGuideClass. onCreate loads that order; when this class is not
 * first in it, onCreate starts the first listed page and finishes. The view tree is not built in
 * onCreate: an empty FrameLayout is set as content, and a delayed handler message later calls
 * ViewInit to fill it. Clicks reported by GuideDotView call goNext, which starts the next listed
 * class with a slide animation and finishes this page.
 */
package com.elraro.setting.guidesetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.guidesetting.ui.GuideDotView;

public class SkyGuide extends BaseActivity implements GuideDotView.OnDotClickListener{
	
	
	private String TargetClassName;
	
    LinearLayout firstLayout;
    LinearLayout qrLayout;
    FrameLayout mLayout;
    LinearLayout caLayout;
    
	public Context mContext;
	public SkyGuide instance;
	/**
	 * Divisor from display width used by getScaledValue; static, so shared by every instance of
	 * this class and recomputed on each onCreate.
	 */
	private static float resolutionDiv = 1.0f;
	/**
	 * Divisor for text sizes, equal to resolutionDiv times display density; set in setDpiDiv.
	 */
	private static float dipDiv = 1.0f;
	BroadcastReceiver stbSettingReceiver;
	
	int stbIndex = 0;
	boolean windowHsaFocus = true;
	
	/**
	 * Message code posted to handlerTimer; its value 0 matches the case that runs ViewInit.
	 */
	int UIinit = 0;
	int getFocus = 1;
	int Leftpadding = 63;
	int Toppadding = 21;
	int textSizel = 28;
	int textSizem = 36;
	int textSizeh = 42;
	int barSize = 40;
	int textColor = 0xffb5d2f0;
	int barH = 40;
	int btW = 400;
	int btH = 160;
	
	GuideDotView mGuideDotView;
	SkyGuideClass mSkyGuideClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag and the no-title feature are set before super.onCreate and
		// setContentView, because window features must be requested before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		
		// setDpiDiv reads resolutionDiv, so setResolutionDiv must run first.
		setResolutionDiv();
		setDpiDiv();
		SettingConfig.setResolutionAndDpiDiv(SkyContext.context);
		Log.v("ljp","-----guide-start----");
        mSkyGuideClass = new SkyGuideClass(mContext);
		// dataInit fills the static page list that getFirstClass, getNextClass and getPreClass
		// read, including from other guide pages that never reload it.
		mSkyGuideClass.dataInit();
        TargetClassName = mSkyGuideClass.getFirstClass(getClass().getName());
        Log.v("ljp","----TargetClassName---"+TargetClassName);
        // null means the list is empty or this class is already first, so this page stays;
        // finish() does not return early, so the code below still runs when redirecting.
        if(TargetClassName != null){
        	myStartActivity(TargetClassName);
        	finish();
        }
        
        // The layout is built 100 ms later through handlerTimer, not here; removeMessages drops
        // any pending build so ViewInit is queued only once.
        if (mLayout == null) {
			mLayout = new FrameLayout(mContext);
			handlerTimer.removeMessages(0);
			Message msg = handlerTimer.obtainMessage(UIinit);
			handlerTimer.sendMessageDelayed(msg, 100);
		}

		// The empty FrameLayout becomes the content now; ViewInit adds its children later.
		setContentView(mLayout);		
		
	
	}
	
	protected void ViewInit() {
		
		LinearLayout bgLayout = new LinearLayout(mContext);
		// Background sized to a 1920x1080 design canvas, converted to the real screen width by
		// getScaledValue.
		bgLayout.setLayoutParams(new LinearLayout.LayoutParams(getScaledValue(1920), getScaledValue(1080)));
		bgLayout.setOrientation(LinearLayout.VERTICAL);
		bgLayout.setFocusableInTouchMode(false);;
        bgLayout.setBackgroundResource(R.drawable.guide_for);
        Log.v("ljp","----bgLayout---"+bgLayout.getWidth()+"---"+bgLayout.getHeight());
		mLayout.addView(bgLayout);
		
		creatFirstLayout();
		mLayout.addView(firstLayout);
		
		// The dot view spans the whole canvas and is added last, so it draws on top of the
		// background and the bar.
		mGuideDotView = new GuideDotView(mContext, getClass().getName(), true, getResources().getString(R.string.button_begin), true);
		mGuideDotView.setOnDotClickListener(this);
		FrameLayout.LayoutParams focusViewLp  = new FrameLayout.LayoutParams(getScaledValue(1920), getScaledValue(1080));
		mLayout.addView(mGuideDotView,  focusViewLp);
	}
	private void creatFirstLayout() {
	
		firstLayout = new LinearLayout(mContext);
		firstLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
		firstLayout.setOrientation(LinearLayout.VERTICAL);
		firstLayout.setFocusableInTouchMode(false);
		
		TextView barView = new TextView(mContext);
		// The bar's text is never set here, so it only takes up space in firstLayout, with a
		// scaled 12 px bottom margin.
		barView.setPadding(getScaledValue(60), 0, 0, 0);
		barView.setTextColor(textColor);
		barView.setTextSize(textSizel);
		barView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		LinearLayout.LayoutParams barMarginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		barMarginParams.setMargins(0, 0, 0, getScaledValue(12));
		firstLayout.addView(barView, barMarginParams);		
	}
	/**
	 * Converts a size from the 1920-wide design to the display by dividing by resolutionDiv and
	 * truncating. Example: at width 1366, 1920 / 1.4 = 1371.4 gives 1371; at width 3840, 1920 /
	 * 0.5 gives 3840.
	 */
	public static int getScaledValue(int value) {
		int result = (int) (value * 1 / resolutionDiv);
		return result;
	}
	/**
	 * Same as getScaledValue but also divides by display density. Example: width 1920 and density
	 * 1.5 give a dipDiv of 1.5, so 60 becomes 40.
	 */
	public int getTextScaledValue(int value) {
		int result = (int) (value * 1 / dipDiv);		
		return result;
	}
	private void setResolutionDiv() {
		// Only four widths are mapped; any other width falls back to 1.0, meaning no scaling.
		int width = SkySystemUtil.getDisplayWidth(this);
		switch (width) {
		case 1920:
			resolutionDiv = 1.0f;
			break;
		case 1366:
			resolutionDiv = 1.4f;
			break;
		case 1280:
			resolutionDiv = 1.5f;
			break;
		case 3840:
			resolutionDiv = 0.5f;
			break;
		default:
			resolutionDiv = 1.0f;
			break;
		}
	}
	private void setDpiDiv() {
		dipDiv = resolutionDiv * SkySystemUtil.getDisplayDensity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("ljp","-------keyCode-----"+keyCode);
		
		// Back and the left and right pads return false without calling super, so the base
		// onKeyDown never handles them. The listed key codes are consumed with true, and only
		// unlisted keys reach super.
		if (
                (keyCode == KeyEvent.KEYCODE_BACK)||
                (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ||
                (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return true;
        } else if (keyCode == 228) {
            return true;
        } else if (keyCode == 230) {
            return true;
        } else if (keyCode == 231) {
            return true;
        } else if (keyCode == 232) {
            return true;
        } else if (keyCode == 178) {
            return true;
        } else if (keyCode == 780) {
            return true;
        } else if (keyCode == 768 || keyCode == 164 || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == 166 || keyCode == 167) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else if (keyCode == 769) {
            return true;
        } else if (keyCode == 767) {
            return true;
        } else if (keyCode == 756) {
            return true;
        }else if (keyCode == 770) {
            return true;
        }else if(keyCode == 227){
        	return true;
        }else if(keyCode == 744){
        	return true;
        }else if (keyCode == 745) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
	}
	
	/**
	 * The Handler is created without a Looper argument, so it binds to the thread that builds the
	 * activity and runs ViewInit there when the UIinit message arrives.
	 */
	private Handler handlerTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ViewInit();
				break;
			default:
				break;
			}

		}
	};
	private static int killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		return 0;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void finish() {
		
		super.finish();
	}
	
	@Override
	public void onCmdConnectorInit() {
		
		super.onCmdConnectorInit();
	

		
}


	@Override
	public void DotClickLeft() {
	}


	@Override
	public void DotClick() {
		goNext();
	}


	@Override
	public void DotClickRight() {
		goNext();
	}
	
	public void goBack(){
		
	}
	/**
	 * Looks up the class after this one. If there is one, it starts it with a right-to-left slide
	 * and finishes this page. If this class is last or not listed, the page stays.
	 */
	public void goNext(){
		TargetClassName = mSkyGuideClass.getNextClass(getClass().getName());
		if(TargetClassName != null){
			myStartActivity(TargetClassName);
			overridePendingTransition(R.anim.guide_anim_right_in,R.anim.guide_anim_left_out);
        	finish();
        	}
        else{
        		Log.v("ljp","----TargetClassName-is-null--");
        }			
	}
	/**
	 * Builds an explicit intent for a class in this app's package, by name, and tags it with the
	 * extra from=guide.
	 */
	private void myStartActivity(String className) {
		Log.v("ljp","---1--TargetClassName----"+TargetClassName);
		Intent intent = new Intent();
		intent.setClassName(this, className);
		intent.putExtra("from", "guide");
		startActivity(intent);
	}
	

}
