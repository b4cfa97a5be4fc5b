/*
 * Draws the over-scan slider: a down arrow, a track with a thumb image laid over it in a
 * FrameLayout, an up arrow, and a tip line below. updateUI turns a ratio from 90 to 100 into a
 * horizontal offset for the thumb and rewrites the tip with that ratio. Values outside that range
 * change nothing on screen.
 */
package com.elraro.setting.picturesoundsetting;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

/**
 * 过扫描调节界面
 * 
 */
public class DisplayOverScanLayout extends FrameLayout {
	private Context context;
	FrameLayout.LayoutParams sliderImgParams;
	ImageView sliderImg; // 可移动的滑块
	LinearLayout sliderLayout; // 滑动条
	TextView tip;
	/**
	 * Track and thumb widths in scaled pixels; field initialisers run before the constructor body,
	 * so zoomUI and updateUI can rely on them.
	 */
	private int SLIDER_BG_WIDTH = SettingConfig.getResolutionValue(770); 
	private int SLIDER_WIDTH = SettingConfig.getResolutionValue(57); 

	/**
	 * One step of the thumb; if the track resolves to 770 px, each of the ten steps is 70 px.
	 */
	int mSpaceWidth = (int) SLIDER_BG_WIDTH / 11;

	public DisplayOverScanLayout(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		this.setBackgroundResource(R.drawable.display_over_scan_bg);
		zoomUI();
	}

	private void zoomUI() {
		LinearLayout layout = new LinearLayout(context);// 大
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);

		// 滑动部分
		LinearLayout subLayout = new LinearLayout(context);
		subLayout.setOrientation(LinearLayout.HORIZONTAL);
		subLayout.setGravity(Gravity.CENTER);

		// 下
		ImageView downImg = new ImageView(context);
		LinearLayout.LayoutParams downImgParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downImgParams.rightMargin = SettingConfig.getResolutionValue(20);
		downImg.setImageResource(R.drawable.down);
		
		// 移动部分
		FrameLayout fLayout = new FrameLayout(context);
		LinearLayout.LayoutParams fLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 背景条
		sliderLayout = new LinearLayout(context);
		LayoutParams sliderLayoutParams = new FrameLayout.LayoutParams(SLIDER_BG_WIDTH,
				SettingConfig.getResolutionValue(22));
		sliderLayout.setBackgroundResource(R.drawable.slider_bg);
		// Centred vertically within the frame that also holds the thumb.
		sliderLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		// 滑块
		sliderImg = new ImageView(context);
		sliderImgParams = new FrameLayout.LayoutParams(SLIDER_WIDTH,
				LayoutParams.WRAP_CONTENT);
		sliderImg.setImageResource(R.drawable.slider);

		// Added before the thumb so the thumb draws on top of the track.
		fLayout.addView(sliderLayout, sliderLayoutParams);//移动部分
		fLayout.addView(sliderImg, sliderImgParams);
		
		// 上
		ImageView upImg = new ImageView(context);
		LinearLayout.LayoutParams upImgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		upImgParams.leftMargin = SettingConfig.getResolutionValue(20);
		upImg.setImageResource(R.drawable.up);
		
		// 提示文本
		tip = new TextView(context);
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipParams.topMargin = SettingConfig.getResolutionValue(25);

		tip.setTextColor(Color.WHITE);
		tip.setTextSize(SettingConfig.getDpiValue(30));
		tip.setGravity(Gravity.CENTER_HORIZONTAL);
		// Shows 100 until updateUI sets the real value.
		tip.setText(getResources().getString(R.string.SKY_CFG_TV_DISPLAY_OVER_SCAN_TIPS, 100));

		subLayout.addView(downImg, downImgParams);
		subLayout.addView(fLayout, fLayoutParams);
		subLayout.addView(upImg, upImgParams);
		
		layout.addView(subLayout);
		layout.addView(tip, tipParams);
		this.addView(layout);
	}

	@SuppressLint("NewApi")
	public void updateUI(int range, boolean isFirstSetRange) {
		// Shifts the ratio to a step index: 90 becomes 0 and 100 becomes 10.
		range -= 90;
		if (range >= 0 && range <= 10) {
			int tempWidth = range * mSpaceWidth;
			// The last step is pinned so the thumb's right edge meets the track's end: with 770
			// and 57 px that is 713 px rather than 10 × 70 = 700.
			if (range == 10) {
				tempWidth = SLIDER_BG_WIDTH - SLIDER_WIDTH;
			}

			// The first placement jumps with a zero-length animation; later steps slide over 150
			// ms.
			if (isFirstSetRange) {
				ObjectAnimator translationX = ObjectAnimator.ofFloat(sliderImg, "translationX", tempWidth);
				translationX.setDuration(0).start();
			} else {
				ObjectAnimator translationX = ObjectAnimator.ofFloat(sliderImg, "translationX", tempWidth);
				translationX.setDuration(150).start();
			}
			// Adding 90 back restores the ratio for the tip, so index 5 shows 95.
			tip.setText(getResources().getString(R.string.SKY_CFG_TV_DISPLAY_OVER_SCAN_TIPS, (range + 90)));
		}
		
		// Logs the shifted index, not the ratio, and runs even when the value is out of range.
		Log.d("HHN", "updateSlider range: " + range + " , " + mSpaceWidth * range);
	}
}
