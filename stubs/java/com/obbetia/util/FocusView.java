// Stand-in for the vendor UI library's plain focus frame: a background image moved over the focused item.
package com.obbetia.util;

import android.content.Context;

public class FocusView extends MyFocusFrame {

	public FocusView(Context context) {
		super(context, 0);
	}

	/** Places the frame at once on the given rectangle (in the parent's coordinates). */
	public void setFocusPos(int x, int y, int width, int height) {
		initStarPosition(x, y, width, height);
	}
}
