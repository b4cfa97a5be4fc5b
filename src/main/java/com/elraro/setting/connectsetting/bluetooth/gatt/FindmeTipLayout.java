/*
 * Builds, in code, a full-screen tip panel with a message line and a figure image that bobs up and
 * down. It can swap the figure for a shaking remote-control image, and a scrolling cloud strip
 * runs along the bottom. The constructor lays out the child views, then creates two shared
 * animations that moveSuperman, moveRc and updateImg start, swap or stop. When a shake burst ends,
 * the rotate listener posts a delayed message to delayHandler, which restarts the shake while the
 * remote image is visible. Bursts repeat this way until cancleAnim sets isStopRotateAnim and
 * removes the queued message.
 */
package com.elraro.setting.connectsetting.bluetooth.gatt;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class FindmeTipLayout extends RelativeLayout{
	private TextView txtView;
	TranslateAnimation translateAnim;
	RotateAnimation rotateAnimation;
	ScrollingImageView imgCloud;
	ImageView imgSpuerman;
	ImageView imgRC;
	ImageView imgRC_bg;
	/**
	 * Set by cancleAnim so the end listener stops scheduling re-shakes; moveRc clears it again.
	 */
	boolean isStopRotateAnim = false;
	private Context context;
	/**
	 * These ids exist only so RelativeLayout rules can refer to the text view and the remote
	 * background, so they just need to differ from each other.
	 */
	private int ID_txtView = 1;
	private int ID_RC_BG = 2;
	public FindmeTipLayout(Context context) {
		super(context);
		this.context = context;
		initUI();
		initAnim();
	}

	private void initUI(){
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundResource(R.drawable.findme_bg);
		
		txtView = new TextView(context);
		txtView.setId(ID_txtView);
		txtView.setTextColor(Color.WHITE);
		txtView.setTextSize(SettingConfig.getDpiValue(30));
		LayoutParams txtViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		txtViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		imgSpuerman = new ImageView(context);
		imgSpuerman.setImageResource(R.drawable.findme_superman);
		LayoutParams supermanParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		supermanParams.bottomMargin = SettingConfig.getResolutionValue(20);
		// The figure and the remote background sit above the centred text with the same margin, so
		// they share one spot and only one of them is shown at a time.
		supermanParams.addRule(RelativeLayout.ABOVE, ID_txtView);
		supermanParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		imgRC_bg = new ImageView(context);
		imgRC_bg.setId(ID_RC_BG);
		imgRC_bg.setImageResource(R.drawable.findme_rc_bg);
		LayoutParams imgRC_bgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgRC_bgParams.bottomMargin = SettingConfig.getResolutionValue(20);
		imgRC_bgParams.addRule(RelativeLayout.ABOVE, ID_txtView);
		imgRC_bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		imgRC = new ImageView(context);
		imgRC.setImageResource(R.drawable.findme_rc);
		LayoutParams imgRCParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Aligning to the background's bottom edge lays the remote over its background.
		imgRCParams.addRule(RelativeLayout.ALIGN_BOTTOM,ID_RC_BG);
		imgRCParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		imgCloud = new ScrollingImageView(context);
		LayoutParams imgCloudParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgCloudParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Views added later draw on top, so the cloud strip draws over everything added before it.
		addView(imgSpuerman, supermanParams);
		addView(imgRC_bg, imgRC_bgParams);
		addView(imgRC, imgRCParams);
		addView(txtView, txtViewParams);
		addView(imgCloud, imgCloudParams);
		imgRC.setVisibility(View.GONE);
		imgRC_bg.setVisibility(View.GONE);
	}
	
	private void initAnim(){
		//move up 50
		translateAnim = new TranslateAnimation(0, 0, 0, -50); 
	    translateAnim.setDuration(800);  
	    translateAnim.setRepeatMode(Animation.REVERSE);  
	    translateAnim.setRepeatCount(Animation.INFINITE);
	    
	    //rotate -15 to 15 degree,pivotX,pivotY(50%,50%),repeated 15 times
		 rotateAnimation = new RotateAnimation(-15, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         // Each pass lasts 40 ms, and a repeat count of 15 gives 16 passes, so one burst is about
         // 640 ms before the listener waits 1000 ms for the next one.
         rotateAnimation.setDuration(40);  
         rotateAnimation.setRepeatMode(RotateAnimation.REVERSE); 
         rotateAnimation.setRepeatCount(15);
         rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
					// shake again after a pause
					if (isStopRotateAnim)
						return;
					// What value 0 is the only case delayHandler acts on.
					Message msg = delayHandler.obtainMessage(0);
					delayHandler.sendMessageDelayed(msg,1000);
			}
		});
	}

	public void moveSuperman(){
		Log.d("findme", "moveSuperman....");
		imgSpuerman.setVisibility(View.VISIBLE);
		if(imgRC.getVisibility() == View.VISIBLE){
			imgRC.setVisibility(View.GONE);
			imgRC_bg.setVisibility(View.GONE);
		}
		imgSpuerman.startAnimation(translateAnim);
	}
	
	public void moveRc(){
		Log.d("findme", "moveRc imgrc visibility 1111111: " + imgRC.getVisibility());
		// Stops the bobbing so the hidden figure does not keep animating.
		imgSpuerman.clearAnimation();
		imgSpuerman.setVisibility(View.INVISIBLE);
		isStopRotateAnim = false;
		// Restores the burst length, because updateImg(true) may have set the repeat count to 0.
		rotateAnimation.setRepeatCount(15);
		if(imgRC.getVisibility() != View.VISIBLE){
			imgRC.setVisibility(View.VISIBLE);
			imgRC_bg.setVisibility(View.VISIBLE);
		}
		// The remote must already be visible here, or the next delayed message would not restart
		// the shake.
		imgRC.startAnimation(rotateAnimation);
		Log.d("findme", "moveRc imgrc visibility 222222: " + imgRC.getVisibility());
	}
	
	public void cancleAnim(){
		imgCloud.stop();
		// Set before cancelling so any end callback that follows does not post another re-shake.
		isStopRotateAnim = true;
		translateAnim.cancel();
		rotateAnimation.cancel();
		delayHandler.removeMessages(0);
	}
	
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Skips the restart once the remote is hidden, for example after moveSuperman or a
				// low-power update.
				if (imgRC.getVisibility() == View.VISIBLE)
					imgRC.startAnimation(rotateAnimation);
				break;
				
			default:
				break;
			}
		}
	};
	
	public void updateTip(String txt){
		txtView.setText(txt);
	}

	public void updateTip(String fullString, String needChangeColorString) {
		// Only the first occurrence is coloured. For "Press OK now" with "OK", start is 6 and end
		// is 8.
		int start = fullString.indexOf(needChangeColorString);
		if(start < 0){
			txtView.setText(fullString);
			return;
		}
		SpannableString msp = new SpannableString(fullString);  
		CharacterStyle cs = new ForegroundColorSpan((0xFFEF842E)); 
		int end = start + needChangeColorString.length();
		// With exclusive edges, text later inserted at either end of the span does not pick up the
		// colour.
		msp.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		txtView.setText(msp); 
	}

	public void updateImg(boolean isLowPower) {
		// The figure is shown in both branches.
		if(imgSpuerman.getVisibility() != View.VISIBLE)
			imgSpuerman.setVisibility(View.VISIBLE);
		if(isLowPower){
			imgRC.setVisibility(View.GONE);
			imgRC_bg.setVisibility(View.GONE);
			// Drops any pending re-shake and sets the shared animation's repeat count to 0.
			// moveRc restores it before the next shake.
			delayHandler.removeMessages(0);
			rotateAnimation.setRepeatCount(0);
			rotateAnimation.cancel();
			imgRC.clearAnimation();
			// Stops the bobbing so the low-power image stays still.
			imgSpuerman.clearAnimation();
			imgSpuerman.setImageResource(R.drawable.findme_superman_cry);			
		}else{
			// This branch restarts the bobbing and restores the normal image, but it does not hide
			// the remote views.
			imgSpuerman.startAnimation(translateAnim);
			imgSpuerman.setImageResource(R.drawable.findme_superman);
		}
	}

}
