/*
 * Builds a row whose whole area is a centered, focusable name label, so focus and keys go to the
 * label rather than the row. enable and disable switch the label's focusability after the base
 * class's handling.
 */
package com.elraro.setting.connectsetting.net;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.setting.conf.SettingConfig;

public class NetIpInfoItemTextLayout extends NetIpInfoItemBaseLayout implements View.OnFocusChangeListener,
        View.OnKeyListener {

    public NetIpInfoItemTextLayout(Context context) {
        super(context);

        this.context = context;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130));
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The label takes the row's full 1060 by 130 size, so the centered text fills the row.
        nameTv.setLayoutParams(new LinearLayout.LayoutParams(SettingConfig
                .getResolutionValue(1060), SettingConfig.getResolutionValue(130)));
        nameTv.setGravity(Gravity.CENTER);
        nameTv.setFocusable(true);
        nameTv.setFocusableInTouchMode(true);
        // The row itself serves as the label's focus and key listener.
        nameTv.setOnFocusChangeListener(this);
        nameTv.setOnKeyListener(this);

    }

    /**
     * Runs the base disable first, then makes the label unfocusable so navigation skips the row.
     */
    @Override
    public void disable() {
        super.disable();
        nameTv.setFocusable(false);
        nameTv.setFocusableInTouchMode(false);
    }

    @Override
    public void enable() {
        super.enable();
        nameTv.setFocusable(true);
        nameTv.setFocusableInTouchMode(true);
    }
}
