/*
 * Shows the digital TV guide page: a scaled title with an underline above a centred image, with a
 * GuideDotView on top for navigation. onCreate computes the scale divisors, sets an empty
 * FrameLayout as content and posts a 50 ms handler message whose handling runs ViewInit to build
 * the views. Left clicks and the back key call goBack; centre and right clicks call goNext. Each
 * looks up a neighbour in SkyGuideClass's static list, starts it and finishes this page. This
 * class never calls dataInit, so navigation works only after another page, such as SkyGuide, has
 * filled that list.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.elraro.setting.R;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.guidesetting.ui.GuideDotView;
import com.elraro.setting.guidesetting.ui.GuideFlipper;
import com.elraro.setting.ui.component.MarqueeTextView;

public class SkyGuideCA extends BaseActivity implements GuideFlipper.OnViewChanged,GuideDotView.OnDotClickListener{
	
	private String TargetClassName;
	
    FrameLayout mLayout;
    LinearLayout caLayout;
    
	public Context mContext;
	public SkyGuideCA instance;
	
	
	/**
	 * View id given to caLayout.
	 */
	static int CAIndex = 11;
	static final int viewflipperid = 100;
	/**
	 * A separate static copy from SkyGuide's, recomputed by setResolutionDiv on each onCreate.
	 */
	private static float resolutionDiv = 1.0f;
	private static float dipDiv = 1.0f;
	BroadcastReceiver stbSettingReceiver;
	
	int stbIndex = 0;
	boolean windowHsaFocus = true;
	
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
		// Window flags and features are set before super.onCreate and setContentView, since
		// features must be requested before content exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
	
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
        // Only constructed here; the page list it reads is the static one loaded earlier by
        // another guide page's dataInit.
        mSkyGuideClass = new SkyGuideClass(mContext);
		// Order matters: setDpiDiv multiplies the resolutionDiv just set.
		setResolutionDiv();
		setDpiDiv();
		// The build is deferred 50 ms through handlerTimer; pending builds are removed first so
		// only one runs.
		if (mLayout == null) {
			mLayout = new FrameLayout(mContext);
			handlerTimer.removeMessages(0);
			Message msg = handlerTimer.obtainMessage(UIinit);
			handlerTimer.sendMessageDelayed(msg, 50);
		}

		setContentView(mLayout);		
	
	}
	
	protected void ViewInit() {
		creatCALayout();
		// caLayout fills the 1920x1080 design canvas, scaled to the display.
		mLayout.addView(caLayout, new FrameLayout.LayoutParams(getScaledValue(1920), getScaledValue(1080)));
		
		// The dot view shows the next-button text; the focus request below lets key navigation
		// reach it.
		mGuideDotView = new GuideDotView(mContext, getClass().getName(), true, getResources().getString(R.string.button_next));
		// These LinearLayout params are replaced by the FrameLayout params passed to addView
		// below.
		mGuideDotView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		mGuideDotView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
		mGuideDotView.setOnDotClickListener(this);
	
		FrameLayout.LayoutParams focusViewLp  = new FrameLayout.LayoutParams(getScaledValue(1920), getScaledValue(1080));
		mLayout.addView(mGuideDotView, focusViewLp);
		mGuideDotView.requestFocus();
			
	}
	private void creatCALayout() {
		
		caLayout = new LinearLayout(mContext);
		caLayout.setId(CAIndex);
		caLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
		caLayout.setOrientation(LinearLayout.VERTICAL);
		// Header: title text with a line image under it, aligned bottom-left in a row 122 scaled
		// px tall.
		MarqueeTextView titleTextView = new MarqueeTextView(mContext);
		// The title size goes through getTextScaledValue, which divides by resolution and density
		// together.
		titleTextView.setTextSize(getTextScaledValue(60));
		titleTextView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_20));
		titleTextView.setText(getResources().getString(R.string.digital_tv));
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(-2, -2);
		titleTextParams.leftMargin = getScaledValue(92);
		ImageView titleTopLineImgView = new ImageView(mContext);
		LinearLayout.LayoutParams topLineImgParams = new LinearLayout.LayoutParams(getScaledValue(686), -2);
		topLineImgParams.topMargin = getScaledValue(3);
		titleTopLineImgView.setLayoutParams(topLineImgParams);
		titleTopLineImgView.setBackgroundResource(R.drawable.ui_sdk_menu_title_line);
		LinearLayout caChildLayout1 = new LinearLayout(mContext);
		caChildLayout1.setOrientation(LinearLayout.VERTICAL);
		caChildLayout1.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		caChildLayout1.addView(titleTextView, titleTextParams);
		caChildLayout1.addView(titleTopLineImgView, topLineImgParams);
		caLayout.addView(caChildLayout1, new LinearLayout.LayoutParams(-1, getScaledValue(122)));
		
		// Body: the guide image at a scaled 763x600, centred in a row 740 scaled px tall.
		LinearLayout caChildLayout = new LinearLayout(mContext);
		caChildLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout caChildLayout2 = new LinearLayout(mContext);
		caChildLayout2.setOrientation(LinearLayout.HORIZONTAL);
		caChildLayout2.setGravity(Gravity.CENTER);
		caChildLayout2.addView(getImageView(R.drawable.guide_ca), new LinearLayout.LayoutParams(getScaledValue(763), getScaledValue(600)));
		caChildLayout.addView(caChildLayout2, new LinearLayout.LayoutParams(-1, getScaledValue(740)));
		caLayout.addView(caChildLayout, new LinearLayout.LayoutParams(-1, -1));
	}
	

	
	public static int getScaledValue(int value) {
		int result = (int) (value * 1 / resolutionDiv);
		return result;
	}
	/**
	 * Example: at width 1280 with density 1.0, dipDiv is 1.5, so a size of 60 becomes 40.
	 */
	public int getTextScaledValue(int value) {
		int result = (int) (value * 1 / dipDiv);		
		return result;
	}
	private void setResolutionDiv() {
		// Only four widths are mapped; any other width gives 1.0, meaning no scaling.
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
		// Back first tries to open the previous page, then falls through to the chain below, which
		// returns false for it without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		
		// Left and right also return false without reaching super; the listed key codes are
		// swallowed with true, and only unlisted keys go to the base class.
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
	 * Wraps a drawable in an ImageView whose view id is the resource id itself.
	 */
	private View getImageView(int resId){
		ImageView mImageView = new ImageView(this);
		mImageView.setId(resId);
		mImageView.setImageResource(resId);
		return mImageView;
	}
	/**
	 * Bound to the creating thread's looper; message 0 (UIinit) runs ViewInit there.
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
	public void Scroll(int viewID) {
	

}
	@Override
	public void DotClickLeft() {
		goBack();
	}


	@Override
	public void DotClick() {
		goNext();
	}


	@Override
	public void DotClickRight() {
		
		goNext();
	}
	
	/**
	 * Mirror of goNext: finds the class before this one, opens it with a left-to-right slide, then
	 * finishes. The first page or an unlisted class gives null, and nothing happens.
	 */
	public void goBack(){
		TargetClassName = mSkyGuideClass.getPreClass(getClass().getName());
		if(TargetClassName != null){
			myStartActivity(TargetClassName);
			overridePendingTransition(R.anim.guide_anim_left_in,R.anim.guide_anim_right_out);
        	finish();
        	}
        else{
        		Log.v("ljp","-------TargetClassName-is-null---");
        }
	}
	/**
	 * Finds the class after this one; the last page gives null, and the page stays.
	 */
	public void goNext(){
		TargetClassName = mSkyGuideClass.getNextClass(getClass().getName());
		if(TargetClassName != null){
			myStartActivity(TargetClassName);
			overridePendingTransition(R.anim.guide_anim_right_in,R.anim.guide_anim_left_out);
        	finish();
        	}
        else{
        		Log.v("ljp","---TargetClassName-is-null--");
        }
	}
	/**
	 * Explicit intent by class name in this app's package, carrying the extra from=guide.
	 */
	private void myStartActivity(String className) {
		Log.v("ljp","---2--TargetClassName----"+TargetClassName);
		Intent intent = new Intent();
		intent.setClassName(this, className);
		intent.putExtra("from", "guide");
		startActivity(intent);
	}

}
