/*
 * Builds a full-screen TV information panel: a titled SettingBaseLayout whose content is a scroll
 * view holding one row of two equal-width columns. updateTvInfoData fills the left column from the
 * data's leftList and the right column from its rightList, one TvInfomationGroupView per item,
 * then asks for focus on the scroll view again. Key-down events on the scroll view are passed to
 * the ITvInfomationView listener. Each scroll change shows or hides the layout's top and bottom
 * masks, depending on where the scroll position sits within the content height.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.bluetooth.btui.SkyBTScrollView;
import com.elraro.setting.ui.component.SettingBaseLayout;

import java.util.List;

public class TvInfomationView extends LinearLayout {
	private Context context;
	private ITvInfomationView listener;
	/**
	 * Holds the two-column row as its child; the scroll listener reads that child's height to
	 * decide which masks to show.
	 */
	SkyBTScrollView mScrollView;
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	TvInformationData informationData;
	SettingBaseLayout mainLayout;
	
	public TvInfomationView(Context context, ITvInfomationView iListener) {
		super(context);
		this.context = context;
		this.listener = iListener;
		initView();
	}
	
	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout = new SettingBaseLayout(context, context.getResources().getString(R.string.about_tv_tv_information), true);
		LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Moves the scroll area down by the resolution-scaled value of 224 inside the base layout.
		mainLp.setMargins(0, SettingConfig.getResolutionValue(224), 0, 0);
		mScrollView = new SkyBTScrollView(context);
		mScrollView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (null != listener) {
						listener.onKeyDown(keyCode);
					}
				}
				// Returning false leaves the key unconsumed, so the scroll view still handles it
				// after the listener is told; key-up events are not passed on.
				return false;
			}
		});
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setLayoutParams(mainLp);
		mScrollView.setFocusable(true);
		mScrollView.requestFocus();
		mScrollView.setSmoothScrollingEnabled(true);
		mScrollView.setScrollViewListener(scrollViewListener);
		
		LinearLayout.LayoutParams rlayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 2, with each column given weight 1 and width 0, splits the row evenly,
		// e.g. 1920 px becomes two 960 px columns.
		rlayout.setWeightSum(2.0f);
		leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		leftLp.weight = 1.0f;
		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		rightLp.weight = 1.0f;
		rlayout.addView(leftLayout, leftLp);
		rlayout.addView(rightLayout, rightLp);
		
		mScrollView.addView(rlayout, rlayoutLp);
		mainLayout.setContentView(mScrollView);
		this.addView(mainLayout);
		
	}
	
	/**
	 * A null argument changes nothing; otherwise both leftList and rightList must be non-null,
	 * since their sizes are read without a check.
	 */
	public void updateTvInfoData(TvInformationData data) {
		informationData = data;
		if(null != informationData) {
			List<TvInformationItemData> leftList = informationData.leftList;
			List<TvInformationItemData> rightList = informationData.rightList;
			// 左边
			for(int i = 0; i < leftList.size(); i ++) {
				TvInfomationGroupView item = new TvInfomationGroupView(context);
				item.updateGroup(leftList.get(i));
				// Left-column groups get a scaled left margin of 219 and right-column groups only
				// 48, so the left column is indented more than the right one.
				item.setGroupMargin(SettingConfig.getResolutionValue(219), 0, 0, 0);
				leftLayout.addView(item);
			}
			// 右边
			for(int i = 0; i < rightList.size(); i ++) {
				TvInfomationGroupView item = new TvInfomationGroupView(context);
				item.updateGroup(rightList.get(i));
				item.setGroupMargin(SettingConfig.getResolutionValue(48), 0, 0, 0);
				rightLayout.addView(item);
			}
			// Posted to the view's message queue, so focus is requested after this call returns
			// and the new groups are attached.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.setFocusable(true);
					mScrollView.requestFocus();
				}
			});
			// Resetting these makes the next scroll callback measure the content again, because
			// its height changed with the new groups.
			subViewHeight = 0;
			isFirst = true;
			
		}
	}
	/**
	 * Height of the scroll view's content child, taken on the first scroll callback after each
	 * update; it stays 0 until then.
	 */
	private int subViewHeight = 0;
	private boolean isFirst = true;
	SkyBTScrollView.ScrollViewListener scrollViewListener = new SkyBTScrollView.ScrollViewListener() {
		
		@Override
		public void onScrollChanged(SkyBTScrollView btScrollView, final int x,
				final int y, final int oldx, final int oldy) {
			// Read on the first callback rather than in initView, because the child has no final
			// height until it has been laid out.
			if (isFirst) {
				View childAt = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
				subViewHeight = childAt.getHeight();
				isFirst = false;
			}
				
			// At the very top, only the bottom mask shows.
			if (y == 0) {
				mainLayout.hideTopMask();
				mainLayout.showBottomMask();
			
			}
			// Strictly between the top and the content height, both masks show.
			if (y > 0 && y < subViewHeight) {
				mainLayout.showTopMask();
				mainLayout.showBottomMask();
			}
			
			// At the bottom, where viewport height plus y equals the content height (e.g. 600 +
			// 400 == 1000), only the top mask shows. This check runs after the middle one and
			// overrides it.
			if (btScrollView.getHeight() + y == subViewHeight) {
				mainLayout.showTopMask();
				mainLayout.hideBottomMask();
			}
		}
	};
	
	/**
	 * Receives each key-down code from the scroll view; this class ignores the returned boolean.
	 */
	public interface ITvInfomationView {
		public boolean onKeyDown(int keyCode);
	}
}
