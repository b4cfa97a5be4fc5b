/*
 * Base FrameLayout for the upgrade screen panels. It keeps the Context for subclasses, builds
 * uniformly styled TextViews, and maps a status to whether newer-version data should be shown.
 */
package com.elraro.setting.systemupgradesetting.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elraro.loader.LoaderViewStatus;
import com.elraro.setting.conf.SettingConfig;

/**
 * 所有布局View的基类
 * 保存context, 方便其他view使用
 * 和, 创建TextView的方法
 */
public class LoaderViewBase extends FrameLayout {

    /**
     * Subclass constructors assign it again with the same Context they pass to super.
     */
    protected Context context;

    public LoaderViewBase(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 创建一个文本控件
     *
     * @param text  文本内容
     * @param size  字号大小
     * @param color 颜色资源id
     */
    protected TextView newTextView(CharSequence text, int size, int color) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.START);
        tv.setText(text);
        // TextView.setTextSize uses scaled pixels by default; the size is first passed through
        // getDpiValue.
        tv.setTextSize(SettingConfig.getDpiValue(size));
        // color must be a color resource id, not a packed ARGB value.
        tv.setTextColor(context.getResources().getColor(color));
        return tv;
    }

    // 确定显示的数据, 要么是当前版本, 要么是最新版本数据
    protected boolean getNewStatusFromType(LoaderViewStatus type) {
        // null, CHECK and IDLE give false (installed-version data); any other status, such as
        // DOWNLOAD, gives true.
        return !(type == null || type == LoaderViewStatus.CHECK || type == LoaderViewStatus.IDLE);
    }

}
