/*
 * Lays out the soundbar settings page on one full-size frame. A fixed-size background panel is
 * placed by scaled margins and holds a text view at its top-right corner. A bubble anchored to the
 * frame's bottom-right corner stays hidden until showBubble is called. A loading spinner and a
 * connected check mark are created on first use at almost the same spot, and showHook hides the
 * spinner before it shows the mark.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyLoadingView;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.utils.ResourceUtils;

public class SoundbarView extends SettingBaseLayout{
	private SoundbarBubbleView bubbleView;
	private FrameLayout outerLayout;
	private LinearLayout soundbarLayout;
	private TextView tv;
	private SkyLoadingView loadingView;
	private ImageView connectedHook;
	public SoundbarView(Context context) {
		super(context, ResourceUtils.getText(context, R.string.soundbar_title));
		outerLayout = new FrameLayout(context);
		outerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(outerLayout);
		
		soundbarLayout = new LinearLayout(context);
		// Size and offsets are design pixels passed through SettingConfig scaling, so the panel
		// keeps its place across resolutions.
		FrameLayout.LayoutParams soundbarParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1177), SettingConfig.getResolutionValue(557));
		soundbarParams.leftMargin = SettingConfig.getResolutionValue(371);
		soundbarParams.topMargin = SettingConfig.getResolutionValue(261);
		soundbarLayout.setBackgroundResource(R.drawable.soundbar_bg);
		// Puts the text view at the panel's top-right corner.
		soundbarLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
		outerLayout.addView(soundbarLayout, soundbarParams);
		
		tv = new TextView(context);
		// Text size goes through DPI scaling, while spacing and padding go through resolution
		// scaling.
		tv.setTextSize(SettingConfig.getDpiValue(32));
		tv.setTextColor(Color.parseColor("#b3dddddd"));
		tv.setLineSpacing(SettingConfig.getResolutionValue(16), 1);
		tv.setPadding(0, SettingConfig.getResolutionValue(10), 0, 0);
		soundbarLayout.addView(tv, new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(330), SettingConfig.getResolutionValue(156)));
		
		LinearLayout bubbleWrapLayout = new LinearLayout(context);
		FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		bubbleParams.rightMargin = SettingConfig.getResolutionValue(10);
		bubbleParams.bottomMargin = SettingConfig.getResolutionValue(20);
		bubbleWrapLayout.setLayoutParams(bubbleParams);
		// Pins the bubble to the bottom-right corner of the whole frame. Its wrapper is full size,
		// and the margins keep it 10 px from the right edge and 20 px from the bottom.
		bubbleWrapLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		outerLayout.addView(bubbleWrapLayout);
		
		bubbleView = new SoundbarBubbleView(context);
		bubbleWrapLayout.addView(bubbleView);
		bubbleView.setVisibility(View.GONE);
	}
	
	public void setText(final String text) {
		tv.setText(text);
	}
	
	/**
	 * Highlights the first occurrence of tvname. For "Connect to TV" with "TV", start is 11 and
	 * end is 13. If there is no match, plain text is shown.
	 */
	public void setText(final String text, String tvname){
		int start = text.indexOf(tvname);
		if(start<0) {
			tv.setText(text);
			return;
		}
		SpannableString name = new SpannableString(text);
		// Yellow with the same 0xb3 alpha as the default text colour, so only the hue changes.
		ForegroundColorSpan span = new ForegroundColorSpan(0xb3fff100);
		int end = start + tvname.length();
		name.setSpan(span, start, end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(name);
	}
	
	public void hideBubble(){
		bubbleView.setVisibility(View.GONE);
	}
	
	public void showBubble(final String text) {
		// Skips re-setting the text when the bubble already shows equal text. Visibility changes
		// only when the bubble is hidden.
		if(!bubbleView.getText().equals(text)){
			bubbleView.setText(text);
		}
		if(bubbleView.getVisibility() == View.GONE){
			bubbleView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示气泡，text中第一次出现的changeColorWord高亮
	 * @param text
	 * @param changeColorWord
	 */
	public void showBubble(final String text,String changeColorWord) {
		if(!bubbleView.getText().equals(text)){
			bubbleView.setText(text,changeColorWord);
		}
		if(bubbleView.getVisibility() == View.GONE){
			bubbleView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showLoading(){
		// Created once, hidden at first, and kept in the frame for later calls.
		if(loadingView == null){
			loadingView = new SkyLoadingView(context);
			loadingView.setStrokeWidth(SettingConfig.getResolutionValue(3));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(27),SettingConfig.getResolutionValue(27));
			params.leftMargin = SettingConfig.getResolutionValue(985);
			params.topMargin = SettingConfig.getResolutionValue(383);
			outerLayout.addView(loadingView, params);
			loadingView.setVisibility(View.INVISIBLE);
		}
		// Starts the animation only when the spinner is hidden, so repeated calls do not restart
		// it.
		if(loadingView.getVisibility() == View.INVISIBLE){
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnim();
		}
	}
	
	/**
	 * Does nothing if the spinner was never created.
	 */
	public void hideLoading(){
		if(loadingView != null){
			loadingView.stopAnim();
			loadingView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Swaps the spinner for the check mark. The mark is created once, a few pixels from the
	 * spinner's spot, so it appears in its place.
	 */
	public void showHook(){
		hideLoading();
		if(connectedHook == null){
			connectedHook = new ImageView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = SettingConfig.getResolutionValue(981);
			params.topMargin = SettingConfig.getResolutionValue(386);
			connectedHook.setImageResource(R.drawable.soundbar_connected_hook);
			outerLayout.addView(connectedHook, params);
		}
		connectedHook.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the mark but keeps it in the layout for the next showHook.
	 */
	public void hideHook(){
		if(connectedHook != null){
			connectedHook.setVisibility(View.INVISIBLE);
		}
		
	}
}
