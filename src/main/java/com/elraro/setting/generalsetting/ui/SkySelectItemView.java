/*
 * A 235x75 choice item: a marquee label, with a grey ring and a purple dot on its left that are
 * shown only while it is checked. On gaining focus it brightens the label and passes the view to
 * the FocusChangeInf given through setFocusChangeInf, so that listener has to be set before the
 * item can take focus. setChecked stores the state and redraws the mark; getchecked and
 * getItemText read the state and text back. Pixel sizes are divided by SettingConfig's resolution
 * divisor, and the text size by its dpi divisor.
 */
package com.elraro.setting.generalsetting.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;

class SkySelectItemView extends RelativeLayout {
	private MarqueeTextView	textView;
	private ImageView	 	checkedViewBg;
	private ImageView 		checkedView;
	/**
	 * Divisor for every pixel size below; the cast truncates, so with div 1.5 the 235 width
	 * becomes 156.
	 */
	private float 			div = SettingConfig.getResolutionDiv();
	private FocusChangeInf 	listener;
	private boolean 		isItemCheck = false;
	/**
	 * Divisor used only for the label's text size.
	 */
	private float			disDiv=  SettingConfig.getDpiDiv();
	private Context			mContext;
	
	public SkySelectItemView(Context context) {
        super(context);
        this.mContext = context;
		initViews();
	}

	public void setFocusChangeInf(FocusChangeInf listener) {
		this.listener = listener;
	}

	/**
	 * The listener is notified only when focus is gained; losing focus just dims the label to 70%
	 * white.
	 */
	OnFocusChangeListener itemFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			Debugger.d("setting_ym", "itemFocusChangeListener-->"+view.getId()+"hasFocus"+hasFocus);
			if (hasFocus) {
				textView.setTextColor(Color.WHITE);
				listener.notifyFocus(view);
			} else {
				textView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
			}
		}
	};

	private void initViews() {
		// Focusable in touch mode as well as by D-pad, so a touch also gives the item focus.
		setFocusable(true); 
		setClickable(true);
	    setFocusableInTouchMode(true);
		setOnFocusChangeListener(itemFocusChangeListener);
		LayoutParams mainLayout = new LayoutParams((int) (235 / div),
				(int) (75 / div));
		setLayoutParams(mainLayout);
		
		LayoutParams checkedViewBgParams = new LayoutParams((int) (32 / div),
				(int) (32 / div));
		checkedViewBgParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		
		checkedViewBgParams.leftMargin = (int)(20/div);
		
		checkedViewBg = new ImageView(mContext);
		checkedViewBg.setId(1999);
		checkedViewBg.setImageResource(R.drawable.circle_gray_shape);
		this.addView(checkedViewBg, checkedViewBgParams);
		
		LayoutParams checkedViewParams = new LayoutParams((int) (22 / div),
				(int) (22 / div));
		// Sizes before dividing by div: the 32-wide ring at left 20 has its centre at 36, and the
		// 22-wide dot at 25.5 has its centre at 36.5, so the dot sits about centred in the ring.
		checkedViewParams.leftMargin = (int)(25.5f/div); 
		checkedViewParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		checkedView = new ImageView(mContext);
		checkedView.setId(2001);
		this.addView(checkedView, checkedViewParams);

		LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		// Label starts at 80, right of the ring's edge at 20+32=52, and its 150 width ends at 230,
		// inside the 235-wide item.
		textViewParams.leftMargin = (int)(80/div);
		textView = new MarqueeTextView(mContext);
		textView.setTextColor(mContext.getResources().getColor(R.color.setting_text_white_70));
		textView.setTextSize(36/disDiv);
		textView.setWidth((int)(150/div));
		this.addView(textView, textViewParams);
		// Both marks start hidden; isItemCheck is still false at this point, so the dot gets no
		// drawable below.
		checkedView.setVisibility(View.INVISIBLE);
		checkedViewBg.setVisibility(View.INVISIBLE);
		
		if(isItemCheck) {
			checkedView.setVisibility(View.VISIBLE);
			checkedViewBg.setVisibility(View.VISIBLE);
			checkedView.setImageResource(R.drawable.circle_purple_shape);
		} else {
			checkedView.setImageDrawable(null);
		}
	}

	public void update(String textStr) {
		textView.setText(textStr);
	}

	/**
	 * Stores the new state and shows or hides both marks at once through upDateRadioImage.
	 */
	public void setChecked(boolean checkState) {
		Debugger.d("setting_ym", "do set checked"+this.getId()+"##"+checkState);
		isItemCheck = checkState;
		upDateRadioImage();
	}
	
	public boolean getchecked() {
		return isItemCheck;
	}
	public String getItemText(){
		return textView.getText().toString();
	}
	
	/*
	 * update selection item status
	 */
	private void upDateRadioImage() {
		// Checked shows the ring and the purple dot; unchecked hides both and removes the dot's
		// drawable.
		if(isItemCheck) {
			checkedView.setVisibility(View.VISIBLE);
			checkedViewBg.setVisibility(View.VISIBLE);
			checkedView.setImageResource(R.drawable.circle_purple_shape);
		} else {
			checkedView.setVisibility(View.INVISIBLE);
			checkedViewBg.setVisibility(View.INVISIBLE);
			checkedView.setImageDrawable(null);
		}
	}
}
