package com.elraro.setting;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own ViewAnimator shadow switches pages with no in/out animation, so code that waits
 * for the page animation to end (ItemSettingBaseActivity) would wait forever. This one keeps
 * Android's ViewAnimator: the animations run, and end, as time passes.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {

	@RealObject
	private ViewAnimator real;

	@Implementation
	protected void setDisplayedChild(int whichChild) {
		reflector(Animator.class, real).setDisplayedChild(whichChild);
	}

	@Implementation
	protected int getDisplayedChild() {
		return reflector(Animator.class, real).getDisplayedChild();
	}

	@Implementation
	protected View getCurrentView() {
		return reflector(Animator.class, real).getCurrentView();
	}

	@ForType(ViewAnimator.class)
	interface Animator {
		@Direct
		void setDisplayedChild(int whichChild);

		@Direct
		int getDisplayedChild();

		@Direct
		View getCurrentView();
	}
}
