/*
 * Shows an integer setting as arrows around its value, backed by the TCRangeSetData in
 * settingItemData.setData. updateUI loads min, max and a clamped current value. The key handlers
 * change current, write it back into that same data object and notify the listener: with a delay
 * on key down, immediately on key up. Arrow alpha encodes state: 0.3 unfocused, 0.6 focused, 1
 * while its key is pressed, 0.1 disabled.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.system.data.TCRangeSetData;

/**
 * Range 数值布局  <左> 数值 <右>
 * LEFT/RIGHT step the value by one, stopping at min and max.
 */
public class SettingItemLayoutContentRange extends SettingItemLayoutContentBaseFocus {

	ImageView leftArrow;
	MarqueeTextView content;
	ImageView rightArrow;

	/**
	 * Kept within [min, max] by updateUI's clamp and the key handlers' checks.
	 */
	int current;
	int min;
	int max;

	public SettingItemLayoutContentRange(Context context) {
		super(context);

		leftArrow = new ImageView(context);
		leftArrow.setImageResource(R.drawable.left_arrow_solid);
		leftArrow.setAlpha(0.3f);
		realContentLayout.addView(leftArrow);

		content = new MarqueeTextView(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = SettingConfig.getResolutionValue(50);
		contentParams.rightMargin = SettingConfig.getResolutionValue(50);
		content.setLayoutParams(contentParams);
		content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		realContentLayout.addView(content);

		rightArrow = new ImageView(context);
		rightArrow.setImageResource(R.drawable.right_arrow_solid);
		rightArrow.setAlpha(0.3f);
		realContentLayout.addView(rightArrow);
	}

	@Override
	protected void updateUI() {
		TCRangeSetData rangeData = (TCRangeSetData) settingItemData.setData;
		min = rangeData.getMin();
		max = rangeData.getMax();
		// Clamps the stored value into range; for example, min 0, max 100 and stored 120 give 100.
		// The clamped value is written back only on the next key press.
		current = Math.max(min, Math.min(max, rangeData.getCurrent()));
		content.setText(String.valueOf(current));
	}

	@Override
	protected boolean onKeyLeft() {
		// At min nothing changes or is sent, but true is still returned so the key counts as
		// handled.
		if (current > min) {
			current--;
			leftArrow.setAlpha(1f);
			set(true);
		}
		return true;
	}

	@Override
	protected boolean onKeyRight() {
		if (current < max) {
			current++;
			rightArrow.setAlpha(1f);
			set(true);
		}
		return true;
	}

	/**
	 * Releasing the key writes the last value again without delay, since the throttled write on
	 * key down may have been dropped.
	 */
	@Override
	public boolean onKeyUp(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Returns the arrow to the focused level after the press raised it to 1.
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

	private void set(boolean needDelay) {
		content.setText(String.valueOf(current));
		((TCRangeSetData) settingItemData.setData).setCurrent(current);
		if (listener != null) {
			listener.onSettingItemDataChanged(settingItemData, needDelay);
		}
	}

	@Override
	public void enable() {
		// Re-enabling restores the focused or unfocused colors that disable replaced.
		if (focused) {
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
