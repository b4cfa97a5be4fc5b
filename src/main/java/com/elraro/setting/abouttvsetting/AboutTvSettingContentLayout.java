/*
 * Draws the about-TV screen: a QR code block, a column of up to six information rows filled from a
 * list of data entries, and a menu of focusable items with one animated focus frame that follows
 * whichever item has focus. Menu items are added from outside through addItemView and report focus
 * back through onFocusPos, which moves the frame. Positions are given in design pixels and divided
 * by the resolution divisor, so all placement scales with the screen. initFocus should run once
 * items exist, because with no items it only focuses the container.
 */
package com.elraro.setting.abouttvsetting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;

import java.util.ArrayList;
import java.util.List;

public class AboutTvSettingContentLayout extends FrameLayout implements
		AboutTvSettingItemLayout.AboutTvSettingItemLayoutFocusListener {
	/**
	 * Fixed number of information rows; any entries in a data list beyond this count are never
	 * shown.
	 */
	private static final int ITEMNUM = 6;
	private Context context;
	private QrcodeLayout qrcodeLayout;
	private MyFocusFrame focusView;
	private LinearLayout itemParentLayout;
	private LinearLayout.LayoutParams itemLayoutLp;
	private LinearLayout infoLinearLayout;
	private ArrayList<AboutTvSettingContentItemLayout> itemLayouts = new ArrayList<AboutTvSettingContentItemLayout>();
	/**
	 * Read once when the view is built; sizes in raw design pixels are divided by it, so with a
	 * divisor of 1.5, 382 gives 254.
	 */
	private float div = SettingConfig.getResolutionDiv();
	private ArrayList<AboutTvSettingItemLayout> aboutTvSettingItemLayouts = new ArrayList<AboutTvSettingItemLayout>();

	public AboutTvSettingContentLayout(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initUI();
	}

	private void initUI() {
		// The frame is added first, so the children added later to this FrameLayout draw over it;
		// it stays invisible until an item reports focus or the window gains focus.
		focusView = new MyFocusFrame(context,SettingConfig.getResolutionValue(47));
		focusView.needAnimtion(true);
		focusView.setAnimDuration(150);
		focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (1158 / div), (int) (222 /div));
		lp.leftMargin = (int) (382 / div);
		lp.topMargin = (int) (693 / div);
		focusView.setLayoutParams(lp);
		focusView.setVisibility(View.INVISIBLE);
		addView(focusView);

		qrcodeLayout = new QrcodeLayout(context); // 装二维码的
		addView(qrcodeLayout);

		infoLinearLayout = new LinearLayout(context); //装具体硬件信息的
		infoLinearLayout.setOrientation(LinearLayout.VERTICAL);
		infoLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				SettingConfig.getResolutionValue(421));
		fl_lp.leftMargin = (int) (908 / div);
		fl_lp.topMargin = (int) (245 / div);
		addView(infoLinearLayout, fl_lp);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (4 / div);
		// All rows are created up front and hidden, so updateUI only reveals and fills them and
		// creates no views when data arrives.
		for (int i = 0; i < ITEMNUM; i++) {
			AboutTvSettingContentItemLayout tvInformationItemLayout = new AboutTvSettingContentItemLayout(
					context);
			itemLayouts.add(tvInformationItemLayout);
			tvInformationItemLayout.setVisibility(View.GONE);
			infoLinearLayout.addView(tvInformationItemLayout, params);
		}
		// Rows fade and scale in one after another, each starting 0.2 of the animation's duration
		// after the one before, in child order.
		LayoutAnimationController lac = new LayoutAnimationController(
				AnimationUtils.loadAnimation(context,
						R.anim.anim_fade_in_scale), 0.2f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		infoLinearLayout.setLayoutAnimation(lac);

		itemParentLayout = new LinearLayout(context); // 菜单的首层布局
		itemParentLayout.setOrientation(LinearLayout.VERTICAL);
		fl_lp = new FrameLayout.LayoutParams(
				SettingConfig.getResolutionValue(1064),
				LayoutParams.WRAP_CONTENT);
		fl_lp.leftMargin = SettingConfig.getResolutionValue(430);
		fl_lp.topMargin = SettingConfig.getResolutionValue(740);
		itemParentLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
		addView(itemParentLayout, fl_lp);
		// One params object is shared by every menu item added later, so each item gets the same
		// size and the same gap below it.
		itemLayoutLp = new LinearLayout.LayoutParams(
				SettingConfig.getResolutionValue(1064),
				SettingConfig.getResolutionValue(128));
		itemLayoutLp.bottomMargin = SettingConfig.getResolutionValue(10);
		qrcodeLayout.beginScroll();
	}

	public void updateUI(List<AboutTvData> aboutTvDataList) {
		// Rows are filled by index up to the smaller of the list size and six; with eight entries
		// the last two are dropped, and with three entries rows four to six keep their previous
		// state, which stays hidden until they are first filled.
		for (int i = 0; i < aboutTvDataList.size() && i < ITEMNUM; i++) {
			itemLayouts.get(i).setVisibility(View.VISIBLE);
			itemLayouts.get(i).update(aboutTvDataList.get(i).key,
					aboutTvDataList.get(i).value);
			// Only flagged entries change colour and get the crown logo; an unflagged entry leaves
			// the row's colour and any logo as they were.
			if (aboutTvDataList.get(i).hasSpecialLogo) {
				itemLayouts.get(i).setColor(
						context.getResources().getColor(
								R.color.setting_text_gold));
				itemLayouts.get(i).addLogo(R.drawable.beta_user_logo_crown);
			}
		}
	}

	@Override
	public void onFocusPos(View v) {
		// Each menu item calls this as it gains focus; the frame moves to that view and becomes
		// visible on the first call.
		focusView.changeFocusPos(v);
		if (focusView.getVisibility() == View.INVISIBLE) {
			focusView.setVisibility(View.VISIBLE);
		}
	}

	public void initFocus() {
		if (aboutTvSettingItemLayouts != null
				&& aboutTvSettingItemLayouts.size() > 0) {
			// Posting to the first item delays the work until after the pending layout pass, so
			// the frame is positioned from the laid-out item before that item takes focus.
			aboutTvSettingItemLayouts.get(0).post(new Runnable() {

				@Override
				public void run() {
					Debugger.d("AboutTvSetting initFocus");
					focusView.initStarPosition(aboutTvSettingItemLayouts.get(0));
					aboutTvSettingItemLayouts.get(0).requestFocus();
				}
			});
		}else{
			// With no menu items, the container itself takes focus.
			requestFocus();
		}

	}

	public void addItemView(AboutTvSettingItemLayout layout) {
		// The logged size is the count before this item is added.
		Debugger.i("Setting_tjs","addItemView:size==" +aboutTvSettingItemLayouts.size());
		itemParentLayout.addView(layout, itemLayoutLp);
		aboutTvSettingItemLayouts.add(layout);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The focus frame is shown only while the window has focus, whether or not an item has
		// reported focus yet.
		if (hasFocus) {
			focusView.setVisibility(View.VISIBLE);
		} else {
			focusView.setVisibility(View.INVISIBLE);
		}
	}

	class QrCodeImageView extends ImageView {

		Scroller mScroller = null;

		public QrCodeImageView(Context context) {
			super(context);
			setImageResource(R.drawable.about_tv_qrcode);
			setScaleType(ScaleType.FIT_XY);

			LayoutParams params = new LayoutParams(
					SettingConfig.getResolutionValue(388),
					SettingConfig.getResolutionValue(421));
			params.topMargin = SettingConfig.getResolutionValue(10);
			params.leftMargin = SettingConfig.getResolutionValue(28);
			setLayoutParams(params);
			Interpolator interpolator = new AccelerateDecelerateInterpolator();
			mScroller = new Scroller(context, interpolator);
		}

		@Override
		public void computeScroll() {
			// Runs on each draw while the scroller is active and moves the image to the scroller's
			// current offset; postInvalidate asks for the next frame until the scroll ends.
			if (mScroller.computeScrollOffset()) {
				scrollTo(0, mScroller.getCurrY());
				postInvalidate();
			}
		}

		public void beginScroll() {
			// Scrolls the content from a scaled offset of 470 to 10, a change of -460, over one
			// second along the accelerate-decelerate curve.
			mScroller.startScroll(0, SettingConfig.getResolutionValue(470), 0,
					SettingConfig.getResolutionValue(-460), 1000);
			postInvalidate();
			invalidate();
		}
	}

	/**
	 * Stacks the header image, the QR image and a thin shade strip in one frame; later children
	 * draw over earlier ones, so the shade covers the upper edge of the QR image at the same left
	 * margin of 28.
	 */
	class QrcodeLayout extends FrameLayout {
		QrCodeImageView qrcodeIv;

		public QrcodeLayout(Context context) {
			super(context);
			FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(
					(int) (444 / div), LayoutParams.WRAP_CONTENT);
			fl_lp.leftMargin = (int) (418 / div);
			fl_lp.topMargin = (int) (245 / div);
			setLayoutParams(fl_lp);
			ImageView qrcodeHead = new ImageView(context);
			qrcodeHead.setImageResource(R.drawable.qrcode_head);
			fl_lp = new FrameLayout.LayoutParams(
					SettingConfig.getResolutionValue(444),
					LayoutParams.WRAP_CONTENT);
			fl_lp.gravity = Gravity.TOP | Gravity.LEFT;
			addView(qrcodeHead, fl_lp);

			qrcodeIv = new QrCodeImageView(context);
			addView(qrcodeIv);

			ImageView qrcodeHeadShader = new ImageView(context);
			qrcodeHeadShader.setImageResource(R.drawable.qrcode_head_shader);
			fl_lp = new FrameLayout.LayoutParams(
					SettingConfig.getResolutionValue(388),
					SettingConfig.getResolutionValue(14));
			fl_lp.gravity = Gravity.TOP | Gravity.LEFT;
			fl_lp.topMargin = SettingConfig.getResolutionValue(6);
			fl_lp.leftMargin = SettingConfig.getResolutionValue(28);
			addView(qrcodeHeadShader, fl_lp);
		}

		public void beginScroll() {
		}
	}

}
