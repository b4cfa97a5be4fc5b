/*
 * Draws a horizontal bar of guide steps: one entry per class name in the static
 * SkyGuideClass.ClassList, joined by line images, where the entry matching the current page is a
 * text button and the rest are small dots. The constructor reads the list, finds the current
 * index, sets the static scale factors and builds the whole row in one pass; after that only the
 * focus listener restyles the current button. Key, click and touch events on that button go to an
 * OnDotClickListener, which must be set with setOnDotClickListener before such input arrives, and
 * focus changes go to an optional OnDotFocusChangeListener. The feelings flag swaps every drawable
 * for an alternative set.
 */
package com.elraro.setting.guidesetting.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.elraro.setting.R;
import com.elraro.setting.guidesetting.SkyGuideClass;

public class GuideDotView extends LinearLayout {		
	
	LinearLayout BtLayout;
	LinearLayout[] BtLayouts;
	ImageView  mLineView;
	Button button;
	Button[] buttons;
	private Context mContext;
	/**
	 * Number of entries, equal to the ClassList size at construction time.
	 */
	private int DotNums;
	/**
	 * Index of the current page in ClassList; stays 0 when no name matches.
	 */
	private int FocusID;
	private static float resolutionDiv = 1.0f; //分辨率比例
	private static float dipDiv = 1.0f; //dpi比例
	/**
	 * Unfocused and focused text sizes in design units, passed through getTextScaledValue before
	 * use.
	 */
	int textSizel=31;
	int textSizeh=38;
	int unfocusColor=0xffaccee6;
	int focusColor=0xffffffff;
	protected OnDotClickListener myDotClickListener =null;
    protected OnDotFocusChangeListener myDotFocusChangeListener = null;
    private boolean feelings = false;
    
	/**
	 * Builds the row as a left line, entry 0, then a middle line before each further entry and a
	 * right line after the last; with three pages that gives L, B0, M, B1, M, B2, R. With an empty
	 * list no views go into the row. When focused is true, the selected style is applied and focus
	 * is requested.
	 */
	@SuppressWarnings("deprecation")
	public GuideDotView(Context context,String className,boolean focused,String buttonName,boolean feelings) {
		super(context);
		mContext = context;
		this.feelings = feelings;
		// getPageNums has to run before the arrays are sized, and getFocusId before the loop, so
		// that the labelled entry is known.
		getPageNums();
		getFocusId(className);
		Log.v("guidelog", "----DotNums---"+DotNums);
		Log.v("guidelog", "----FocusID---"+FocusID);
		setResolutionDiv();
		setDpiDiv();
		LinearLayout viewGroup = new LinearLayout(mContext);
		viewGroup.setGravity(Gravity.CENTER);
		BtLayouts = new LinearLayout[DotNums];
		buttons = new Button[DotNums];
		for(int i=0;i<DotNums;i++){
			mLineView = new ImageView(mContext);
			mLineView.setFocusableInTouchMode(false);
			mLineView.setScaleType(ScaleType.FIT_XY);
			if(i==0){
				if(feelings){
					mLineView.setBackgroundResource(R.drawable.guide_dot_feelings_line_left);
				}else{
					mLineView.setBackgroundResource(R.drawable.guide_dot_line_left);
				}
			}else{
				if(feelings){
					mLineView.setBackgroundResource(R.drawable.guide_dot_feelings_line_mid);
				}else{
					mLineView.setBackgroundResource(R.drawable.guide_dot_line_mid);
				}
			}
			viewGroup.addView(mLineView);
			
			BtLayout = new LinearLayout(mContext);
			BtLayout.setId(i);
			BtLayout.setFocusableInTouchMode(false);
			BtLayout.setOrientation(LinearLayout.HORIZONTAL);
			BtLayout.setGravity(Gravity.CENTER);
			BtLayout.setBackgroundColor(Color.TRANSPARENT);
			BtLayouts[i] = BtLayout;
			
			button = new Button(mContext);
			button.setFocusableInTouchMode(false);
			button.setFocusable(false);
			button.setId(i);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setPadding(0, 0, 0,getScaledValue(3));
			buttons[i] = button;
			// Only the current entry gets listeners, text and touch-mode focusability; every other
			// button stays unfocusable.
			if(i == FocusID){
				buttons[i].setFocusableInTouchMode(true);
				buttons[i].setOnKeyListener(mOnKeyListener);
				buttons[i].setOnClickListener(mOnClickListener);
				buttons[i].setOnTouchListener(mOnTouchListener);
				buttons[i].setFocusableInTouchMode(true);
				buttons[i].setAllCaps(false);
				buttons[i].setText(buttonName);
				buttons[i].setOnFocusChangeListener(mOnFocusChangeListener);
				// The button is 170x70 units inside a 220x120 holder that has 4-unit side margins.
				BtLayouts[i].addView(buttons[i], new LinearLayout.LayoutParams(getScaledValue(170), getScaledValue(70)));
				LinearLayout.LayoutParams NprimaryButton_params = new LinearLayout.LayoutParams(getScaledValue(220), getScaledValue(120));
				
				NprimaryButton_params.setMargins(getScaledValue(4), 0, getScaledValue(4), 0);
				viewGroup.addView(BtLayouts[i], NprimaryButton_params);
				
				// The initial style repeats the focus listener's two branches: focused gives the
				// holder the selected background, -14 side margins so it overlaps the neighbouring
				// lines, and text size 38; unfocused shrinks the holder to 192x90 and puts the
				// unselected background on the button, with text size 31.
				if(focused){
					LinearLayout.LayoutParams MMarginParams = new LinearLayout.LayoutParams(getScaledValue(220),getScaledValue(120));
					MMarginParams.setMargins(getScaledValue(-14), 0, getScaledValue(-14), 0);
					BtLayouts[FocusID].setLayoutParams(MMarginParams);
					if(feelings){
						BtLayouts[FocusID].setBackgroundResource(R.drawable.guide_dot_feelings_sel);
					}else{
						BtLayouts[FocusID].setBackgroundResource(R.drawable.guide_dot_sel);
					}
					buttons[FocusID].setBackgroundColor(Color.TRANSPARENT);
					buttons[FocusID].setTextSize(getTextScaledValue(textSizeh));
					buttons[FocusID].setTextColor(focusColor);
					
				}else{
					LinearLayout.LayoutParams NMarginParams = new LinearLayout.LayoutParams(getScaledValue(192),getScaledValue(90));
					NMarginParams.setMargins(0, 0, 0, 0);
					BtLayouts[FocusID].setLayoutParams(NMarginParams);
					BtLayouts[FocusID].setBackgroundColor(Color.TRANSPARENT);
					buttons[FocusID].setBackgroundResource(R.drawable.guide_dot_unsel);
					buttons[FocusID].setTextSize(getTextScaledValue(textSizel));
					buttons[FocusID].setTextColor(unfocusColor);
					
				}
			}else{
				if(feelings){
					buttons[i].setBackgroundResource(R.drawable.guide_dot_feelings_default);
				}else{
					buttons[i].setBackgroundResource(R.drawable.guide_dot_default);
				}
				// Other entries are 30x30 dots, each wrapped in a holder with 4-unit side margins.
				BtLayouts[i].addView(buttons[i], new LinearLayout.LayoutParams(getScaledValue(30), getScaledValue(30)));
				LinearLayout.LayoutParams primaryButton_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				primaryButton_params.setMargins(getScaledValue(4), 0, getScaledValue(4), 0);
				viewGroup.addView(BtLayouts[i], primaryButton_params);
			}
			if(i==DotNums-1){
				ImageView nLineView = new ImageView(mContext);
				nLineView.setFocusableInTouchMode(false);
				nLineView.setScaleType(ScaleType.FIT_XY);
				if(feelings){
					nLineView.setBackgroundResource(R.drawable.guide_dot_feelings_line_right);
				}else{
					nLineView.setBackgroundResource(R.drawable.guide_dot_line_right);
				}
				viewGroup.addView(nLineView);
			}
			}
		setGravity(Gravity.BOTTOM | Gravity.CENTER);
		// The row is 200 units tall and pushed 900 units down, so it sits at the bottom of a
		// 1080-unit screen; at width 1280 that is 133 pixels tall at a 600-pixel offset.
		LinearLayout.LayoutParams mParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getScaledValue(200));
		mParams.setMargins(0, getScaledValue(900), 0, 0);
		this.addView(viewGroup,mParams);
		if(focused){
			// The bound check covers an empty list, where buttons has no elements.
			if(FocusID < DotNums ){
				buttons[FocusID].requestFocus();
			}
		}
	}
	public GuideDotView(Context context,String className,boolean focused,String buttonName) {
		this(context,className,focused,buttonName,false);
	}
	/**
	 * Linear search that keeps the first equal name, so a duplicate later in the list is never
	 * chosen; a missing name leaves FocusID unchanged.
	 */
	private void getFocusId(String className) {
		Log.v("guidelog", "----className---"+className);
		for(int i= 0;i<SkyGuideClass.ClassList.size();i++){
			Log.v("guidelog", "---ClassList-className---"+SkyGuideClass.ClassList.get(i));
			if(SkyGuideClass.ClassList.get(i).equals(className)){ 
				FocusID = i;
				break;
				
			}
		}
	}
	private void getPageNums() {
			DotNums = SkyGuideClass.ClassList.size();
	}

	/**
	 * Same formula as in SkyGuideQR: value / resolutionDiv, truncated; e.g. 220 at width 1280
	 * gives 146.
	 */
	public static int getScaledValue(int value) {
		int scaleValue = (int) (value * 1 / resolutionDiv);
		return scaleValue;
	}
	public interface OnDotClickListener{
		public void DotClick();
		public void DotClickLeft();
		public void DotClickRight();
	}
	public interface OnDotFocusChangeListener{
		public void DotFocusChange(boolean hasFocus);
	}
	
	/**
	 * The outside listener is told first; then the view's current focus state, not the hasFocus
	 * argument, picks the selected or unselected style for the FocusID entry.
	 */
	Button.OnFocusChangeListener mOnFocusChangeListener = new Button.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View arg0, boolean hasFocus) {
			if (myDotFocusChangeListener != null) {
				myDotFocusChangeListener.DotFocusChange(hasFocus);
			}
			if(arg0.hasFocus()){
				LinearLayout.LayoutParams MarginParams = new LinearLayout.LayoutParams(getScaledValue(220),getScaledValue(120));
				MarginParams.setMargins(getScaledValue(-14), 0, getScaledValue(-14), 0);
				BtLayouts[FocusID].setLayoutParams(MarginParams);
				if(feelings){
					BtLayouts[FocusID].setBackgroundResource(R.drawable.guide_dot_feelings_sel);
				}else{
					BtLayouts[FocusID].setBackgroundResource(R.drawable.guide_dot_sel);
				}
				buttons[FocusID].setBackgroundColor(Color.TRANSPARENT);
				buttons[FocusID].setTextSize(getTextScaledValue(textSizeh));
				buttons[FocusID].setTextColor(focusColor);
			}else{

				LinearLayout.LayoutParams MarginParams = new LinearLayout.LayoutParams(getScaledValue(192),getScaledValue(90));
				MarginParams.setMargins(0, 0, 0, 0);
				BtLayouts[FocusID].setLayoutParams(MarginParams);
				BtLayouts[FocusID].setBackgroundColor(Color.TRANSPARENT);
				buttons[FocusID].setBackgroundResource(R.drawable.guide_dot_unsel);
				buttons[FocusID].setTextSize(getTextScaledValue(textSizel));
				buttons[FocusID].setTextColor(unfocusColor);
			}
		}
	};
	/**
	 * Returns true for every event that is not ACTION_DOWN, and for every pressed key except those
	 * that reach default. OK and Enter forward DotClick, left and right forward DotClickLeft and
	 * DotClickRight, and the listed system and vendor codes are swallowed silently.
	 */
	OnKeyListener mOnKeyListener=new OnKeyListener() {

		@Override
		public boolean onKey(View arg0, int keyCode, KeyEvent event) {
			boolean rc=true;
			if(event.getAction() == KeyEvent.ACTION_DOWN ){
				Log.v("guidelog", "--dot---onKey-----"+keyCode);
				switch(keyCode) {
		        case KeyEvent.KEYCODE_DPAD_CENTER:			// OK键
		        case KeyEvent.KEYCODE_ENTER:
		        	myDotClickListener.DotClick();
		        	break;
		        case KeyEvent.KEYCODE_DPAD_LEFT:			// 左
		        	myDotClickListener.DotClickLeft();
		        	break;
		        case KeyEvent.KEYCODE_DPAD_RIGHT:			// 右
		        	myDotClickListener.DotClickRight();
		        	break;
		        case KeyEvent.KEYCODE_VOICE_ASSIST:
		        case KeyEvent.KEYCODE_TV_INPUT:
		        case KeyEvent.KEYCODE_VOLUME_MUTE:			// 静音键
		        case KeyEvent.KEYCODE_MENU:
		        case KeyEvent.KEYCODE_CHANNEL_UP:
		        case KeyEvent.KEYCODE_CHANNEL_DOWN:
		        // 厂商自定义键值
		        case 228:
		        case 230:
		        case 232:
		        case 768:
		        case 780:
		        	break;
		        // Same outcome as the group above; these keys only add a log line.
		        case KeyEvent.KEYCODE_HOME:
		        // 厂商自定义键值
		        case 227:
		        case 744:
		        case 745:
		        case 756:
		        case 767:
		        case 769:
		        case 770:
		        	Log.v("guidelog", "-----onKey-return true----"+keyCode);
		        	break;
		        default:
		        	rc = false;
		        	break;
				}
			}
			return rc;
		}
	};
	OnClickListener mOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			Log.v("guidelog", "-------onClick-----" + arg0.getId());
			myDotClickListener.DotClick();
		}
	};
	/**
	 * Fires DotClick on the press itself and returns true for all events, so the button's own
	 * touch handling, and with it the click listener, never runs for touches.
	 */
	OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.v("guidelog", "-------onClick-----" + v.getId());
				myDotClickListener.DotClick();
			}
			return ret;
		}
	};
	 /**
	  * Same width table as SkyGuideQR; because resolutionDiv and dipDiv are static, the screen
	  * values of the most recently built view apply to all instances.
	  */
	 private  void setResolutionDiv() {
		 int    xLargeWidth=SkySystemUtil.getDisplayWidth(mContext);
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
		dipDiv=resolutionDiv * SkySystemUtil.getDisplayDensity(mContext);
	    }
	    /**
	     * Divides by resolutionDiv times density; on a 1920-wide screen with density 2.0, size 38
	     * becomes 19.
	     */
	    public int getTextScaledValue(int value) {
			int scaleValue=(int) (value * 1
					/ dipDiv);
			return scaleValue;
		}
	public void setOnDotClickListener (OnDotClickListener listener) {
        this.myDotClickListener = listener;
    }
	public void setOnDotFocusChangeListener (OnDotFocusChangeListener listener) {
        this.myDotFocusChangeListener = listener;
    }
	/**
	 * Requires a non-empty list, since it indexes buttons at FocusID with no check.
	 */
	public void getFocus (){
		buttons[FocusID].requestFocus();
	}
}
