/*
 * Shows a settings page whose rows scroll inside a content area under a movable focus frame, and
 * moves that focus up and down with keys. The constructor lays out the frame and the content area.
 * updateItemLayout then stacks the grouped rows by top margin and fills itemLayoutList, which
 * initFocus, setFocusToRemember and the key handler all index into, so it has to run before them.
 * onSettingItemUpDownKeyDown picks the next enabled row and scrolls when that row leaves the
 * visible window. It then posts a message whose handler focuses the row and reopens key handling
 * through animFinished.
 */
package com.elraro.setting.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.setting.ui.component.TCScrollView;
import com.elraro.setting.ui.settingitem.SettingItemLayout;
import com.elraro.setting.ui.settingitem.SettingItemLayoutContentBaseFocus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ItemSettingBaseLayout extends SettingBaseLayout{
	/**
	 * Rows in the order of the map given to updateItemLayout, so an index is the row's position
	 * from top to bottom; null until that method runs.
	 */
	List<SettingItemLayout> itemLayoutList;
	/**
	 * Handed to rows only inside updateItemLayout, so it must be set before that call to reach
	 * them.
	 */
	protected SettingItemLayoutContentBaseFocus.SettingItemLayoutListener listener;
	
	Scroller mScroller;

	protected TCScrollView settingItemContentLayout;	
	MyFocusFrame focusView;
	
	/**
	 * Row in the first visible slot; the window spans currentTopIndex to
	 * currentTopIndex+visiableCount-1.
	 */
	int currentTopIndex = 0;
	int currentFocusIndex = 0;
	int itemHeight = SettingConfig.getResolutionValue(130);
	int visiableCount = 5;
	int animDuration = 150;
	/**
	 * Cleared when a key move is accepted and set again only by the MSG_SCROLL_FINISHED handler,
	 * so keys pressed during the 150 ms scroll are dropped.
	 */
	AtomicBoolean animFinished = new AtomicBoolean(true);
	
	final int MSG_SCROLL_FINISHED = 1;
	/**
	 * Built with the no-argument Handler, so messages run on the looper of the thread that creates
	 * this layout.
	 */
	Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SCROLL_FINISHED:
				Debugger.i("focus to : " + currentFocusIndex + ", top=" + currentTopIndex);
				itemLayoutList.get(currentFocusIndex).initFocus(false);
				animFinished.set(true);
				break;
			}
		}
	};
	
	protected boolean isShort;
	protected FrameLayout allContentFrame;
	/**
	 * isShort is only stored. The content area uses the same left and top margins as the focus
	 * frame, so both share one origin. The layout animation starts each added row 0.2 of the
	 * animation's duration after the previous one.
	 */
	public ItemSettingBaseLayout(Context context, String titleString, boolean isShort) {
		super(context, titleString, true);
		
		this.isShort = isShort;
		
		// all content layout
		allContentFrame = new FrameLayout(context);
		allContentFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(allContentFrame);
		
		// init focus view
		focusView = new MyFocusFrame(context, SettingConfig.getResolutionValue(47));
		focusView.setImgResourse(R.drawable.ui_sdk_btn_focuse);
		focusView.setFocusable(false);
		focusView.setFocusableInTouchMode(false);
		focusView.needAnimtion(true);
		focusView.setAnimDuration(150);
		
		// Same size as an item row, 1060 by 130, so the frame can cover one row.
		FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130));
		focusParams.leftMargin = SettingConfig.getResolutionValue(430);
		focusParams.topMargin = SettingConfig.getResolutionValue(138);
		focusView.setLayoutParams(focusParams);
		focusView.setVisibility(View.INVISIBLE);
		
		allContentFrame.addView(focusView);
		
		// content layout
		settingItemContentLayout = new TCScrollView(context);

		FrameLayout.LayoutParams settingItemContentLayoutParams = new FrameLayout.LayoutParams(
				-1, -1);
		
		settingItemContentLayoutParams.topMargin = SettingConfig.getResolutionValue(138);
		settingItemContentLayoutParams.leftMargin = SettingConfig.getResolutionValue(430);
		settingItemContentLayoutParams.bottomMargin = SettingConfig.getResolutionValue(46);

		settingItemContentLayout.setLayoutParams(settingItemContentLayoutParams);
		allContentFrame.addView(settingItemContentLayout);
		
		// 设置内容进入动画
		LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale) , 0.2f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        settingItemContentLayout.setLayoutAnimation(lac);
        
	}
	
	public void hideFocus() {
		focusView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Posting to the row runs this after that row has been laid out; the frame jumps there without
	 * animation and the row takes Android focus.
	 */
	public void initFocus() {
		Debugger.d("initFocus : " + currentFocusIndex);
		itemLayoutList.get(currentFocusIndex).post(new Runnable() {
			public void run() {
				focusView.initStarPosition(itemLayoutList.get(currentFocusIndex));
				itemLayoutList.get(currentFocusIndex).requestFocus();
			}
		});
	}
	
	/**
	 * isDirectly jumps the frame to v at once; otherwise changeFocusPos moves it, animated over
	 * 150 ms. Either way a hidden frame becomes visible.
	 */
	public void changeFocus(View v, boolean isDirectly) {
		Debugger.d("changeFocus : " + isDirectly);
		if(isDirectly) {
			focusView.initStarPosition(v);
		} else {
			focusView.changeFocusPos(v);
		}
		
		if(focusView.getVisibility() == View.INVISIBLE) {
			focusView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * set setting item layout listener
	 * @param lis listener
	 */
	public void setSettingItemLayoutListener(SettingItemLayoutContentBaseFocus.SettingItemLayoutListener lis) {
		listener = lis;
	}
	
	/**
	 * get item layout list
	 * @return List<SettingItemLayout>
	 */
	public List<SettingItemLayout> getItemLayoutList() {
		return itemLayoutList;
	}

	/**
	 * the remembered focus item
	 */
	public void setFocusToRemember() {
		Debugger.d("setFocusToRemember : " + currentFocusIndex);
		itemLayoutList.get(currentFocusIndex).initFocus(true);
	}
	
	/**
	 * Rows are stacked in one column by top margin: a 90-unit spacer first, 130-high rows, a
	 * 1-pixel divider between rows of one group and a 30-unit gap between groups. Example with
	 * getResolutionValue returning its argument: groups of 3 and 1 rows give tops 90, 221, 352 and
	 * 512, with dividers at 220 and 351.
	 */
	public void updateItemLayout(Map<SettingItemTitleLayout, List<SettingItemLayout>> itemLayoutMap) {
		if(itemLayoutList != null) {
			itemLayoutList.clear();
		}
		
		itemLayoutList = new LinkedList<SettingItemLayout>();
		
		Iterator<Map.Entry<SettingItemTitleLayout, List<SettingItemLayout>>> iter = itemLayoutMap.entrySet().iterator();
		
		// Group count, so the gap is added after every group but the last.
		int titleCount = itemLayoutMap.keySet().size();
		int count = 0;
		
		// Spacer matching itemTopMargin's starting value of 90.
		View emptySpace = new View(context);
		emptySpace.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SettingConfig.getResolutionValue(90)));
		settingItemContentLayout.addView(emptySpace);

		int itemTopMargin = SettingConfig.getResolutionValue(90);
		while (iter.hasNext()) {
			count++;
			Map.Entry<SettingItemTitleLayout, List<SettingItemLayout>> entry = iter.next();
			List<SettingItemLayout> tmpItemLayoutList = entry.getValue();

			itemLayoutList.addAll(tmpItemLayoutList);
			
			final int itemLayoutSize = tmpItemLayoutList.size();
			for (int i = 0; i < itemLayoutSize; i++) {
				SettingItemLayout tmpItemLayout = tmpItemLayoutList.get(i);
				// set listener
				tmpItemLayout.setSettingItemLayoutListener(listener);
				
				// show ItemLayout
				FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1060), SettingConfig.getResolutionValue(130));
				tmpItemLayout.setLayoutParams(itemParams);

				// getItemTop later reads this margin back to work out scroll distances.
				itemParams.topMargin = itemTopMargin;
				tmpItemLayout.setLayoutParams(itemParams);
				settingItemContentLayout.addView(tmpItemLayout);
				
				// The background depends on the row's place in its group: plain for a single row,
				// rounded top for the first, square for middle rows and rounded bottom for the
				// last. A divider follows only first and middle rows.
				if(itemLayoutSize == 1) {
					tmpItemLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus);
					itemTopMargin += itemHeight;
				} else if(i == 0) {
					tmpItemLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus_top_round_corner);
					itemTopMargin += itemHeight;
					
					View v = new View(context);
					FrameLayout.LayoutParams itemDividerParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1060), 1);
					itemDividerParams.topMargin = itemTopMargin;
					itemTopMargin += 1;
					v.setLayoutParams(itemDividerParams);
					v.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
					settingItemContentLayout.addView(v);
				} else if(i < itemLayoutSize-1) {
					tmpItemLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus_square);
					itemTopMargin += itemHeight;
					
					View v = new View(context);
					FrameLayout.LayoutParams itemDividerParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1060), 1);
					itemDividerParams.topMargin = itemTopMargin;
					itemTopMargin += 1;
					v.setLayoutParams(itemDividerParams);
					v.setBackgroundColor(getResources().getColor(R.color.setting_divider_blue_14));
					settingItemContentLayout.addView(v);
				} else {
					tmpItemLayout.setBackgroundResource(R.drawable.setting_item_bg_unfocus_bottom_round_corner);
					itemTopMargin += itemHeight;
				}
			}
			
			if(count < titleCount) {
				itemTopMargin += SettingConfig.getResolutionValue(30);
			}
		}
	}
	
	/**
	 * Always returns true, so the key counts as handled even when focus cannot move; order is not
	 * read.
	 */
	public boolean onSettingItemUpDownKeyDown(boolean isUpKey, int order) {
		if(isUpKey) {
			Debugger.d("UpKey, currentTop="+currentTopIndex+", currentFocus="+currentFocusIndex+", totalSize="+itemLayoutList.size() 
					+ ", visiableCount="+visiableCount + ", animFinish=" + animFinished.get());
			
			if(!animFinished.get()) {
				Debugger.d("anim not finished yet!!!");
				// 不能连续按键
			} else {
				if(currentFocusIndex == 0 || !animFinished.get()) {
					// 往上已经判断完，如果无法往上则直接返回
					return true;
				}
				
				// Closed here and reopened only by the handler, whether or not a scroll follows.
				animFinished.set(false);
				// With no enabled row above, this returns currentFocusIndex.
				int ret = findEnableIndex(true, currentFocusIndex);
				// Focus is in the top visible slot, or the next row lies above it, so the list
				// scrolls up to that row and both indices move there. The finish waits animDuration
				// so the scroll ends first. Example: focus=top=4 with row 3 disabled gives a scroll
				// of -262 (two rows and their dividers, in one group) and focus=top=2.
				if(currentFocusIndex == currentTopIndex || ret < currentTopIndex) {
					settingItemContentLayout.smoothScrollBy(0, getItemTop(ret) - getItemTop(currentTopIndex));
					currentTopIndex = ret;
					animationHandler.sendEmptyMessageDelayed(MSG_SCROLL_FINISHED, animDuration);
				} else {
					animationHandler.sendEmptyMessage(MSG_SCROLL_FINISHED);
				}
				currentFocusIndex = ret;
				
				// After moving up, the top mask hides once the window reaches row 0. The bottom
				// mask shows while rows lie below the last slot, e.g. top=2 with 9 rows: 2+5-1=6 <
				// 8.
				if(currentTopIndex == 0) {
					hideTopMask();
				}
				if(currentTopIndex+visiableCount-1 < itemLayoutList.size()-1) {
					showBottomMask();
				}
			}
		} else {
			Debugger.d("DownKey, currentTop="+currentTopIndex+", currentFocus="+currentFocusIndex+", totalSize="+itemLayoutList.size() 
					+ ", visiableCount="+visiableCount + ", animFinish=" + animFinished.get());
			
			if(!animFinished.get()) {
				Debugger.d("anim not finished yet!!!");
				// 不能连续按键
			} else {
				if(currentFocusIndex == itemLayoutList.size()-1 || !animFinished.get()) {
					// 往下已经判断完，如果无法往下则直接返回
					return true;
				}
				
				animFinished.set(false);
				int ret = findEnableIndex(false, currentFocusIndex);
				// Focus is in the last visible slot (focus-top >= 4), or the next row lies below the
				// window, so the window scrolls down until that row is its last one.
				if((currentFocusIndex-currentTopIndex) >= (visiableCount-1) || (ret-currentTopIndex) > (visiableCount-1)) {
					// Rows to scroll so ret lands in the last slot. Example: top=0, focus=4, ret=5
					// gives shift=5-0-4=1 and a scroll of getItemTop(1)-getItemTop(0), 131 within
					// one group. With no enabled row below, ret equals focus and shift can be 0.
					int shift = ret-currentTopIndex-(visiableCount-1);
					settingItemContentLayout.smoothScrollBy(0, getItemTop(currentTopIndex+shift) - getItemTop(currentTopIndex));
					currentTopIndex = currentTopIndex+shift;
					animationHandler.sendEmptyMessageDelayed(MSG_SCROLL_FINISHED, animDuration);
				} else {
					animationHandler.sendEmptyMessage(MSG_SCROLL_FINISHED);
				}
				currentFocusIndex = ret;
				
				// The top mask shows once any row is above the window; the bottom mask hides only
				// when focus is on the last row.
				if(currentTopIndex > 0) {
					showTopMask();
				}
				if(currentFocusIndex == itemLayoutList.size()-1) {
					hideBottomMask();
				}
			}
		}
		return true;
	}

	/**
	 * Top of the row at index inside the content, as placed by updateItemLayout.
	 */
	private int getItemTop(int index) {
		return ((FrameLayout.LayoutParams) itemLayoutList.get(index).getLayoutParams()).topMargin;
	}
	
	/**
	 * Steps one row at a time from currentIndex toward the top or bottom and returns the first row
	 * whose isEnabled is true, never checking currentIndex itself. If none is found, currentIndex
	 * comes back, e.g. rows 0 and 1 disabled with focus at 2 going up returns 2.
	 */
	private int findEnableIndex(boolean isUp, int currentIndex) {
		boolean bFind = false;
		int ret = currentIndex;
		if(isUp) {
			while(ret > 0) {
				ret--;
				if(itemLayoutList.get(ret).isEnabled()) {
					bFind = true;
					break;
				}
			}
		} else {
			while(ret < itemLayoutList.size()-1) {
				ret++;
				if(itemLayoutList.get(ret).isEnabled()) {
					bFind = true;
					break;
				}
			}
		}
		
		Debugger.d("findEnableIndex : isUp=" + isUp
				+ ", currentIndex=" + currentIndex
				+ ", ret=" + ret
				+ ", bFind=" + bFind);
		if(!bFind) {
			ret = currentIndex;
		}
		
		return ret;
	}
	
	/**
	 * focusIndex counts every child of the content area, including the spacer and the divider
	 * views, so it is not an index into itemLayoutList; out-of-range values are ignored.
	 */
	public void obtainFocus(int focusIndex) {
		Debugger.d("ItemLayout obtainFocus : " + focusIndex);
		if(focusIndex < settingItemContentLayout.getChildCount() && focusIndex >= 0) {
			settingItemContentLayout.getChildAt(focusIndex).requestFocus();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		focusView.setVisibility(hasWindowFocus ? View.VISIBLE : View.INVISIBLE);
	}
}
