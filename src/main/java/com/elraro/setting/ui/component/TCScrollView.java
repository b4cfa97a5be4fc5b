package com.elraro.setting.ui.component;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A frame that holds any number of children placed by their margins, and scrolls its content with
 * smoothScrollBy. Each scroll finishes within SCROLL_DURATION ms, inside the page's 150 ms wait.
 */
public class TCScrollView extends FrameLayout {

	public static final int SCROLL_DURATION = 120;

	private Scroller mScroller;

	public TCScrollView(Context context) {
		super(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		setClipChildren(true);
	}

	/**
	 * A scroll still running jumps to its end first, so quick repeats add up to the total distance.
	 */
	public void smoothScrollBy(int dx, int dy) {
		int startX = getScrollX();
		int startY = getScrollY();
		if (!mScroller.isFinished()) {
			startX = mScroller.getFinalX();
			startY = mScroller.getFinalY();
			mScroller.abortAnimation();
			scrollTo(startX, startY);
		}
		mScroller.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
		removeCallbacks(step);
		post(step);
	}

	/**
	 * Moves the content one frame on while the scroller runs; driven by the message queue rather
	 * than by drawing, so the scroll ends on time even when nothing is drawn.
	 */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postDelayed(this, FRAME_MS);
			}
		}
	};

	private static final int FRAME_MS = 16;
}
