/*
 * A ViewFlipper that turns horizontal flings into page changes and reports the newly shown child
 * index to an OnViewChanged callback. onFling picks the direction from the horizontal distance
 * between the down and up events, and the other gesture callbacks only log and return false. Set
 * the callback with setOnViewChanged before any page change, because both stepping methods call it
 * directly.
 */
package com.elraro.setting.guidesetting.ui;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

public class GuideFlipper extends ViewFlipper implements GestureDetector.OnGestureListener{
	
	private Context mContext;
	
	public GuideFlipper(Context mContext) {
		super(mContext);
		this.mContext = mContext;
                
	}
	protected OnViewChanged myViewChanged=null;
	public void setOnViewChanged(OnViewChanged myViewChanged){
		this.myViewChanged=myViewChanged;		
	}	
	/**
	 * 动画滚动执行方法，重用父类showNext
	 */
	public void myShowNext(){
		super.showNext();
		// The callback runs after the switch, so it receives the index of the child now on screen.
		myViewChanged.Scroll(getDisplayedChild());
	}
	/**
	 * 动画滚动执行方法，重用父类showPrevious
	 */
	public void myShowPrevious(){
		super.showPrevious();
		myViewChanged.Scroll(getDisplayedChild());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.v("ljp", "------onDown-------");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("onFling");
		// A leftward drag of more than 120 pixels moves forward. For example, down at x=500 and up
		// at x=300 gives 200, which is more than 120.
		if (e1.getX() - e2.getX() > 120.0f) {
			// Index 3 is treated as the last page, so a forward fling there does nothing instead
			// of letting showNext wrap to the first child.
			if(getDisplayedChild()!=3)
			{
				myShowNext();
			}
		} else if (e2.getX() - e1.getX() > 120.0f) {
			 // Index 0 likewise blocks backward flings, so the flipper does not wrap round to the
			 // last child.
			 if(getDisplayedChild()!=0)
			 {
			     myShowPrevious();
			 }
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.v("ljp", "------onLongPress-------");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("ljp", "------onScroll-------");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.v("ljp", "------onShowPress-------");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("ljp", "------onSingleTapUp-------");
		return false;
	}
	
	/**
	 * Receives the displayed child index after each page change made by myShowNext or
	 * myShowPrevious.
	 */
	public interface OnViewChanged{
		public void Scroll(int WhichView);
	}
}
