/*
 * Shows a narrower translucent settings panel whose rows scroll inside a fixed content area while
 * a separate focus view is moved over the focused row, and steps that focus with up and down keys.
 * updateItemLayout stacks grouped rows by top margin and fills itemLayoutList, which the key and
 * focus methods index into, so it has to run first. A key press picks the next enabled row. If
 * that row leaves the seven-row window, the content scrolls and the handler refocuses the row
 * after animDuration; otherwise the handler runs at once.
 */
package com.elraro.setting.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.obbetia.util.FocusView;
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

public class ItemSettingTransparentBaseLayout extends SettingBaseLayout {
	List<SettingItemLayout> itemLayoutList;
	private SettingItemLayoutContentBaseFocus.SettingItemLayoutListener listener;
	/**
	 * Makes only the first non-direct changeFocus call wait 200 ms and land on row 0.
	 */
	boolean isFirstTime = true;
	/**
	 * Reused buffer for getLocationInWindow, holding x then y.
	 */
	int[] locationOnWindow = new int[2];

	FrameLayout allContentFrame;
	TCScrollView settingItemContentLayout;
	FocusView focusView;

	int currentTopIndex = 0;
	int currentFocusIndex = 0;
	int itemHeight = SettingConfig.getResolutionValue(96);
	int visiableCount = 7;
	int animDuration = 200;
	/**
	 * Cleared only when a key move scrolls, and set again by MSG_SCROLL_FINISHED, so keys are
	 * ignored while a scroll runs but moves without a scroll never block them.
	 */
	AtomicBoolean animFinished = new AtomicBoolean(true);

	final int MSG_SCROLL_FINISHED = 1;
	final int MSG_SLOW_GET_FOCUS = 2;
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reopens keys before refocusing the row at currentFocusIndex.
			case MSG_SCROLL_FINISHED:
				animFinished.set(true);
				Debugger.i("focus to : " + currentFocusIndex + ", top=" + currentTopIndex);
				itemLayoutList.get(currentFocusIndex).initFocus(true);
				break;
			case MSG_SLOW_GET_FOCUS:
				// Places the focus on row 0 directly, whatever view the delayed call was first
				// made for.
				changeFocus(itemLayoutList.get(0), true);
			}
		}
	};

	/**
	 * The panel and its frame are 1104 wide; the focus view and the 788 by 774 content area share
	 * the offset 50, 290.
	 */
	public ItemSettingTransparentBaseLayout(Context context, String titleString) {
		super(context, titleString, false, false);

		setLayoutParams(new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1104), LayoutParams.MATCH_PARENT));
		setBackgroundResource(R.drawable.setting_left_transparent_bg);

		// all content layout
		allContentFrame = new FrameLayout(context);
		FrameLayout.LayoutParams allContentFrameParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(1104),
				LayoutParams.MATCH_PARENT);
		allContentFrame.setLayoutParams(allContentFrameParams);
		setContentView(allContentFrame);

		// init focus view
		focusView = new FocusView(context);
		focusView.setBackgroundResource(R.drawable.ui_sdk_btn_focuse);
		focusView.setFocusable(false);
		focusView.setFocusableInTouchMode(false);
		focusView.setVisibility(View.INVISIBLE);

		FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(470), SettingConfig.getResolutionValue(96));
		focusParams.leftMargin = SettingConfig.getResolutionValue(50);
		focusParams.topMargin = SettingConfig.getResolutionValue(290);

		allContentFrame.addView(focusView, focusParams);

		// content layout
		settingItemContentLayout = new TCScrollView(context);

		FrameLayout.LayoutParams settingItemContentLayoutParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(788),
				SettingConfig.getResolutionValue(774));

		settingItemContentLayoutParams.topMargin = SettingConfig.getResolutionValue(290);
		settingItemContentLayoutParams.leftMargin = SettingConfig.getResolutionValue(50);

		settingItemContentLayout.setLayoutParams(settingItemContentLayoutParams);
		allContentFrame.addView(settingItemContentLayout);
	}

	/**
	 * Rows get this listener only inside updateItemLayout, so it must be set before that call.
	 */
	public void setSettingItemLayoutListener(SettingItemLayoutContentBaseFocus.SettingItemLayoutListener lis) {
		listener = lis;
	}

	/**
	 * Direct calls and every call after the first position the focus view at once from v's window
	 * location, grown by 50 units on each side. A 662 by 96 row at (100, 400) gives position (50,
	 * 350) and size 762 by 196. A hidden focus view turns visible 200 ms later.
	 */
	public void changeFocus(View v, boolean isDirectly) {

		if (!isDirectly && isFirstTime) {
			uiHandler.sendEmptyMessageDelayed(MSG_SLOW_GET_FOCUS, 200);
			isFirstTime = false;
		} else {
			v.getLocationInWindow(locationOnWindow);
			focusView.setFocusPos(locationOnWindow[0] - SettingConfig.getResolutionValue(50), locationOnWindow[1] - SettingConfig.getResolutionValue(50),
					v.getWidth() + SettingConfig.getResolutionValue(100), v.getHeight() + SettingConfig.getResolutionValue(100));

			if (focusView.getVisibility() == View.INVISIBLE) {
				focusView.postDelayed(new Runnable() {
					public void run() {
						focusView.setVisibility(View.VISIBLE);
					}

				}, 200);
			}
		}
	}

	/**
	 * get item layout list
	 * 
	 * @return List<SettingItemLayout>
	 */
	public List<SettingItemLayout> getItemLayoutList() {
		return itemLayoutList;
	}

	/**
	 * the remembered focus item
	 */
	public void setFocusToRemember() {
		itemLayoutList.get(currentFocusIndex).initFocus(true);
	}

	/**
	 * Rows stack from 0 by top margin: 96-high rows, 1-pixel divider views with no background
	 * between rows of a group, and a 50-unit gap between groups. Example with getResolutionValue
	 * returning its argument: groups of 2 and 1 rows give tops 0, 97 and 243.
	 */
	public void updateItemLayout(Map<SettingItemTitleLayout, List<SettingItemLayout>> itemLayoutMap) {
		if (itemLayoutList != null) {
			itemLayoutList.clear();
		}

		itemLayoutList = new LinkedList<SettingItemLayout>();

		Iterator<Map.Entry<SettingItemTitleLayout, List<SettingItemLayout>>> iter = itemLayoutMap.entrySet().iterator();

		// Group count; the gap goes after each group except the last.
		int titleCount = itemLayoutMap.keySet().size();
		int count = 0;

		int itemTopMargin = 0;
		while (iter.hasNext()) {
			count++;
			Map.Entry<SettingItemTitleLayout, List<SettingItemLayout>> entry = iter.next();
			List<SettingItemLayout> tmpItemLayoutList = entry.getValue();

			// Appended in map order so a list index matches vertical order.
			itemLayoutList.addAll(tmpItemLayoutList);

			final int itemLayoutSize = tmpItemLayoutList.size();
			for (int i = 0; i < itemLayoutSize; i++) {
				SettingItemLayout tmpItemLayout = tmpItemLayoutList.get(i);
				// set listener
				tmpItemLayout.setSettingItemLayoutListener(listener);

				// show ItemLayout
				FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(662), SettingConfig.getResolutionValue(96));
				tmpItemLayout.setLayoutParams(itemParams);
				// getItemTop reads this margin back to size each scroll.
				itemParams.topMargin = itemTopMargin;
				tmpItemLayout.setLayoutParams(itemParams);
				settingItemContentLayout.addView(tmpItemLayout);

				if (i == 0) {
					if (itemLayoutSize == 1) {
						itemTopMargin += itemHeight;
					} else {
						View v = new View(context);
						FrameLayout.LayoutParams itemDividerParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(662), 1);
						itemTopMargin += itemHeight;

						itemDividerParams.topMargin = itemTopMargin;
						itemTopMargin += 1;

						v.setLayoutParams(itemDividerParams);
						settingItemContentLayout.addView(v);
					}
				} else if (i < itemLayoutSize - 1) {
					View v = new View(context);
					FrameLayout.LayoutParams itemDividerParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(662), 1);
					itemTopMargin += itemHeight;

					itemDividerParams.topMargin = itemTopMargin;
					itemTopMargin += 1;
					v.setLayoutParams(itemDividerParams);
					settingItemContentLayout.addView(v);
				} else {
					itemTopMargin += itemHeight;
				}
			}

			if (count < titleCount) {
				itemTopMargin += SettingConfig.getResolutionValue(50);
			}
		}
	}

	/**
	 * Always returns true, and order is not read. A move that stays inside the window does not
	 * clear animFinished.
	 */
	public boolean onSettingItemUpDownKeyDown(boolean isUpKey, int order) {
		if (isUpKey) {
			Debugger.d("UpKey, currentTop=" + currentTopIndex + ", currentFocus=" + currentFocusIndex + ", totalSize=" + itemLayoutList.size()
					+ ", visiableCount=" + visiableCount + ", animFinish=" + animFinished.get());

			if (currentFocusIndex == 0 || !animFinished.get()) {
				// 往上已经判断完，如果无法往上则直接返回
				return true;
			}

			int ret = findEnableIndex(true, currentFocusIndex);
			// Focus is in the top visible slot, or the next row lies above it, so the list scrolls up.
			if (currentFocusIndex == currentTopIndex || ret < currentTopIndex) {
				animFinished.set(false);
				// delta is how far ret sits above the window top, so currentTopIndex ends equal to
				// ret. With focus at the top and no enabled row above, ret equals focus and the
				// scroll is 0.
				int delta = currentTopIndex - ret;
				settingItemContentLayout.smoothScrollBy(0, getItemTop(ret) - getItemTop(currentTopIndex));

				currentFocusIndex = ret;
				currentTopIndex = currentTopIndex - delta;
				uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_FINISHED, animDuration);
			} else {
				// Focus becomes ret; delta is 0 when no enabled row lies above.
				int delta = currentFocusIndex - ret;
				currentFocusIndex = currentFocusIndex - delta;
				uiHandler.sendEmptyMessage(MSG_SCROLL_FINISHED);
			}

		} else {
			Debugger.d("DownKey, currentTop=" + currentTopIndex + ", currentFocus=" + currentFocusIndex + ", totalSize=" + itemLayoutList.size()
					+ ", visiableCount=" + visiableCount + ", animFinish=" + animFinished.get());

			if (currentFocusIndex == itemLayoutList.size() - 1 || !animFinished.get()) {
				// 往下已经判断完，如果无法往下则直接返回
				return true;
			}

			int ret = findEnableIndex(false, currentFocusIndex);
			// Focus is in the seventh visible slot (focus-top >= 6), or the next row lies below it,
			// so the list scrolls down with it.
			if ((currentFocusIndex - currentTopIndex) >= (visiableCount - 1) || (ret - currentTopIndex) > (visiableCount - 1)) {
				animFinished.set(false);
				// Rows to scroll so ret ends in the seventh slot. Example: top=0, focus=6, ret=7
				// gives delta=7-6-0=1 and a scroll of getItemTop(1)-getItemTop(0), 97 within one
				// group.
				int delta = ret - (visiableCount - 1) - currentTopIndex;
				settingItemContentLayout.smoothScrollBy(0, getItemTop(currentTopIndex + delta) - getItemTop(currentTopIndex));
				currentFocusIndex = ret;
				currentTopIndex = currentTopIndex + delta;
				uiHandler.sendEmptyMessageDelayed(MSG_SCROLL_FINISHED, animDuration);
			} else {
				// Focus moves straight to ret inside the window, with no scroll.
				int delta = ret - currentFocusIndex;
				currentFocusIndex = currentFocusIndex + delta;
				uiHandler.sendEmptyMessage(MSG_SCROLL_FINISHED);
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
	 * Walks one row at a time from currentIndex and returns the first enabled row above or below
	 * it, or currentIndex when none exists. Example: focus at 5 going down with rows 6 and 7
	 * disabled and 8 enabled returns 8.
	 */
	private int findEnableIndex(boolean isUp, int currentIndex) {
		boolean bFind = false;
		int ret = currentIndex;
		if (isUp) {
			while (ret > 0) {
				ret--;
				if (itemLayoutList.get(ret).isEnabled()) {
					bFind = true;
					break;
				}
			}
		} else {
			while (ret < itemLayoutList.size() - 1) {
				ret++;
				if (itemLayoutList.get(ret).isEnabled()) {
					bFind = true;
					break;
				}
			}
		}

		Debugger.d("findEnableIndex : isUp=" + isUp + ", currentIndex=" + currentIndex + ", ret=" + ret + ", bFind=" + bFind);
		if (!bFind) {
			ret = currentIndex;
		}

		return ret;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		focusView.setVisibility(hasWindowFocus ? View.VISIBLE : View.INVISIBLE);
	}
}
