/*
 * Lays out main-menu tiles in a three-column grid inside a RelativeLayout and moves one animated
 * focus frame to whichever tile has focus. Each addItem call chains the new MainItemView to the
 * previous one by view id, so items must be added in display order. initFocus computes the frame's
 * position for a chosen index from the same grid sizes, then posts that tile's focus request.
 * Later focus moves come back through onMainItemGetFocus, which animates the frame onto the tile's
 * icon layout and passes the tile up to the IRootLayout listener. Enter and centre keys on a tile
 * report its data as a click.
 */
package com.elraro.setting.main;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obbetia.util.MyFocusFrame;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.xml.MainModualXmlNode;
import com.elraro.setting.ui.component.SettingBaseLayout;

public class MainLayout extends SettingBaseLayout implements MainItemView.IMainItemView{
	
	/**
	 * Number of tiles added so far. It also sets each new tile's id (count+1) and its grid
	 * position.
	 */
	private int count = 0;
	/**
	 * Columns per row in addItem. initFocus writes 3 directly in its own arithmetic, so both must
	 * change together.
	 */
	private final int LINE_LIMIT = 3;
	public interface IRootLayout{
		public boolean onRootItemClick(MainModualXmlNode item);
		public void onMainItemViewGetFocus(MainItemView mainItemView);
	}
	private IRootLayout listener;
	MyFocusFrame focusView;
	FrameLayout frameLayout;
	RelativeLayout contentLayout;

	public MainLayout(Context context, String title, IRootLayout listener) {
		super(context, title, false);
		this.listener = listener;
		
		frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setContentView(frameLayout);
		
		//添加框
		focusView = new MyFocusFrame(context, SettingConfig.getResolutionValue(45));
		focusView.setImgResourse(R.drawable.main_icon_frame_focus);
		FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(267), SettingConfig.getResolutionValue(277));
		focusParams.leftMargin = SettingConfig.getResolutionValue(285);
		focusParams.topMargin = SettingConfig.getResolutionValue(260);
		focusView.setLayoutParams(focusParams);
		focusView.setVisibility(View.INVISIBLE);
		focusView.setAnimDuration(200);
		focusView.setInterpolator(new AccelerateDecelerateInterpolator());
		focusView.needAnimtion(true);
		frameLayout.addView(focusView);
		
		contentLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayoutParams.leftMargin = SettingConfig.getResolutionValue(285);
		contentLayoutParams.topMargin = SettingConfig.getResolutionValue(260);
		contentLayout.setLayoutParams(contentLayoutParams);
		frameLayout.addView(contentLayout);
		
		// Tiles fade and scale in one after another in child order, each starting 0.2 of the
		// animation's duration after the previous one.
		LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale), 0.2f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		contentLayout.setLayoutAnimation(lac);
	}
	
	
	
	public void addItem(MainModualXmlNode item){
		final MainItemView itemView = new MainItemView(context, this);
		itemView.setData(item);
		// Ids run 1, 2, 3 and so on, so the previous tile's id is always currentId-1, which the
		// layout rules below refer to.
		int currentId = count + 1;
		itemView.setId(currentId);
		Debugger.d("addItem : " + item.modualName + ", id : " + count);
		RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(SettingConfig.getResolutionValue(450), SettingConfig.getResolutionValue(300));
		// With 3 columns: count 0 anchors top-left, and counts 1 and 2 sit right of the previous
		// tile, bottom-aligned. Count 3 (3 % 3 == 0) starts a new row at the left edge, below id
		// 3, with a 70-unit gap. Count 4 goes right of id 4.
		if( count == 0 ){
			itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}else if( count % LINE_LIMIT == 0 ){
			itemLayoutParams.addRule(RelativeLayout.BELOW, currentId - 1);
			itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			itemLayoutParams.topMargin = SettingConfig.getResolutionValue(70);
		}else{
			itemLayoutParams.addRule(RelativeLayout.RIGHT_OF, currentId - 1);
			itemLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, currentId - 1);
		}
		contentLayout.addView(itemView, itemLayoutParams);
		count++;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Here the frame follows window focus, not tile focus.
		focusView.setVisibility(hasFocus?View.VISIBLE:View.INVISIBLE);
	}
	
	/**
	 * 初始化焦点
	 * @param index
	 */
	public void initFocus(int index){
		Debugger.d("initFocus : " + index);
		FrameLayout.LayoutParams focusParams = (FrameLayout.LayoutParams) focusView.getLayoutParams();
		// Column = index % 3 and row = index / 3, matching addItem's grid. For example, index 4
		// (row 1, column 1) gives left = 285+450+134-42 = 827 and top = 260+300+70-47 = 583, each
		// term resolution-scaled separately.
		focusParams.leftMargin =SettingConfig.getResolutionValue(285) + SettingConfig.getResolutionValue(450) * (index % 3) + SettingConfig.getResolutionValue(134) - SettingConfig.getResolutionValue(42);
		focusParams.topMargin = SettingConfig.getResolutionValue(260) + SettingConfig.getResolutionValue(300) * (index / 3) + SettingConfig.getResolutionValue(70) *(index / 3)- SettingConfig.getResolutionValue(47);
		focusParams.width = SettingConfig.getResolutionValue(267);
		focusParams.height = SettingConfig.getResolutionValue(277);
		focusView.setLayoutParams(focusParams);
		final MainItemView itemView = (MainItemView) contentLayout.getChildAt(index);
		// No item was parsed: there is nothing to focus.
		if (itemView == null) {
			return;
		}
		final FrameLayout frameLayout = itemView.getIconLayout();
		// Posted so the frame is positioned and the tile requests focus only after layout has
		// given them real coordinates.
		itemView.post(new Runnable() {
			
			@Override
			public void run() {
				focusView.initStarPosition(frameLayout);
				itemView.requestFocus();
			}
		});
	}
	
	
	/**
	 * Applies the highlighted look, which MainItemView does only if the tile still has focus.
	 */
	public void obtainFocus(MainItemView mainItemView){
		mainItemView.obtainFocus();
	}

	@Override
	public boolean onMainItemKeyDown(View v, int keyCode) {
		switch( keyCode ){
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if(listener != null){
					listener.onRootItemClick(((MainItemView)v).getData());
				}
			break;
		}
		// Always returns false, so even Enter and centre presses stay unconsumed after the click
		// has been reported.
		return false;
	}


	@Override
	public void onMainItemGetFocus(MainItemView mainItemView, View v) {
		Debugger.d("onMainItemGetFocus");
		// The frame is moved to the tile's icon layout, not the whole tile, so it wraps the icon
		// square.
		focusView.changeFocusPos(v);
		if( focusView.getVisibility() == View.INVISIBLE ){
			focusView.setVisibility(View.VISIBLE);
		}
		if(listener != null){
			listener.onMainItemViewGetFocus(mainItemView);
		}
	}

}
