/*
 * Base content view and default behaviour for a row's right-hand side. Subclasses add views to
 * realContentLayout and override updateUI, the key hooks and the focus and enable methods. The
 * view never takes focus: the owning row forwards keys and focus changes to it. Enter and back
 * notify the shared listener; left and right are not handled unless a subclass overrides them. The
 * factory also uses this class directly as empty content for titles and unknown types.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.node.SettingItemData;

/**
 * setting_item 内容部分统一描述。  跟随 xmlNode type实现! 
 * 
 *
 */
public class SettingItemLayoutContentBaseFocus extends LinearLayout{
	
	protected LinearLayout realContentLayout = null;
	protected SettingItemData settingItemData;
	protected SettingItemLayoutListener listener;
	protected Context context;
	protected boolean isShort = false;
	
	/**
	 * Callbacks from the row and its content to the owner of the list.
	 */
	public interface SettingItemLayoutListener{
		
		public void onSettingItemClick(SettingItemData data);
		public void onSettingItemDataChanged(SettingItemData data, boolean needDelay);
		public void onSettingItemBack(SettingItemData data);
		public void onSettingItemGetFocus (View view,boolean requestFocus);
		/**
		 * Returns whether the up/down key was consumed; position is the row's order.
		 */
		public boolean onSettingItemUpDownKeyDown(boolean isUp, int position);
	}

	
	/**
	 * Set by obtainFocus and loseFocus: this view never takes focus itself, so hasFocus() cannot tell.
	 */
	protected boolean focused;
	
	public SettingItemLayoutContentBaseFocus(Context context){
		super(context);
		
		this.context = context;
		// Fills the width and is 60 divided by the resolution divisor high.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				((int)(60/SettingConfig.getResolutionDiv())));
		setLayoutParams(params);
		
		setGravity(Gravity.RIGHT | (Gravity.CENTER_VERTICAL));
		setOrientation(LinearLayout.HORIZONTAL);
		// Not focusable, so focus stays on the owning row, which forwards keys here.
		setFocusable(false);
		setFocusableInTouchMode(false);
		
		realContentLayout = new LinearLayout(context);
		realContentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		realContentLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The right padding keeps the content 50 scaled units from the row's edge.
		realContentLayout.setPadding(0, 0, SettingConfig.getResolutionValue(50), 0);
		realContentLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(realContentLayout);
	}
	
    public void setIsShort(boolean isShort) {
    	this.isShort = isShort;
    }
	
	/**
	 * 更新值！
	 * @param setData
	 */
	public final void setSettingItemData(SettingItemData setData){
		this.settingItemData = setData;
	}
	
	/**
	 * 根据数值更新ui!
	 */
	protected void updateUI(){
		
	}
	
	public SettingItemData getSettingItemData (){
		return settingItemData;
	}
	/**
	 * 获取焦点时动作!
	 */
	public void obtainFocus(){
		focused = true;
	}
	
	/**
	 * 失去焦点时动作!
	 */
	public void loseFocus(){
		focused = false;
	}
	
	/**
	 * 监听内容是否有数据变化 . 
	 * 
	 * @param lis
	 */
	public void setSettingItemLayoutListener (
			SettingItemLayoutListener lis){
		this.listener = lis;
	}
	
	public void  enable(){
		
	}
	
	public void disable(){
		
	}
	
	/**
	 * Key-up is reported as consumed by default.
	 */
	protected boolean onKeyUp(int keyCode) {
		return true;
	}
	
	/**
	 * Returning false reports left/right as unhandled, so the owning row also returns false.
	 */
	protected boolean onKeyRight(){
		Debugger.d("onKeyRight");
		return false;
	}
	protected boolean onKeyLeft(){
		Debugger.d("onKeyLeft");
		return false;
	}
	/**
	 * Calls settingItemData.toString() in the log, so data must be set before enter is pressed.
	 * The result is always false.
	 */
	protected boolean onKeyEnter(){
		Debugger.d("onKeyEnter:settingItemData="+settingItemData.toString());
		if(listener != null){
			listener.onSettingItemClick(settingItemData);
		}
		return false;
	}
	protected boolean onKeyBack(){
		Debugger.d("onKeyBack");
		if(listener != null){
			listener.onSettingItemBack(settingItemData);
		}
		return false;
	}
}
