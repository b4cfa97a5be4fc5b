/*
 * Shows one centered line of repair hint text in a band 50 design pixels tall, 620 from the top of
 * its parent. The status passed in goes to update, which has an empty body, so the view looks the
 * same for every status.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

/**
 * 修复模式下的提示文字
 */
public class LoaderRepairView extends LoaderViewBase {

    public LoaderRepairView(Context context) {
        this(context, LoaderViewStatus.IDLE);
    }

    public LoaderRepairView(Context context, LoaderViewStatus type) {
        super(context);
        this.context = context;
        LayoutParams rootLayout = new LayoutParams(LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(50));
        rootLayout.topMargin = SettingConfig.getResolutionValue(620);
        setLayoutParams(rootLayout);
        initView();
        update(type);
    }

    public void update(LoaderViewStatus type) {
    }

    private void initView() {
        LinearLayout md5Layout = new LinearLayout(context);
        LayoutParams md5LayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Centering in the full-size inner layout centers the text both horizontally and
        // vertically within the band.
        md5Layout.setGravity(Gravity.CENTER);
        md5Layout.setLayoutParams(md5LayoutLp);
        addView(md5Layout);
        // Text size 38 is scaled by getDpiValue inside newTextView.
        TextView md5Tv = newTextView(context.getText(R.string.update_repair_tips), 38, R.color.setting_text_white_80);
        md5Layout.addView(md5Tv);
    }
}
