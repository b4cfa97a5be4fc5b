/*
 * Multiple-choice list of the TV's external sources. Each row shows a source's display name and
 * starts checked when that source is enabled; clicking a row enables or disables the source
 * through FactoryApp's TV API. Rows and sources are matched by position, so each method fetches
 * the source list again and relies on it keeping the same order.
 */
package com.elraro.setting.factorysetting.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elraro.setting.factorysetting.FactoryApp;
import com.elraro.setting.factorysetting.util.FactoryLog;
import com.elraro.tv.define.object.Source;

import java.util.ArrayList;

public class MultipleEnumView extends EnumListview{

	/**
	 * Static, so every instance shares it; each getListData call replaces it with a fresh list.
	 */
	private static ArrayList<String> listData = null;
	private Context mContext = null;
	
	public MultipleEnumView(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		ArrayList<Source> sourceList = (ArrayList<Source>) FactoryApp.getInstance().getTvSystemApi().getExternalSourceList();
		// The position guard also covers the placeholder row: with an empty source list, position
		// 0 is not below size 0, so nothing changes.
		if ( sourceList != null && position < sourceList.size() ) {
			Toast.makeText(mContext, "choice will take effect on reboot" +
					"   is Check = " + ((CheckedTextView)view).isChecked() + " text = " + ((CheckedTextView)view).getText(), Toast.LENGTH_SHORT).show();
			// The row's checked state is read after the ListView has toggled it for this click, so
			// it carries the new enabled value.
			FactoryApp.getInstance().getTvSystemApi().enableExternalSource(sourceList.get(position), ((CheckedTextView)view).isChecked());
		}
		
	}

	/**
	 * 	初始化多选状态
	 */
	public void initCheckBoxSelectState(ListView mListView) {
		// Runs from the base constructor, before mContext is set; index i is the adapter position
		// of the same source in getListData.
		ArrayList<Source> sourceList = ( ArrayList<Source>)FactoryApp.getInstance().getTvSystemApi().getExternalSourceList();
		if ( sourceList != null ) {
			int i=0;
			for (Source source : sourceList) {
				if ( FactoryApp.getInstance().getTvSystemApi().getExternalSourceEnable(source) ) {
					mListView.setItemChecked(i, true);
				}
				i++;
			}
		}
	}
	
	public ArrayList<String> getListData()
	{
		listData = new ArrayList<String>();
		ArrayList<Source> sourceList = (ArrayList<Source>) FactoryApp.getInstance().getTvSystemApi().getExternalSourceList();
		FactoryLog.info("sourceList = " + sourceList);
		if ( sourceList == null || sourceList.size() == 0) {
			listData.add("not external source fount");
		} else {
			for (Source source : sourceList) {
				listData.add(source.getDisplayName());
			}
		}
		return listData;
	}
	
	public int getShowMode() {
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	public ListAdapter getListAdapter(Context context) {
		return new ArrayAdapter<String>(context, getShowMode(), getListData());
	}
	
	@Override
	public void initChoiceMode(ListView mListView) {
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

}
