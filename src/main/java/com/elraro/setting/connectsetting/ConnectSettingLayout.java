/*
 * Settings screen body that stacks ConnectSettingItemLayout rows in a horizontally centered
 * vertical column and draws one shared MyFocusFrame that moves between them. Both views live in a
 * FrameLayout set as the base layout's content. The frame is added first, so the rows draw over
 * it, and it stays invisible until changeFocus or window focus shows it. initFocus places the
 * frame on a starting view, changeFocus jumps or moves it to a newly focused row, and added rows
 * fade and scale in one after another through a layout animation.
 */
package com.elraro.setting.connectsetting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.SettingBaseLayout;

public class ConnectSettingLayout extends SettingBaseLayout {
    private LinearLayout contentLayout;
    private MyFocusFrame focusView;
    private FrameLayout frameLayout;

    public ConnectSettingLayout(Context context, String titleText) {
        super(context, titleText, false);

        frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(frameLayout);
        //FocusView
        focusView = new MyFocusFrame(context, SettingConfig.getResolutionValue(47));
        focusView.setImgResourse(R.drawable.ui_sdk_btn_focuse);
        focusView.needAnimtion(true);
        focusView.setAnimDuration(200L);
        focusView.setFocusable(false);
        focusView.setFocusableInTouchMode(false);
        focusView.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams focusViewLayoutParams = new FrameLayout.LayoutParams(
                SettingConfig.getResolutionValue(1060),
                SettingConfig.getResolutionValue(130));
        // The frame matches a row's 1060×130 size. Its left margin of 430 equals (1920 − 1060) /
        // 2, the left edge of a row centered by contentLayout, and its top margin equals
        // contentLayout's, so before any move it covers the first row.
        focusViewLayoutParams.leftMargin = SettingConfig.getResolutionValue(430);
        focusViewLayoutParams.topMargin = SettingConfig.getResolutionValue(224);
        focusView.setLayoutParams(focusViewLayoutParams);
        frameLayout.addView(focusView);
        // 初始化contentLayout
        contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams contentLayoutLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayoutLayoutParams.topMargin = SettingConfig.getResolutionValue(224);
        contentLayout.setLayoutParams(contentLayoutLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        frameLayout.addView(contentLayout);
        // Each child starts its animation 0.2 of the animation's duration after the previous child
        // does.
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale), 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        contentLayout.setLayoutAnimation(controller);
    }

    public void initFocus(final View v) {
        Debugger.d("initFocus : " + v);
        if (v != null) {
            // Positioning is deferred with post so that it runs after the work already queued on
            // the UI thread, giving the target view a chance to be laid out first. A null view is
            // ignored.
            v.post(new Runnable() {
                @Override
                public void run() {
                    focusView.initStarPosition(v);
                }
            });
        }
    }

    public void changeFocus(View v, boolean isDirectly) {
        Debugger.d("changeFocus");
        focusView.setVisibility(VISIBLE);
        // true snaps the frame straight onto v; false goes through changeFocusPos, which moves the
        // frame from wherever it currently is.
        if (isDirectly) focusView.initStarPosition(v);
        else focusView.changeFocusPos(v);
    }

    public void addConnectSettingItemLayout(ConnectSettingItemLayout itemLayout) {
        contentLayout.addView(itemLayout);
    }

    public void addLayout(View v) {
        contentLayout.addView(v);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Hides the frame while the window lacks focus and shows it again once focus returns.
        focusView.setVisibility(hasFocus ? VISIBLE : INVISIBLE);
    }
}
