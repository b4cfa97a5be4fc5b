/*
 * A vertical number picker: an up arrow, the current number and a down arrow, stepped by D-pad
 * keys through a closed range [MIN, MAX] that wraps at both ends. The focus listener switches
 * between a dim idle look and an enlarged look with arrows, and places the shared focus frame
 * around the number. The key listener moves to the neighbour values cached by setCurValue, and
 * passes confirm or back keys to OnEditWidgetEnableListener, whose return value decides whether
 * the key is consumed. setFocusView must be called before the widget first gains or loses focus,
 * because obtainFocus and loseFocus both use mFocusView.
 */
package com.elraro.setting.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

public class EditWidget extends LinearLayout {
	private ImageView upArrow,downArrow;
	private TextView  curTextView;
	
	/**
	 * preValue and nextValue are the values the DOWN and UP keys jump to. Each accepted
	 * setCurValue recomputes them, so they always reflect the range that was in force at that
	 * call.
	 */
	private int preValue,nextValue,curValue;
	/**
	 * Inclusive bounds, 0..9 by default, checked by setCurValue.
	 */
	private int MAX  = 9;
	private int MIN  = 0;
	
	public interface OnEditWidgetEnableListener {
		boolean onEditWidgerEnable(boolean edit);
	}
	
	private Context context;
	private String TAG = "hh";
	/**
	 * Idle text size, doubled by obtainFocus while the widget has focus.
	 */
	private int TXTSIZE = SettingConfig.getDpiValue(32);
	private OnEditWidgetEnableListener listener;
	
	public EditWidget(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public EditWidget(Context context,OnEditWidgetEnableListener listener) {
		super(context);
		this.context  = context;
		this.listener = listener;
		initView();
	}
	
	public void setOnEditWidgetEnableListener(OnEditWidgetEnableListener listener) {
		this.listener = listener;
	}
	LinearLayout.LayoutParams editLp;
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		setFocusable(true);
		setOnKeyListener(mOnkeyLis);
		setOnFocusChangeListener(mOnFocusLis);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		editLp =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		curTextView = newTextView();
		upArrow     = newImageView(R.drawable.arrow_up_float);
		downArrow   = newImageView(R.drawable.arrow_down_float);

		// This runs with the default range, so 0 gives preValue 9 and nextValue 1.
		setCurValue(0);

		addView(upArrow);
		addView(curTextView,editLp);
		addView(downArrow);
		upArrow.setVisibility(View.INVISIBLE);
		downArrow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Bounds are stored even when min > max; that case is only logged. The current value and its
	 * cached neighbours are left as they were, so call setCurValue after this to rebuild them for
	 * the new range.
	 */
	public void setNumRange (int min,int max) {
		if(min > max) {
			Debugger.e(TAG, "setNumRange with wrong range ("+MIN+" ~ "+MAX+") , min should be litter than max !");
		}
		this.MAX = max;
		this.MIN = min;
	}
	
	private TextView newTextView() {
		TextView tv = new TextView(context);
		tv.setTextSize(TXTSIZE);
		tv.setAlpha(0.5f);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
		tv.setSingleLine(true);
		return tv;
	}
	
	private ImageView newImageView(int resId) {
		ImageView img = new ImageView(context);
		img.setImageResource(resId);
		return img;
	}
	
	OnKeyListener mOnkeyLis = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Anything other than ACTION_UP is handled, including ACTION_MULTIPLE, so a held key
			// keeps stepping the value.
			if(event.getAction() != KeyEvent.ACTION_UP ) {
				Debugger.d("EditWidget onKeyDown : "+ keyCode);
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_BACK:
					// Alpha is set back to 1 because obtainFocus leaves the frame at alpha 0. With
					// no listener the key falls through to return false and is not consumed.
					if(listener != null) {
						mFocusView.setAlpha(1.0f);
						return listener.onEditWidgerEnable(false);
					}
					break;
				// DOWN lowers the value and UP raises it, each wrapping at the range ends through
				// the neighbours set in setCurValue.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					setCurValue(preValue);
					return true;
				case KeyEvent.KEYCODE_DPAD_UP:
					setCurValue(nextValue);
					return true;
				}
			};
			return false;
		}
	};
	
	private MyFocusFrame mFocusView;
	private int[] location = new int[2];
	public void obtainFocus() {
		mFocusView.setVisibility(View.VISIBLE);
		curTextView.setAlpha(1.0f);
		curTextView.setTextSize(TXTSIZE*2);
		curTextView.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
		upArrow.setVisibility(View.VISIBLE);
		downArrow.setVisibility(View.VISIBLE);

		curTextView.getLocationOnScreen(location);
		if(location != null && location[0] >= 0) {
			// The frame's top-left moves out by getResolutionValue(47), and its size grows by
			// getResolutionValue(94) in each dimension, so it encloses the text with a margin.
			int x = location[0] - SettingConfig.getResolutionValue(47);
			int y = location[1] - SettingConfig.getResolutionValue(47);
			int w = curTextView.getWidth() + SettingConfig.getResolutionValue(94);
			int h = curTextView.getHeight() + SettingConfig.getResolutionValue(94);
			if(mFocusView != null) {
				mFocusView.changeFocusPos(x, y, w, h);
				// The frame is moved but kept invisible (alpha 0) until a confirm or back key sets
				// its alpha to 1.
				mFocusView.setAlpha(0f);
			}
			Debugger.d(TAG, "name view x,y,w,h:("+x+","+y+","+w+","+h+")");
		}
	}
	
	/**
	 * This only requests focus; the visual change happens when mOnFocusLis reacts and calls
	 * obtainFocus.
	 */
	public void getFocus() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void loseFocus() {
		curTextView.setAlpha(0.5f);
		curTextView.setTextSize(TXTSIZE);
		mFocusView.setVisibility(View.INVISIBLE);
		curTextView.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
		upArrow.setVisibility(View.INVISIBLE);
		downArrow.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The widget can no longer take focus and its text is dimmed. The enlarged look is not reset
	 * here; that happens only through loseFocus.
	 */
	public void disable() {
		setFocusable(false);
		setFocusableInTouchMode(false);
		curTextView.setTextColor(context.getResources().getColor(R.color.setting_text_white_20));
	}
	
	public void enable() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		curTextView.setTextColor(context.getResources().getColor(R.color.setting_text_white_70));
	}
	
	public void setCurValue(int cur) {
		// A value outside [MIN, MAX] is logged and ignored, leaving the value, its neighbours and
		// the text unchanged.
		if(cur <MIN || cur > MAX) {
			Debugger.e(TAG, "set cur value error! ("+MIN+" ~ "+MAX+") , wrong number : " + cur);
			return;
		}
		Debugger.d(TAG, "cur value is :"+ cur);
		this.curValue = cur;
		// With range 0..9: 5 gives 4/6, 0 gives 9/1, and 9 gives 8/0. When MIN equals MAX, the MIN
		// branch sets nextValue to MIN + 1, which the range check then rejects, so UP leaves the
		// value unchanged.
		if(cur > MIN && cur < MAX) {
			preValue = cur - 1;
			nextValue = cur + 1;
		} else if(cur == MIN) {
			preValue  = MAX;
			nextValue = MIN + 1;
		} else if(cur == MAX) {
			preValue  = MAX - 1 ;
			nextValue = MIN;
		}
		
		curTextView.setText(String.valueOf(cur));
	}
	
	public int getCurValue() {
		// The value comes from the displayed text, not from curValue. If parsing fails, 0 is
		// returned.
		int cur = 0;
		try {
			cur = Integer.parseInt(curTextView.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}
	
	OnFocusChangeListener mOnFocusLis = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Debugger.d(TAG, "edit widget onfocus change :" + hasFocus);
			Debugger.d("EditWidget onFocusChanged : "+ hasFocus);
			if(hasFocus) {
				obtainFocus();
			} else {
				loseFocus();
			}
		}
	};
	
	public void setFocusView(View focusView) {
		// The argument must be a MyFocusFrame, or this cast throws ClassCastException.
		mFocusView = (MyFocusFrame)focusView;
	}
}
