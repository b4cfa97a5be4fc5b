/*
 * Gives a settings-item title container the unfocused item background and a fade-in-scale layout
 * animation that plays on its children.
 */
package com.elraro.setting.framework;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import com.elraro.setting.R;

/**
 * 设置项Title View
 *
 */
public class SettingItemTitleLayout extends FrameLayout {

    public SettingItemTitleLayout(Context context) {
        super(context);
        setBackgroundResource(R.drawable.setting_item_bg_unfocus);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale);
        // The 0.2f delay starts each child a fifth of the animation's duration after the one
        // before it, in child index order.
        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);
    }

}
