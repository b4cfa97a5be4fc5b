/*
 * Draws a horizontal download progress bar with a percentage label to its right. A fixed
 * background track holds a fill image whose width starts at zero and is set from the percentage.
 * updateView shows the view only for DOWNLOAD and REDOWNLOAD. updatePercent shows it for any
 * percentage from 0 to 100, whatever the status.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

/**
 * 下载进度条及百分比显示
 */
public class LoaderProgressView extends LoaderViewBase {
    private ImageView progressImg;
    private TextView precentTv;

    public LoaderProgressView(Context context) {
        this(context, LoaderViewStatus.IDLE);
    }

    public LoaderProgressView(Context context, LoaderViewStatus type) {
        super(context);
        this.context = context;
        // The view is 1000x50 design pixels, placed 10 from the left and 505 from the top of the
        // screen area.
        FrameLayout.LayoutParams progressBarLp = new LayoutParams(SettingConfig.getResolutionValue(1000),
        		SettingConfig.getResolutionValue(50));
        progressBarLp.setMargins(SettingConfig.getResolutionValue(10), SettingConfig.getResolutionValue(505), 0, 0);
        setLayoutParams(progressBarLp);
        initView();

        // 非下载状态时先隐藏
        if(type != LoaderViewStatus.DOWNLOAD) {
        	// INVISIBLE keeps its layout space while the bar is hidden.
        	setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        FrameLayout progressBg = new FrameLayout(context);
        progressBg.setBackgroundResource(R.drawable.loader_progress_bar_bg);
        // The track is 925 wide, the same 925 used in setPercent, so the fill reaches the full
        // track just below 100.
        FrameLayout.LayoutParams progressBgLp = new LayoutParams(SettingConfig.getResolutionValue(925),
                SettingConfig.getResolutionValue(10));
        progressBgLp.setMargins(SettingConfig.getDpiValue(1), SettingConfig.getDpiValue(20), 0, 0);
        addView(progressBg, progressBgLp);

        progressImg = new ImageView(context);
        progressImg.setBackgroundResource(R.drawable.loader_progress_bar);
        // Zero width so the fill is empty until the first percentage arrives.
        FrameLayout.LayoutParams progressImgLp = new LayoutParams(SettingConfig.getResolutionValue(0),
        		SettingConfig.getResolutionValue(10));
        progressImg.setLayoutParams(progressImgLp);
        progressBg.addView(progressImg);

        precentTv = newTextView("", 32, R.color.setting_text_white);
        FrameLayout.LayoutParams precentTvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label starts at 935, just right of the 925-pixel track; the -6 top margin lifts the
        // text in line with the bar.
        precentTvLp.setMargins(SettingConfig.getResolutionValue(935), SettingConfig.getResolutionValue(-6), 0, 0);
        precentTv.setLayoutParams(precentTvLp);
        addView(precentTv);
    }

    // 这个只是显示隐藏判断
    public void updateView(LoaderViewStatus type) {
        if (type == LoaderViewStatus.DOWNLOAD || type == LoaderViewStatus.REDOWNLOAD) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        } else { // 非下载状态一律隐藏
            if (getVisibility() == VISIBLE) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updatePercent(int pre) {
        // Values outside 0 to 100 return without changing visibility, width or label.
        if (pre<0 || pre>100) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        setPercent(pre);
    }

    private void setPercent(int pre) {
        FrameLayout.LayoutParams updateLP = (FrameLayout.LayoutParams) progressImg.getLayoutParams();
        // 最后百分比不显示至100, 直接消失
        if(pre == 100) {
        	updateLP.width = 1;
        	progressImg.setLayoutParams(updateLP);
        	precentTv.setText("");
        } else {
        	// Multiplying before dividing keeps integer precision, e.g. 37 gives 37*925/100 = 342,
        	// then scaled by resolution.
        	int withCount = pre * 925 / 100;
        	updateLP.width = SettingConfig.getResolutionValue(withCount);
        	progressImg.setLayoutParams(updateLP);
        	precentTv.setText(pre + "%");
        }
    }
}
