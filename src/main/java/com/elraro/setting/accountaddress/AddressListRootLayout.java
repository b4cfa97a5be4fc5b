/*
 * Vertical container that owns a single AddressListScrollView and rebuilds its rows from a list of
 * address strings. A fade-in-scale layout animation is applied to its children in normal order,
 * each starting 0.2 of the animation length after the previous one.
 */
package com.elraro.setting.accountaddress;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;

import java.util.List;

/**
 * 信息界面
 *
 */
public class AddressListRootLayout extends LinearLayout {
	
	private Context context;
	AddressListScrollView addressListView;
	
	public AddressListRootLayout(Context context) {
		super(context);
		this.context = context;
		setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
		setOrientation(VERTICAL);
		
		addressListView = new AddressListScrollView(context);
		addView(addressListView);
		
        //动画控制器
        LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in_scale), 0.2f);
        //子控件显示顺序
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        //设置动画效果
        setLayoutAnimation(lac);
	}
	
	
	/**
	 * 更新列表
	 * @param addressList
	 */
	public void updateAddressListView(List<String> addressList) {
		// Old rows are always removed first, so a null or empty list leaves the list empty and
		// repeated calls never duplicate rows.
		addressListView.clearAllApListItem();
		// Logs 0 for a null list instead of calling size on it.
		Debugger.d("get addressList.size()=="+(addressList==null?"0":addressList.size()));
		if (addressList!=null&&!addressList.isEmpty()) {	// 存在Address存储
			for (String item : addressList) {
				// Creates one row per string, in list order; no listener is attached here.
				AddressListItemLayout itemLayout = new AddressListItemLayout(context, item);
				addressListView.addAddressItem(itemLayout);
			}
		}
	}
	
	// 获得焦点
	public void obtainFocus() {

	}
}
