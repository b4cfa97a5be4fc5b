/*
 * Forwards each scroll-position change to one optional listener after ScrollView has done its own
 * handling, passing itself so that one listener can tell several views apart.
 */
package com.elraro.setting.connectsetting.bluetooth.btui;

import android.content.Context;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position changes to a listener.
 */
public class SkyBTScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(SkyBTScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener mScrollViewListener;

	public SkyBTScrollView(Context context) {
		super(context);
	}

	/**
	 * Only one listener is held: a new call replaces the old one, and null stops the reports.
	 */
	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
