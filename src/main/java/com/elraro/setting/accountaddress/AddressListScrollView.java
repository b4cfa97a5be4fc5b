/*
 * Scrollable column of AddressListItemLayout rows. The ScrollView's single child is a vertical
 * LinearLayout, and every row is added to or cleared from that inner layout.
 */
package com.elraro.setting.accountaddress;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;

/**
 * 网络列表的可滚动控件
 *
 */
public class AddressListScrollView extends ScrollView {
	
	private LinearLayout apListLayout;
	
	public AddressListScrollView(Context context) {
		super(context);
		// The width is the scaled value of 1060 (380 * 2 + 300), and the height matches the
		// parent.
		setLayoutParams(new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(380 * 2 + 300), -1));
		
		apListLayout = new LinearLayout(context);
		apListLayout.setOrientation(LinearLayout.VERTICAL);
		apListLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		addView(apListLayout);
	}

	public void clearAllApListItem() {
		apListLayout.removeAllViews();
	}
	
	public void addAddressItem(AddressListItemLayout itemLayout) {
		apListLayout.addView(itemLayout);
	}
	
	/**
	 * Returns null when there are no rows; the cast holds because addAddressItem is the only
	 * method here that adds rows.
	 */
	public AddressListItemLayout getFirstItem() {
		return apListLayout.getChildCount()>0?(AddressListItemLayout) apListLayout.getChildAt(0):null;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only logs the scroll positions, then passes the call through to ScrollView unchanged.
		Debugger.d("onScrollChanged : l="+l+", t=, oldl="+oldl+", oldt="+oldt);
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
