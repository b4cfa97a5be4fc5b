/*
 * An enum value picker: left arrow, current value, right arrow. updateUI copies the enum entries
 * and the current index from the set data. Left and right step the index with wraparound, write it
 * back into the set data and notify the listener. A held key sends delayed notifications, and
 * releasing it sends one immediate notification. Arrow opacity shows the state: 0.3 unfocused, 0.6
 * focused, 1 while a key is held, 0.1 disabled.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCEnumSetData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Enum 枚举布局  <左>项名称  <右> 
 * 
 *
 */
public class SettingItemLayoutContentEnum extends SettingItemLayoutContentBaseFocus{

	ImageView leftArrow;
	ImageView rightArrow;
	MarqueeTextView content;
	
	/**
	 * Index into values. updateUI and every step keep it between 0 and size minus 1 while values
	 * is non-empty.
	 */
	int currentIndex ;
	/**
	 * A copy of the enum entries, stored as resource keys; it is null until updateUI runs.
	 */
	List<String> values;
	
	public SettingItemLayoutContentEnum(Context context) {
		super(context);
		
		leftArrow = new ImageView(context);
		leftArrow.setImageResource(R.drawable.left_arrow_solid);
		leftArrow.setAlpha(0.3f);
		realContentLayout.addView(leftArrow);
		
		content = new MarqueeTextView(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = SettingConfig.getResolutionValue(50);
		contentParams.rightMargin = SettingConfig.getResolutionValue(50);
		content.setLayoutParams(contentParams);
		content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		realContentLayout.addView(content);
		
		rightArrow = new ImageView(context);
		LinearLayout.LayoutParams rightArrowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rightArrow.setLayoutParams(rightArrowParams);
		rightArrow.setImageResource(R.drawable.right_arrow_solid);
		rightArrow.setAlpha(0.3f);
		realContentLayout.addView(rightArrow);
	}
	
	@Override
	protected void updateUI(){
		TCEnumSetData enumData = (TCEnumSetData)settingItemData.setData;
		// A negative index, meaning no current value, shows the first entry. No entries show no text.
		currentIndex = enumData.getCurrentIndex();
		if(currentIndex < 0){
			currentIndex = 0;
		}
		values = new ArrayList<String>(enumData.getEnumCount());
		for(String s : enumData.getEnumList()){
			values.add(s);
		}
		content.setText(values.isEmpty() ? "" : ResourceUtils.getText(context, values.get(currentIndex)));
		// With one entry or none, stepping cannot change anything visible, so both arrows are
		// hidden.
		if (values.size() <= 1) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected boolean onKeyLeft(){
		// An empty or unset list still consumes the key, so focus does not leave the row.
		if(values == null || values.size() == 0){
			return true;
		}
		// Wraps around backwards: with 3 entries, index 0 becomes 2.
		if(currentIndex == 0){
			currentIndex = values.size() - 1;
		}else{
			currentIndex --;
		}
		// The arrow is fully bright while the key is down; key-up drops it back to 0.6.
		leftArrow.setAlpha(1f);
		set(true);
		return true;
	}
	@Override
	protected boolean onKeyRight(){
		if(values == null || values.size() == 0){
			return true;
		}
		// Wraps around forwards: with 3 entries, index 2 becomes 0.
		if(currentIndex == values.size() - 1){
			currentIndex = 0;
		}else{
			currentIndex ++;
		}
		rightArrow.setAlpha(1f);
		set(true);
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode) {
		// Each press or repeat already called set(true). The release calls set(false) once more
		// with the same index, so the listener gets a final change that does not need a delay.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			leftArrow.setAlpha(0.6f);
			set(false);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			rightArrow.setAlpha(0.6f);
			set(false);
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode);
	}
	
	/**
	 * Updates the text, writes the index into the shared TCEnumSetData and notifies the listener
	 * with the given delay flag.
	 */
	private void set(boolean needDelay){
		if(values == null || values.isEmpty()){
			return;
		}
		content.setText(ResourceUtils.getText(context, values.get(currentIndex)));
		TCEnumSetData enumData = (TCEnumSetData)(settingItemData.setData);
		enumData.setCurrentIndex(currentIndex);
		if(listener != null){
			listener.onSettingItemDataChanged(settingItemData,needDelay);
		}
	}

	@Override
	public void enable() {
		// Re-applies focus styling from the focused flag, undoing the greying done by disable.
		if(focused) {
			obtainFocus();
		} else {
			loseFocus();
		}
	}
	
	@Override
	public void disable() {
		content.setTextColor(getResources().getColor(R.color.setting_text_white_20));
		leftArrow.setAlpha(0.1f);
		rightArrow.setAlpha(0.1f);
	}
	
	@Override
	public void obtainFocus() {
		// super updates the focused flag, which enable reads later.
		super.obtainFocus();
		content.setTextColor(getResources().getColor(R.color.setting_text_white));
		leftArrow.setAlpha(0.6f);
		rightArrow.setAlpha(0.6f);
	}

	@Override
	public void loseFocus() {
		super.loseFocus();
		content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		leftArrow.setAlpha(0.3f);
		rightArrow.setAlpha(0.3f);
	}
}
