/*
 * A focusable row in the settings list: a name and optional description on the left, with a
 * content view appended on the right by updateContentLayout. Title rows are neither focusable nor
 * filled with children. Key events reach this row, not its content: left, right, enter, back and
 * key-up go to the content view, while up and down go to the listener along with the row's order.
 * Focus changes recolour the text, switch the content's styling and report to the listener. Call
 * setSettingItemLayoutListener before the first updateContentLayout, because that is when a new
 * content view receives the listener.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.node.SettingItemData;
import com.elraro.setting.data.node.SettingItemType;
import com.elraro.setting.data.xml.SettingItemXmlNode;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;

/**
 * 
 * 当前为单条setting_item布局描述。由 item_name(+description)  item_content 两部分组成！
 * 
 *
 */
public class SettingItemLayout extends LinearLayout implements View.OnKeyListener,View.OnFocusChangeListener{
	
	/**
	 * Position of the row in its list; it is passed to the listener with up/down keys and appears
	 * in logs.
	 */
	private int order = 0;
	
	protected Context context;
	protected LinearLayout nameAndDescriptionLayout;
	protected MarqueeTextView itemNameTv,itemDescriptionTv;
	protected SettingItemLayoutContentBaseFocus contentLayout;
	private SettingItemXmlNode xmlNode;
	private SettingItemLayoutContentBaseFocus.SettingItemLayoutListener listener;
	
	/**
	 * One-shot flag set by initFocus and passed to the listener by the next obtainFocus; loseFocus
	 * and obtainFocus both clear it.
	 */
	boolean requestFocus = false;
	
	private boolean isTitle,isShort;
	
	public SettingItemLayout(Context context,int order, SettingItemXmlNode xmlNode,boolean isShort) {
		super(context);
		this.order = order;
		this.context = context;
		this.xmlNode = xmlNode;
		this.isShort = isShort;
		// A row is a title only when its xml type string equals the TYPE_TITLE constant's name.
		if(xmlNode.type.equals(SettingItemType.TYPE_TITLE.toString())){
			this.isTitle  = true;
		}
		
		// Title rows only set gravity: they get no focus listeners and no text views, so
		// itemNameTv stays null for them.
		if(isTitle) {
			setGravity(Gravity.BOTTOM | Gravity.LEFT);
		} else {
			setGravity(Gravity.CENTER_VERTICAL);
			setOrientation(LinearLayout.HORIZONTAL);
			
			if(!isTitle) {
				setFocusable(true);
				setFocusableInTouchMode(true);
				
				// The row takes focus itself so that it receives the keys; its content view is
				// never focusable.
				setOnKeyListener(this);
				setOnFocusChangeListener(this);
			}
		
			nameAndDescriptionLayout = new LinearLayout(context);
			nameAndDescriptionLayout.setOrientation(LinearLayout.VERTICAL);
			nameAndDescriptionLayout.setGravity(Gravity.LEFT);
			addView(nameAndDescriptionLayout);
			
			itemNameTv = new MarqueeTextView(context);
			if (isTitle) {
				itemNameTv.setTextSize(42/SettingConfig.getDpiDiv());
				itemNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
			} else {
				itemNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
				if (isShort) {
					itemNameTv.setTextSize(36/SettingConfig.getDpiDiv());
				} else {
					itemNameTv.setTextSize(42/SettingConfig.getDpiDiv());
				}
			}
			// Left padding is 50 divided by the resolution divisor; the description row below uses
			// getResolutionValue(50) for the same inset.
			itemNameTv.setPadding((int)(50/SettingConfig.getResolutionDiv()), 0, 0, 0);
			itemNameTv.setText(ResourceUtils.getText(context, xmlNode.name));
			nameAndDescriptionLayout.addView(itemNameTv);
			// The description view is created only for non-null, non-empty text; otherwise
			// itemDescriptionTv stays null, hence the null checks in the focus and enable methods.
			if(xmlNode.description!=null&&!xmlNode.description.equals("")){
				itemDescriptionTv = new MarqueeTextView(context);
				itemDescriptionTv.setTextSize(26 / SettingConfig.getDpiDiv());
				itemDescriptionTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
				itemDescriptionTv.setText(ResourceUtils.getText(context, xmlNode.description));
				itemDescriptionTv.setPadding(SettingConfig.getResolutionValue(50), SettingConfig.getResolutionValue(5), 0, 0);
				nameAndDescriptionLayout.addView(itemDescriptionTv);
			}
		}
	}
	
	/**
	 * Width in scaled units: 808 for short rows, 1060 otherwise.
	 */
	public int getItemWidth() {
		return isShort?SettingConfig.getResolutionValue(808):SettingConfig.getResolutionValue(1060);
	}
	
	/**
	 * Height in scaled units: 30 for titles, 96 for short rows, 130 otherwise.
	 */
	public int getItemHeight() {
		return isTitle ? SettingConfig.getResolutionValue(30) 
				: isShort ? SettingConfig.getResolutionValue(96) : SettingConfig.getResolutionValue(130);
	}
	
	public void disable() {
		// The isEnabled guard makes a repeated call do nothing. Both text views and the content
		// are greyed, and focus is dropped so navigation skips the row.
		if(isEnabled()) {
			setEnabled(false);
			setFocusable(false);
			setFocusableInTouchMode(false);
			if(itemNameTv != null)
				itemNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
			
			if(itemDescriptionTv != null)
				itemDescriptionTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
			
			if(contentLayout != null)
				contentLayout.disable();
		}
	}
	
	public void enable() {
		// Re-applies focused or unfocused colours because disable overwrote them. A title row only
		// gets setEnabled, since it has no text views or content to restore.
		if(!isEnabled()) {
			setEnabled(true);
			
			if(!isTitle) {
				setFocusable(true);
				setFocusableInTouchMode(true);
				
				if(hasFocus())
					obtainFocus();
				else
					loseFocus();
				
				if(contentLayout != null)
					contentLayout.enable();
			}
		}
	}
	
	/**
	 * 监听内容是否有数据变化 . 
	 * 
	 * @param lis
	 */
	public void setSettingItemLayoutListener (
			SettingItemLayoutContentBaseFocus.SettingItemLayoutListener lis){
		this.listener = lis;
	}
	
	
	public SettingItemXmlNode getSettingItemXmlNode (){
		return xmlNode;
	}
	
	public void updateContentLayout(
			SettingItemLayoutContentBaseFocus tmpContentLayout){
		updateContentLayout(tmpContentLayout, false);
	}
	
	/**
	 * The content must belong to the same xml node name, or it is rejected with a log. If a
	 * content view is already attached, only the new data is copied into it, and the passed view
	 * is discarded. Otherwise the passed view is adopted, given this row's listener and added as a
	 * child. In both cases updateUI redraws from the data.
	 */
	public void updateContentLayout(
			SettingItemLayoutContentBaseFocus tmpContentLayout, boolean withAnim){
		SettingItemData data = tmpContentLayout.getSettingItemData();
		Debugger.d("$$ xmlNode : "+xmlNode.name+", updateContent : "+data.xmlNode.name);
		if(!xmlNode.name.equals(tmpContentLayout.getSettingItemData().xmlNode.name)){
			Debugger.e("updateContentLayout error, current is not the update. ");
			return ;
		}
		
		if(isTitle)
			return;
		if(contentLayout != null){
			contentLayout.setSettingItemData(tmpContentLayout.getSettingItemData());
			contentLayout.setIsShort(isShort);
		}else{
			contentLayout = tmpContentLayout;
			contentLayout.setIsShort(isShort);
			tmpContentLayout.setSettingItemLayoutListener(listener);
			// addView throws if the view already has a parent, for example a cached factory
			// instance still attached elsewhere; the error is only logged, and updateUI still
			// runs.
			try{
				addView(contentLayout);
			} catch (Exception e) {
				Debugger.w("addChild error");
				e.printStackTrace();
			}
		}
		contentLayout.updateUI();
		if(withAnim) {
			contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_anim_fade_in));
		}
	}
	
	/**
	 * With no content the key-up is reported as handled.
	 */
	public boolean onkeyUp(int keyCode) {
			if(contentLayout != null)
				return contentLayout.onKeyUp(keyCode);
			else 
				return true;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean onLeftRight = false;
		// Every key-up goes to the content, whatever the key; only the other actions, including
		// repeated downs, are sorted by key code below.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			onLeftRight = onkeyUp(keyCode);
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(contentLayout != null)
					onLeftRight =  contentLayout.onKeyRight();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(contentLayout != null)
					onLeftRight = contentLayout.onKeyLeft();
				break;
			// Back is always consumed here, even when there is no content view.
			case KeyEvent.KEYCODE_BACK:
				if(contentLayout != null)
					contentLayout.onKeyBack();
				return true;
			// The listener decides whether vertical movement is consumed; false means down, true
			// means up. Without a listener the key falls through and is reported as not handled.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(listener != null) {
					return listener.onSettingItemUpDownKeyDown(false,order);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if(listener != null) {
					return listener.onSettingItemUpDownKeyDown(true,order);
				}
				break;
			// Enter only notifies the content; its result is ignored, so the event is reported as
			// not handled.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if(contentLayout != null)
					contentLayout.onKeyEnter();
				break;
			default:
				break;
			}
		}
		
		return onLeftRight;
	}
	
	/**
	 * The flag has to be stored before requestFocus, because the resulting onFocusChange calls
	 * obtainFocus, which reads the flag.
	 */
	public void initFocus(boolean requestFocus) {
		Debugger.d("SettingItemLayout : "+order+" initFocus ");
		this.requestFocus = requestFocus;
		requestFocus();
	}
	
	/**
	 * This assumes itemNameTv exists, which holds for non-title rows, the only ones that are
	 * focusable or that reach this from enable.
	 */
	protected void obtainFocus() {
		itemNameTv.setTextColor(getResources().getColor(R.color.setting_text_white));
		if(itemDescriptionTv != null)
			itemDescriptionTv.setTextColor(getResources().getColor(R.color.setting_text_white_40));
		if(contentLayout != null)
			contentLayout.obtainFocus();
		if(listener != null)
			listener.onSettingItemGetFocus(this,requestFocus);
		this.requestFocus = false;
	}
	
	protected void loseFocus() {
		requestFocus = false;
		itemNameTv.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		if(itemDescriptionTv != null)
			itemDescriptionTv.setTextColor(getResources().getColor(R.color.setting_text_white_20));
		if(contentLayout != null)
			contentLayout.loseFocus();
	}
	
	public boolean isTitle() {
		return isTitle;
	}
	
	public boolean isShort() {
		return isShort;
	}
	
	public int getOrder() {
		return order;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Debugger.d("SettingItemLayout : "+order+" onFocusChanged : "+hasFocus);
		if(hasFocus)
			obtainFocus();
		else
			loseFocus();
	}
}
