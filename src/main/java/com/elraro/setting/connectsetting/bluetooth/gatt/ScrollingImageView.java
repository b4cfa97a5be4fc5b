/*
 * Scrolls a tiled cloud strip: a repeating 0-to-1 animator, scaled by the tile width, sets the
 * offset, and onDraw tiles the drawable from that far left of the edge. Attaching starts a new
 * animator unless stop() was called; detaching cancels it.
 */
package com.elraro.setting.connectsetting.bluetooth.gatt;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elraro.setting.R;

/**
 * Draws the cloud strip repeated across its width and scrolls it to the left in a loop while
 * it is attached, until stop() is called.
 */
public class ScrollingImageView extends View {

	/** Scroll speed in pixels per second. */
	private static final int SPEED = 60;

	private final Drawable mCloud;
	private ValueAnimator mAnimator;
	private float mOffset;
	private boolean mStopped;

	public ScrollingImageView(Context context) {
		super(context);
		mCloud = context.getDrawable(R.drawable.findme_cloud);
	}

	private int tileWidth() {
		int w = mCloud.getIntrinsicWidth();
		// A drawable with no intrinsic width, such as a plain color, is drawn as a single tile the
		// width of the view.
		return w > 0 ? w : getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Math.max(mCloud.getIntrinsicWidth(), 0) : MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize(Math.max(mCloud.getIntrinsicHeight(), 0), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mStopped) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	private void start() {
		int w = Math.max(mCloud.getIntrinsicWidth(), 1);
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		// The duration is the time needed to travel one tile at SPEED: a 300-pixel tile gives 300
		// * 1000 / 60 = 5000 ms per loop, and a width of 0 or less counts as 1 pixel, giving 16
		// ms.
		mAnimator.setDuration(w * 1000L / SPEED);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue() * tileWidth();
				invalidate();
			}
		});
		mAnimator.start();
	}

	public void stop() {
		mStopped = true;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = tileWidth();
		if (w <= 0) {
			return;
		}
		// Starting at -offset and stepping by one tile covers the whole width; when the offset
		// wraps from one tile back to 0, the same picture is drawn, so the scroll looks seamless.
		for (int left = -(int) mOffset; left < getWidth(); left += w) {
			mCloud.setBounds(left, 0, left + w, getHeight());
			mCloud.draw(canvas);
		}
	}
}
