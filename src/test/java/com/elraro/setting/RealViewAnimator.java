package com.elraro.setting;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator/ViewFlipper run as on the TV: Robolectric's own shadow switches the child
 * without its in/out animations, so an app waiting for the in-animation's end would wait forever.
 * With no methods here the real ones run; the animations then run on the looper's clock.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
