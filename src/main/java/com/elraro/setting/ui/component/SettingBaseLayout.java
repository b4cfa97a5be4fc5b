/*
 * Builds a full-screen frame whose children stack in the order they are added: a 122-unit-high
 * vertical strip with the title text and the line under it, then a content area filling the whole
 * frame, then, if requested, a mask layer with a top and a bottom image. Callers swap the single
 * content child with setContentView, removeContentView and getContentView. The two mask flags
 * record the current state, so the show and hide calls only start their 150 ms alpha fade when the
 * state actually changes. removeTitle and removeBottomMask detach their views, and later calls on
 * the detached parts do nothing.
 */
package com.elraro.setting.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

/**
 * 可以带有标题的基础layout。（标题-》内容-》上下蒙版的层次）
 * 
 */
public class SettingBaseLayout extends FrameLayout {
	protected Context context;
	/** 标题控件 **/
	protected MarqueeTextView $titleTextView;

	/** 增加蒙版 **/
	private RelativeLayout maskLayout;
	protected ImageView $topMask;
	protected ImageView $bottomMask;
	/**
	 * Starts false to match the top mask, which is created fully transparent.
	 */
	private boolean isTopMaskShowing = false;
	/**
	 * Overwritten during setup with hasBottomMask, so it is true only when the mask views exist
	 * and the bottom mask is visible at its default alpha.
	 */
	private boolean isBottomMaskShowing = true;
	/** 内容View **/
	protected LinearLayout $contentLayout;
	protected ImageView $titleTopLineImgView;
	protected LinearLayout $titleAndContentLayout;

	public SettingBaseLayout(Context context, String title) {
		super(context);
		this.context = context;
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Passes false for hasBottomMask, so no mask layer is built and every mask show or hide
		// call does nothing.
		initSettingBaseLayoutUI(context, title, false, true);
	}

	public SettingBaseLayout(Context context, String title, boolean hasBottomMask) {
		super(context);
		this.context = context;
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initSettingBaseLayoutUI(context, title, hasBottomMask, true);
	}

	/**
	 * @param context
	 * @param title
	 * @param hasBottomMask
	 *            是否带有底部蒙版
	 * @param hasBg
	 *            是否带有背景
	 */
	public SettingBaseLayout(Context context, String title, boolean hasBottomMask,
			boolean hasBg) {
		super(context);
		this.context = context;
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initSettingBaseLayoutUI(context, title, hasBottomMask, hasBg);
	}

	private void initSettingBaseLayoutUI(Context context, String title,
			boolean hasBottomMask, boolean hasBg) {
		if (hasBg)
			setBackgroundResource(R.drawable.ui_sdk_app_bg);
		// 标题和标题下边横线包装在一起
		$titleAndContentLayout = new LinearLayout(context);
		// The 122-unit height matches the top mask's top margin, so the top mask starts directly
		// below this strip.
		$titleAndContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(122)));
		$titleAndContentLayout.setOrientation(LinearLayout.VERTICAL);
		$titleAndContentLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// A FrameLayout draws later children on top, so the full-size content area added next
		// covers this strip, and the mask layer covers both.
		addView($titleAndContentLayout);

		// 底部蒙版的显示状态取决于是否带有底部蒙版
		isBottomMaskShowing = hasBottomMask;

		// 设置标题
		$titleTextView = new MarqueeTextView(context);
		$titleTextView.setTextSize(SettingConfig.getDpiValue(60));
		$titleTextView.setTextColor(context.getResources().getColor(
				R.color.setting_text_white_20));
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.leftMargin = SettingConfig.getResolutionValue(92);
		// With a null title the text view stays empty until updateTitle is called.
		if (title != null) {
			$titleTextView.setText(title);
		}
		$titleAndContentLayout.addView($titleTextView, titleTextParams);

		// 标题下的横线
		$titleTopLineImgView = new ImageView(context);
		FrameLayout.LayoutParams topLineImgParams = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(686), LayoutParams.WRAP_CONTENT);
		topLineImgParams.topMargin = SettingConfig.getResolutionValue(3);
		$titleTopLineImgView.setLayoutParams(topLineImgParams);
		$titleTopLineImgView.setBackgroundResource(R.drawable.ui_sdk_menu_title_line);
		$titleAndContentLayout.addView($titleTopLineImgView);

		// 中间的内容布局
		$contentLayout = new LinearLayout(context);
		$contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		$contentLayout.setOrientation(LinearLayout.VERTICAL);
		addView($contentLayout);

		// 添加蒙版(上下)
		if (hasBottomMask) {
			// Created only here, so maskLayout, $topMask and $bottomMask stay null without a
			// bottom mask, and the null checks in the mask methods skip their work.
			maskLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams maskLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			maskLayout.setLayoutParams(maskLayoutParams);
			addView(maskLayout);

			$topMask = new ImageView(context);
			$topMask.setBackgroundResource(R.drawable.setting_bg_top_mask);
			RelativeLayout.LayoutParams topMaskParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(102));
			topMaskParams.topMargin = SettingConfig.getResolutionValue(122);
			topMaskParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			$topMask.setLayoutParams(topMaskParams);
			// The top mask stays invisible until showTopMask fades it in.
			$topMask.setAlpha(0f);
			maskLayout.addView($topMask);

			$bottomMask = new ImageView(context);
			$bottomMask.setBackgroundResource(R.drawable.setting_bg_bottom_mask);
			RelativeLayout.LayoutParams bottomMaskParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(124));
			bottomMaskParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			$bottomMask.setLayoutParams(bottomMaskParams);
			maskLayout.addView($bottomMask);
		}
	}

	/**
	 * 设置内容
	 * 
	 * @param v
	 */
	public void setContentView(View v) {
		// Clearing first keeps at most one child, which is the child getContentView reads at index
		// 0.
		$contentLayout.removeAllViews();
		$contentLayout.addView(v);
	}

	/**
	 * 移除内容
	 */
	public void removeContentView() {
		$contentLayout.removeAllViews();
	}

	public View getContentView() {
		// Returns null when no content has been set or after removeContentView.
		if ($contentLayout != null && $contentLayout.getChildCount() > 0)
			return $contentLayout.getChildAt(0);
		return null;
	}

	/**
	 * 更新标题Text
	 */
	public void updateTitle(String title) {
		if ($titleTextView != null)
			$titleTextView.setText(title);
	}

	/**
	 * 隐藏上半部蒙版
	 */
	public void hideTopMask() {
		// The flag check means repeated hide calls start only one fade.
		if ($topMask != null && isTopMaskShowing) {
			isTopMaskShowing = false;
			$topMask.animate().alpha(0f).setDuration(150).start();
		}
	}

	/**
	 * 显示上半部蒙版
	 */
	public void showTopMask() {
		if ($topMask != null && !isTopMaskShowing) {
			isTopMaskShowing = true;
			$topMask.animate().alpha(1f).setDuration(150).start();
		}
	}

	/**
	 * 隐藏下半部蒙版
	 */
	public void hideBottomMask() {
		if ($bottomMask != null && isBottomMaskShowing) {
			isBottomMaskShowing = false;
			$bottomMask.animate().alpha(0f).setDuration(150).start();
		}
	}

	/**
	 * 显示下半部蒙版
	 */
	public void showBottomMask() {
		if ($bottomMask != null && !isBottomMaskShowing) {
			isBottomMaskShowing = true;
			$bottomMask.animate().alpha(1f).setDuration(150).start();
		}
	}

	/**
	 * 移除底部蒙版
	 */
	public void removeBottomMask() {
		if ($bottomMask != null) {
			// Dropping the drawable and then removing the whole mask layer also removes the top
			// mask, since both masks live in that layer.
			$bottomMask.setBackgroundDrawable(null);
		}

		if (maskLayout != null) {
			removeView(maskLayout);
			maskLayout = null;
		}
	}

	/**
	 * 移除标题
	 */
	public void removeTitle() {
		// Setting the fields to null makes a second call a no-op and turns updateTitle into a
		// no-op.
		if ($titleAndContentLayout != null) {
			$titleAndContentLayout.removeView($titleTextView);
			$titleAndContentLayout.removeView($titleTopLineImgView);
			removeView($titleAndContentLayout);
			$titleAndContentLayout = null;
			$titleTextView = null;
			$titleTopLineImgView = null;
		}
	}

}
