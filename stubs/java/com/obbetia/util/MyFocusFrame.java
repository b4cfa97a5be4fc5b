// Stand-in for the vendor UI library's focus frame: an image that moves to frame the focused view.
package com.obbetia.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class MyFocusFrame extends View {

	private final int border;
	private boolean animate;
	private long duration = 200;
	private Interpolator interpolator;
	private ValueAnimator animator;

	/** border: how far the frame reaches beyond the framed view on each side. */
	public MyFocusFrame(Context context, int border) {
		super(context);
		this.border = border;
	}

	public void setImgResourse(int resId) {
		setBackgroundResource(resId);
	}

	public void needAnimtion(boolean need) {
		animate = need;
	}

	public void setAnimDuration(long duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/** Frames the view at once. */
	public void initStarPosition(View view) {
		int[] r = frameOf(view);
		moveTo(r[0], r[1], r[2], r[3], false);
	}

	/** Frames the given rectangle (in the parent's coordinates) at once. */
	public void initStarPosition(int x, int y, int width, int height) {
		moveTo(x, y, width, height, false);
	}

	public void changeFocusPos(View view) {
		int[] r = frameOf(view);
		moveTo(r[0], r[1], r[2], r[3], animate);
	}

	public void changeFocusPos(int x, int y, int width, int height) {
		moveTo(x, y, width, height, animate);
	}

	/** The view's bounds in this frame's parent, grown by the border. */
	private int[] frameOf(View view) {
		int[] target = new int[2];
		int[] parent = new int[2];
		view.getLocationInWindow(target);
		if (getParent() instanceof View) {
			((View) getParent()).getLocationInWindow(parent);
		}
		return new int[] { target[0] - parent[0] - border, target[1] - parent[1] - border,
				view.getWidth() + 2 * border, view.getHeight() + 2 * border };
	}

	private void moveTo(final int x, final int y, final int w, final int h, boolean animated) {
		if (animator != null) {
			animator.cancel();
		}
		final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
		if (lp == null) {
			setLayoutParams(new ViewGroup.MarginLayoutParams(w, h));
			moveTo(x, y, w, h, false);
			return;
		}
		if (!animated) {
			place(lp, x, y, w, h);
			return;
		}
		final int x0 = lp.leftMargin, y0 = lp.topMargin, w0 = lp.width, h0 = lp.height;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				float f = (Float) a.getAnimatedValue();
				place(lp, (int) (x0 + (x - x0) * f), (int) (y0 + (y - y0) * f), (int) (w0 + (w - w0) * f),
						(int) (h0 + (h - h0) * f));
			}
		});
		animator.start();
	}

	private void place(ViewGroup.MarginLayoutParams lp, int x, int y, int w, int h) {
		lp.leftMargin = x;
		lp.topMargin = y;
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
	}
}
