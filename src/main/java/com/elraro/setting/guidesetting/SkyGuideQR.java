/*
 * Shows a full-screen landscape guide page with a QR code image and a fading note, plus a
 * GuideDotView step bar whose labelled button ends the guide. onCreate computes the static scale
 * factors, sets an empty background FrameLayout as content, and posts a message so that
 * handlerTimer calls ViewInit 100 ms later to build the views. Positions and sizes are written in
 * 1920x1080 design units and passed through getScaledValue or getTextScaledValue. Leaving the page
 * by the OK key or the dot button goes through quit, which writes the boot-guide marker file,
 * empties the shared SkyGuideClass lists and finishes the activity.
 */
package com.elraro.setting.guidesetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.guidesetting.ui.GuideDotView;
import com.elraro.setting.guidesetting.ui.GuideFlipper;
import com.elraro.setting.guidesetting.ui.GuideScroller;

import java.io.File;
import java.io.IOException;

public class SkyGuideQR extends BaseActivity
implements  GuideFlipper.OnViewChanged,GuideDotView.OnDotClickListener{
	/**
	 * Static reference to the most recently created page, set in onCreate and not cleared in this
	 * class.
	 */
	public static SkyGuideQR instance = null;
	static final int viewflipperid =100;	//控件ID
	GuideDotView mGuideDotView;
	GuideScroller mGuideScroller;
	/**
	 * Divisor for layout sizes, chosen from the screen width in setResolutionDiv; being static,
	 * every instance shares the last value set.
	 */
	private static float resolutionDiv = 1.0f; //分辨率比例
	/**
	 * Divisor for text sizes: resolutionDiv times the display density, set by setDpiDiv, which
	 * therefore has to run after setResolutionDiv.
	 */
	private static float dipDiv = 1.0f; //dpi比例
	int	stbIndex = 0;			//STB索引
	public Context mContext;		
	FrameLayout mLayout;
	LinearLayout qrLayout;
	BroadcastReceiver stbSettingReceiver;
	boolean windowHsaFocus=true;
	int UIinit = 0;
	int getFocus = 1;
	int Leftpadding=63;
	int Toppadding =21;
	int textSizel=28;
	int textSizem=36;
	int textSizeh=42;
	int barSize=40;
	int textColor=0xffb5d2f0;
	int barH=40;
	int btW=400;
	int btH=160;
	/**
	 * View id that mOnClickListener and mOnTouchListener compare against before quitting.
	 */
	int finishId=4;
	SkyGuideClass mSkyGuideClass;
	/**
	 * Resolves to /data/ccos/startGuideFile using the platform separator; setNeedShowBootGuide
	 * creates or deletes this marker file.
	 */
	public final static String START_GUIDE_FILE_ABSOLUTEPATH = "/data" + File.separator + "ccos" + File.separator + "startGuideFile" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags, the title feature and orientation are set before super.onCreate and
		// setContentView, since a window feature must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		// The resolution divisor comes first because setDpiDiv multiplies it by the density.
		setResolutionDiv();		
		setDpiDiv();
	    mSkyGuideClass = new SkyGuideClass(mContext);
		// The layout is only created while the field is still null; the view tree itself is
		// deferred to ViewInit through a 100 ms delayed message whose what is UIinit (0), after
		// any pending message 0 is dropped.
		if(mLayout == null){
			mLayout = new FrameLayout(mContext);
			mLayout.setBackgroundResource(R.drawable.guide_qr_bg);				
			Message msg = handlerTimer.obtainMessage(UIinit);
            handlerTimer.removeMessages(0);
            handlerTimer.sendMessageDelayed(msg,100);
		}

		setContentView(mLayout);
	}
	private Handler handlerTimer = new Handler() {
	    
        @Override
        public void handleMessage(Message msg) {
        	// Only what 0, the UIinit message posted from onCreate, does any work; other values
        	// are ignored.
        	switch(msg.what) {
 	        case 0:
 	        		ViewInit();
 	        	break;
 	        }
        };
        
	};
	/**
	 * Divides by dipDiv so a design size becomes a value for setTextSize; e.g. 42 on a 1920-wide
	 * screen with density 1.5 gives 42 / 1.5 = 28.
	 */
	public int getTextScaledValue(int value) {
		int scaleValue=(int) (value * 1
				/ dipDiv);
		return scaleValue;
	}
	//界面初始化
  	protected void ViewInit() {
		// Runs on the main thread from handlerTimer; the QR layer is added before the dot bar, so
		// the bar, sized to the full 1920x1080 area, is drawn on top of it.
		creatQrLayout();
		  
	    mLayout.addView(qrLayout);
	    // The class name is matched against SkyGuideClass.ClassList to pick which entry becomes
	    // the labelled button; true makes that button take focus at once.
	    mGuideDotView = new GuideDotView(mContext, (this.getClass().getName()),true,getResources().getString(R.string.button_complete));
	    mGuideDotView.setOnDotClickListener(this);
	    FrameLayout.LayoutParams focusViewLp = new FrameLayout.LayoutParams(getScaledValue(1920), getScaledValue(1080));
	    mLayout.addView(mGuideDotView,focusViewLp);
	    
		
	}
	
	/**
	 * Builds one FrameLayout in which every child is placed by top-left gravity plus scaled
	 * margins; on a 1280-wide screen the QR margin of 432 becomes 432 / 1.5 = 288 pixels.
	 */
	private void creatQrLayout(){
		qrLayout=new LinearLayout(mContext);
		qrLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		qrLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout qrChildLayout=new LinearLayout(mContext);
		qrChildLayout.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout qrChildLayout2=new FrameLayout(mContext);
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(getScaledValue(450), FrameLayout.LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.topMargin = getScaledValue(280);
		mParams.leftMargin = getScaledValue(400);
		qrChildLayout2.addView(getImageView(R.drawable.qrcode_head), mParams);
		
		mGuideScroller = new GuideScroller(mContext);
		mGuideScroller.setOrientation(LinearLayout.VERTICAL);
		mGuideScroller.setGravity(Gravity.CENTER);
		
		ImageView qrImage=new ImageView(mContext);
		qrImage.setScaleType(ScaleType.FIT_XY);
		qrImage.setImageDrawable(getResources().getDrawable(R.drawable.guide_qr));
		// The QR code is 388 units square and sits inside the GuideScroller, which is placed at
		// (432, 290), just below the header image at (400, 280).
		mGuideScroller.addView(qrImage,new FrameLayout.LayoutParams(getScaledValue(388), getScaledValue(388)));
		
		FrameLayout.LayoutParams mScrollerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mScrollerParams.topMargin=getScaledValue(290);
		mScrollerParams.leftMargin=getScaledValue(432);
		mScrollerParams.gravity = Gravity.LEFT | Gravity.TOP;
		qrChildLayout2.addView(mGuideScroller, mScrollerParams);
		
		ImageView qrcodeHeadShader = new ImageView(mContext);
		qrcodeHeadShader.setImageResource(R.drawable.qrcode_head_shader);
		FrameLayout.LayoutParams hearShaderParams = new FrameLayout.LayoutParams(getScaledValue(388), getScaledValue(14));
		hearShaderParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The shade strip is as wide as the QR code and is placed 4 units above it at (432, 286),
		// with its margins scaled by SettingConfig.getResolutionValue.
		hearShaderParams.topMargin = SettingConfig.getResolutionValue(286);
		hearShaderParams.leftMargin = SettingConfig.getResolutionValue(432);
		qrChildLayout2.addView(qrcodeHeadShader, hearShaderParams);

		LinearLayout textLayout=new LinearLayout(mContext);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setFocusableInTouchMode(false);
		textLayout.setGravity(Gravity.CENTER);
            ImageView mImageView = new ImageView(mContext);
            mImageView.setFocusableInTouchMode(false);
            mImageView.setScaleType(ScaleType.FIT_XY);
            mImageView.setBackgroundResource(R.drawable.guide_qr_note);
        textLayout.addView(mImageView);
        FrameLayout.LayoutParams mtextParams =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mtextParams.gravity =Gravity.LEFT | Gravity.TOP;
        mtextParams.topMargin = getScaledValue(360);
        mtextParams.leftMargin = getScaledValue(1000);
        qrChildLayout2.addView(textLayout, mtextParams);
        
        // The note fades from transparent to opaque over 3000 ms; setFillAfter keeps the final
        // full alpha after the animation ends instead of snapping back.
        AlphaAnimation show_text = new AlphaAnimation(0.0f, 1.0f);
		show_text.setDuration(3000);
		show_text.setInterpolator(new AccelerateDecelerateInterpolator());
		Animation showAnim = show_text;
		showAnim.setFillAfter(true);
		textLayout.startAnimation(showAnim);
		
		// The positioned frame gets full width and 720 scaled units of height inside the vertical
		// qrLayout.
		qrLayout.addView(qrChildLayout2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getScaledValue(720)));
		// Scrolling starts only after the QR image has been placed inside the scroller.
		mGuideScroller.beginScroll();
	}
	/**
	 * Divides a design-unit value by resolutionDiv and truncates; e.g. 450 at width 1366 gives 450
	 * / 1.4 = 321.4, stored as 321, and at width 3840 gives 900.
	 */
	public static int getScaledValue(int value) {
		int scaleValue=(int) (value * 1
				/ resolutionDiv);
		return scaleValue;
	}
    /**
     * Maps the display width to the divisor; any width not listed, such as 1024, falls back to
     * 1.0, which leaves design units unscaled.
     */
    private void setResolutionDiv() {
	    int    xLargeWidth=SkySystemUtil.getDisplayWidth(this);
	    switch (xLargeWidth) {
	    case 1920:
		resolutionDiv=1.0f;
		break;
	    case 1280:
		resolutionDiv=1.5f;
		break;
	    case 1366:
		resolutionDiv=1.4f;
		break;
	    case 3840:
		resolutionDiv=0.5f;
		break;
	    default:
		resolutionDiv=1.0f;
		break;
	    }
    }
    private void setDpiDiv() {
	dipDiv=resolutionDiv * SkySystemUtil.getDisplayDensity(this);
    }
	/**
	 * Back, left and right return false without reaching super; OK quits the guide; Home, Menu,
	 * mute, channel, input, voice and the listed vendor codes are consumed by returning true;
	 * every other key goes to the base class.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = false;
		Log.v("guidelog", "-------keyCode-----" + keyCode);
		switch (keyCode) {			// 以下保留键在引导页统一不处理
        case KeyEvent.KEYCODE_BACK:			// 返回
        case KeyEvent.KEYCODE_DPAD_LEFT:			// 左
        case KeyEvent.KEYCODE_DPAD_RIGHT:			// 右
        	rc = false;
        	break;
        case KeyEvent.KEYCODE_DPAD_CENTER:			// OK键
        	quit();
        	rc = true;
        	break;
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_VOLUME_MUTE:			// 静音键
        case KeyEvent.KEYCODE_CHANNEL_UP:
        case KeyEvent.KEYCODE_CHANNEL_DOWN:
        case KeyEvent.KEYCODE_TV_INPUT:
        case KeyEvent.KEYCODE_VOICE_ASSIST:
        // 厂商自定义键值
        case 227:
        case 228:
        case 230:
        case 232:
        case 744:
        case 745:
        case 756:
        case 767:
        case 768:
        case 769:
        case 770:
        case 780:
        	rc = true;
        	break;
        default:
        	rc = super.onKeyDown(keyCode, event);
        	break;
		}	
		
		return rc;
	}
	
	/**
	 * Uses the drawable resource id as the view id too, so the returned view can be looked up by
	 * that id.
	 */
	private View getImageView(int id){
		ImageView imgView = new ImageView(this);
		int realid = id;
		imgView.setId(realid);
		imgView.setImageResource(realid);
		
		return imgView;
	}	
	
    /**
     * Quits only when the clicked view's id equals finishId (4); any other click only logs.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener(){

		public void onClick(View arg0) {
			Log.v("guidelog", "-------onClick-----"+arg0.getId());
			if(arg0.getId() == finishId){
				quit();
			}		
			
		}};
	/**
	 * Returns true for every event, so the view's own touch handling never runs; only a press on a
	 * view whose id is finishId quits.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
	    
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;
			if(event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == finishId){
				quit();
			}
			return ret;
		}
	};
	


	/**
	 * The marker file is written first, then both static SkyGuideClass lists are emptied, so any
	 * GuideDotView built afterward finds no pages; the activity finishes last.
	 */
	public void quit() {
		setGuideFile();
		mSkyGuideClass.ClassList.clear();
		mSkyGuideClass.defaultClassList.clear();
		finish();
	}
	public static void setGuideFile(){
		setNeedShowBootGuide(false);
	}
	/**
	 * true deletes the marker file if it exists; false creates it and opens read, write and
	 * execute to all users. An IOException is only printed, and the result is true in every case.
	 */
	public static boolean setNeedShowBootGuide(boolean setValue){
		File startGuideFile = new File(START_GUIDE_FILE_ABSOLUTEPATH);
		Log.v("guidelog", "----setNeedShowBootGuide-----");
		if(setValue){
			if(startGuideFile.exists()){
				startGuideFile.delete();
			}
		}else{    			
			try {
				// createNewFile returns false without throwing when the file already exists, so a
				// repeat call just resets the permissions.
				startGuideFile.createNewFile();
				startGuideFile.setExecutable(true,false);
				startGuideFile.setWritable(true,false);
				startGuideFile.setReadable(true,false);
				Log.v("guidelog", "----createNewFile-----");

			} catch (IOException e) {
				e.printStackTrace();
			}

		}           	
		return true;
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
	public void Scroll(int index) {
		
	}
	/**
	 * OK, Enter, a click or a touch on the dot bar's labelled button all arrive here and end the
	 * guide; left and right arrive at DotClickLeft and DotClickRight, which do nothing.
	 */
	@Override
	public void DotClick() {
		quit();
	}
	@Override
	public void DotClickLeft() {
		
	}
	@Override
	public void DotClickRight() {
		
	}
}
