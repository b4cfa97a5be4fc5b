/*
 * A LinearLayout that slides its own content vertically with an accelerate-decelerate Scroller,
 * over one second, from a scaled offset of 470 by a scaled -460.
 */
package com.elraro.setting.guidesetting.ui;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elraro.setting.guidesetting.SkyGuide;

public class GuideScroller extends LinearLayout{

	Scroller mScroller = null;
	
	public GuideScroller(Context context) {
		super(context);
		Interpolator interolator = new AccelerateDecelerateInterpolator();
		mScroller = new Scroller(context, interolator);
	}
	
	@Override
	public void computeScroll(){
		// Each draw pass advances the Scroller and requests another redraw until the animation
		// ends, keeping x at 0.
		if( mScroller.computeScrollOffset() ){
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	public void beginScroll(){
		mScroller.startScroll(0, SkyGuide.getScaledValue(470), 0, SkyGuide.getScaledValue(-460), 1000);
		postInvalidate();
		invalidate();
	}

}
