/*
 * Builds a speech-bubble row: a logo image on the left, then a bubble-shaped background that wraps
 * a single text view. The setText overloads either show plain text or colour part of it orange.
 * One overload takes an explicit range and the other takes the first occurrence of a word. Invalid
 * ranges and missing words fall back to plain text.
 */
package com.elraro.setting.picturesoundsetting.soundbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class SoundbarBubbleView extends LinearLayout{
	ImageView supermanLogo;
	
	TextView tipsTv;
	public SoundbarBubbleView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.HORIZONTAL);
		// Left and vertically centred, so the logo and the bubble sit side by side at the start of
		// the row.
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		supermanLogo = new ImageView(context);
		supermanLogo.setImageResource(R.drawable.superman);
		addView(supermanLogo);
		
		LinearLayout tipsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams tipsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tipsLayout.setLayoutParams(tipsLayoutParams);
		tipsLayout.setGravity(Gravity.CENTER);
		tipsLayout.setBackgroundResource(R.drawable.soundbar_bubble);
		addView(tipsLayout);
		
		tipsTv = new TextView(context);
		LinearLayout.LayoutParams tipsTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins go through SettingConfig scaling. The left gap is larger than the right, which
		// leaves room for the bubble's pointer side.
		tipsTvParams.leftMargin = SettingConfig.getResolutionValue(30);
		tipsTvParams.rightMargin = SettingConfig.getResolutionValue(10);
		tipsTv.setLayoutParams(tipsTvParams);
		// Light grey, fully opaque text on the bubble background.
		tipsTv.setTextColor(Color.parseColor("#ffdddddd"));
		tipsLayout.addView(tipsTv);
	}
	
	public void setText(final String text) {
		tipsTv.setText(text);
	}
	
	public CharSequence getText(){
		return tipsTv.getText();
	}
	
	/**
	 * start 颜色设置时包含的start默认变金色
	 * end 颜色设置时不包含的end
	 * @param text
	 * @param start
	 * @param end
	 */
	public void setText(final String text,final int start,final int end) {
		// Invalid ranges fall back to plain text. end is exclusive and may equal the length,
		// so the last character can be coloured. For "Hello", start 0 and end 4 colours "Hell",
		// while end 5 colours "Hello".
		if(start<0||end>text.length()||end<=start){
			tipsTv.setText(text);
			return;
		}
		SpannableString name = new SpannableString(text);
		// Opaque orange, the same colour as the word overload below.
		ForegroundColorSpan span = new ForegroundColorSpan(0xffef842e);
		name.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsTv.setText(name);
	}

	/**
	 * 将text中第一次出现的changeColorWord变金色
	 * @param text
	 * @param changeColorWord
	 */
	public void setText(final String text,String changeColorWord) {
		// Colours only the first match. For "Connect Phone" with "Phone", start is 8 and end is
		// 13. With no match, plain text is shown.
		int start = text.indexOf(changeColorWord);
		if(start<0){
			tipsTv.setText(text);
			return;
		}
		SpannableString name = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(0xffef842e);
		int end = start + changeColorWord.length();
		name.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsTv.setText(name);
	}

}
