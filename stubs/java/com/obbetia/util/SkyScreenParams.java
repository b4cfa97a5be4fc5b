// Stand-in for the vendor UI library's screen scaling helper (values designed for a 1920-wide screen).
package com.obbetia.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.obbetia.framework.skysdk.android.SkySystemUtil;

public class SkyScreenParams {

	private static SkyScreenParams instance;

	private final float resolutionDiv;
	private final float dpiDiv;

	private SkyScreenParams(Context context) {
		int width = SkySystemUtil.getDisplayWidth(context);
		resolutionDiv = width > 0 ? 1920f / width : 1f;
		dpiDiv = resolutionDiv * SkySystemUtil.getDisplayDensity(context);
	}

	public static synchronized SkyScreenParams getInstence(Context context) {
		if (instance == null) {
			instance = new SkyScreenParams(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** A length in px of a 1920-wide design, scaled to this screen. */
	public int getResolutionValue(int value) {
		return (int) (value / resolutionDiv);
	}

	/** A text size in px of a 1920-wide design, as the sp value for TextView.setTextSize. */
	public int getTextDpiValue(int value) {
		return (int) (value / dpiDiv);
	}

	/** Sets the text colour rgbHex ("rrggbb") with the given alpha (0-255). */
	public void settextAlpha(TextView view, int alpha, String rgbHex) {
		int rgb = Color.parseColor("#" + rgbHex);
		view.setTextColor((alpha & 0xff) << 24 | (rgb & 0xffffff));
	}
}
