// Stand-in for the vendor UI library's loading spinner on a backing plate, hidden until shown.
package com.obbetia.ui.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obbetia.commen.ui.R;
import com.obbetia.util.SkyScreenParams;

public class SkyWithBGLoadingView extends FrameLayout {

	private final SkyLoadingView loading;

	public SkyWithBGLoadingView(Context context) {
		super(context);
		SkyScreenParams screen = SkyScreenParams.getInstence(context);
		setBackgroundResource(R.drawable.ui_sdk_loading_bg);
		loading = new SkyLoadingView(context);
		loading.setStrokeWidth(screen.getResolutionValue(4));
		int size = screen.getResolutionValue(64);
		addView(loading, new LayoutParams(size, size, Gravity.CENTER));
		setVisibility(GONE);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
		loading.startAnim();
	}

	public void dismissLoading() {
		loading.stopAnim();
		setVisibility(GONE);
	}
}
