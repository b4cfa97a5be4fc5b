// Stand-in for the vendor UI library's toast: a text laid over the screen for a short or long time.
package com.obbetia.ui.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.commen.ui.R;
import com.obbetia.util.SkyScreenParams;

public class SkyToastView extends FrameLayout {

	public enum ShowTime {
		SHOTTIME, LONGTIME
	}

	private final TextView textView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hide = new Runnable() {
		public void run() {
			dismiss();
		}
	};
	private boolean showing;
	/** Set while shown in a window of its own (no live activity to lay it over). */
	private WindowManager windowManager;

	public SkyToastView(Context context) {
		super(context);
		SkyScreenParams screen = SkyScreenParams.getInstence(context);
		textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.ui_sdk_minitoast_bg);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(screen.getTextDpiValue(32));
		textView.setGravity(Gravity.CENTER);
		int padH = screen.getResolutionValue(40), padV = screen.getResolutionValue(20);
		textView.setPadding(padH, padV, padH, padV);
		addView(textView);
		setFocusable(false);
	}

	public void setTostString(String text) {
		textView.setText(text);
	}

	public boolean isShowing() {
		return showing;
	}

	/** Shows the text, placed by textParams within the screen, for the given time; a new call restarts it. */
	protected void showToast(ShowTime time, FrameLayout.LayoutParams textParams) {
		handler.removeCallbacks(hide);
		textView.setLayoutParams(textParams);
		if (!showing) {
			attach();
			showing = true;
		}
		handler.postDelayed(hide, time == ShowTime.LONGTIME ? 3500 : 2000);
	}

	public void dismiss() {
		handler.removeCallbacks(hide);
		if (!showing) {
			return;
		}
		showing = false;
		if (windowManager != null) {
			windowManager.removeView(this);
			windowManager = null;
		} else if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	private void attach() {
		Activity activity = activityOf(getContext());
		if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
			ViewGroup content = activity.findViewById(android.R.id.content);
			if (content != null) {
				content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				return;
			}
		}
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(this, lp);
	}

	private static Activity activityOf(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
