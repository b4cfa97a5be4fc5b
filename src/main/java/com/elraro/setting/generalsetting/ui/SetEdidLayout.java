/*
 * Lets the user pick an EDID entry from a SelectLayout list. update fills the list from the
 * "supportedEdid" string list and preselects "selectEdidIndex". Confirming a choice writes the
 * chosen index back under that same key in the stored data and passes it to onSetUIData.
 */
package com.elraro.setting.generalsetting.ui;

import android.content.Context;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.data.uidata.BaseUIData;
import com.elraro.setting.ui.component.SelectLayout;
import com.elraro.setting.utils.ResourceUtils;

import java.util.List;

public class SetEdidLayout extends GeneralSettingBaseLayout implements SelectLayout.ISelectLayoutFirstBtnClick{
	private SelectLayout selectLayout;

	public SetEdidLayout(Context context) {
		super(context);
		
		if(selectLayout == null) {
			selectLayout = new SelectLayout(context, context.getResources().getString(R.string.SKY_CFG_TV_EDID));
			selectLayout.setSelectLayoutFirstBtnClickLis(this);
			selectLayout.setDialogTxt(context.getResources().getString(R.string.SKY_CFG_TV_EDID_TIPS),
					ResourceUtils.getText(mContext, "SKY_CFG_INFORMATION_ENSURE"), 
					ResourceUtils.getText(mContext, "SKY_CFG_RECOVER_CANCEL"));
			addView(selectLayout);
        }
	}

	@Override
	public void update(BaseUIData data) {
		// Null data is ignored, which leaves the earlier data and list in place.
		if(data != null){
		    this.data = data;
		    List<String> edidList = data.getStringList("supportedEdid");
		    if(edidList != null) {
	            selectLayout.setContent(
	                    getContext().getResources().getString(R.string.SKY_CFG_TV_EDID_TIPS), 
	                    edidList, 
	                    data.getInt("selectEdidIndex"));
		    }
		    else
		    {
		        Debugger.d("supportedEdid == null");
		    }
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
	}

	@Override
	public void onSelectLayoutFirstBtnClick(int selectIndex) {
		Debugger.i("click index :" + selectIndex);
		if(data != null){
			// Reuses the data object from the last update. While data is still null, clicks are
			// dropped.
			data.add("selectEdidIndex", selectIndex);
			onSetUIData(data);
		}
	}
}
