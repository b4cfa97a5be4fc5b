/*
 * Base for a list screen. The constructor builds one ListView and fills it from the subclass
 * adapter. It lets the subclass set the choice mode and the initial checks, forwards item clicks
 * to ItemClick, and adds the list as its only child.
 */
package com.elraro.setting.factorysetting.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 
 *	类型枚举界面基类
 */
public abstract class EnumListview extends RelativeLayout {

	ListView mListView = null;
	
	/**
	 * All four abstract hooks run inside this constructor, before a subclass constructor body
	 * runs, so their implementations must not rely on fields the subclass sets there. The choice
	 * mode is set before the checks because ListView ignores setItemChecked while the choice mode
	 * is none.
	 */
	public EnumListview(Context context) {
		super(context);

		mListView = new ListView(context);
		mListView.setAdapter(getListAdapter(context));
		initChoiceMode(mListView);
		initCheckBoxSelectState(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemClick(parent, view, position, id);
			}
		});
		mListView.requestFocus();
		addView(mListView);
	}
	
	/**
	 * 	初始化list的多选 或 单选模式
	 *	@see {@link ListView#setChoiceMode(int)}
	 *	@param mListView
	 */
	public abstract void initChoiceMode(ListView mListView);
	
	/**
	 *  列表项点击时触发的动作
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public abstract void ItemClick(AdapterView<?> parent, View view, int position, long id);
	
	/**
	 * 	初始化列表项选择状态
	 * @param mListView
	 */
	public abstract void initCheckBoxSelectState(ListView mListView);
	
	public abstract ListAdapter getListAdapter(Context context);
	
}
