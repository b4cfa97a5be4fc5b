/*
 * Lets the user pick a TV language from a SelectLayout list. update fills the list from
 * "LanguageDataList" and preselects "LanguageSelectIndex". Confirming stores the chosen index
 * under "SelectLanguage", a different key from the one it read the preselection from, and passes
 * the same data object to onSetUIData.
 */
package com.elraro.setting.generalsetting.ui;

import android.content.Context;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.ui.component.SelectLayout;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

public class SetTvLanguageLayout extends GeneralSettingBaseLayout implements SelectLayout.ISelectLayoutFirstBtnClick{
	private SelectLayout selectLayout;
	/**
	 * Hides the inherited data field. update and the click handler read and write only this one.
	 */
	private BaseUIData data;

	public SetTvLanguageLayout(Context context) {
		super(context);
		
		if(selectLayout == null) {
			selectLayout = new SelectLayout(context, context.getResources().getString(R.string.SKY_CFG_TV_LANGUAGE));
			selectLayout.setSelectLayoutFirstBtnClickLis(this);
			selectLayout.setDialogTxt(context.getResources().getString(R.string.SKY_CFG_TV_LANGUAGE_TITLE),
					ResourceUtils.getText(mContext, "SKY_CFG_INFORMATION_ENSURE"), 
					ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_CANCEL"));
			addView(selectLayout);
        }
	}

	@Override
	public void update(BaseUIData data) {
		if(data != null){
		    this.data = data;
		    // A missing list only logs. The default index is still logged below and the old
		    // content stays.
		    List<String> languageList = data.getStringList("LanguageDataList");
		    if(languageList != null) {
	            selectLayout.setContent(
	                    getContext().getResources().getString(R.string.SKY_CFG_TV_LANGUAGE_TITLE), 
	                    languageList, 
	                    data.getInt("LanguageSelectIndex"));
		    }
		    else
		    {
		        Debugger.d("languageList == null");
		    }
			Debugger.i("Language default index :" + data.getInt("LanguageSelectIndex"));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	@Override
	public void onSelectLayoutFirstBtnClick(int selectIndex) {
		Debugger.i("click index :" + selectIndex);
		if(data != null){
			// Works only after a non-null update has stored data. Earlier clicks are dropped.
			data.add("SelectLanguage", selectIndex);
			onSetUIData(data);
		}
	}
	
	
	
}
