/*
 * A content view for rows that open a second-level menu: the current value as text, followed by a
 * right arrow. updateUI turns the item's set data into a resource key for that text. Pressing
 * right acts as enter and sends a click to the listener. Focus only changes the text colour and
 * the arrow opacity.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.ui.component.MarqueeTextView;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;

/**
 * 
 * 二级菜单跳转！
 * 
 *
 */
public class SettingItemLayoutContainer extends SettingItemLayoutContentBaseFocus{
	
	private MarqueeTextView content;
	private ImageView rightArrow;
	
	public SettingItemLayoutContainer(Context context) {
		super(context);
		
		content = new MarqueeTextView(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A 50-unit gap separates the value text from the arrow.
		contentParams.rightMargin = SettingConfig.getResolutionValue(50);
		content.setLayoutParams(contentParams);
		content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		realContentLayout.addView(content);
		rightArrow = new ImageView(context);
		rightArrow.setImageResource(R.drawable.ui_sdk_arrow_right);
		rightArrow.setAlpha(0.5f);
		realContentLayout.addView(rightArrow);
	}
	
	@Override
	protected void updateUI() {
		// When no set data is present the text is left as it was.
		if(settingItemData.setData != null) {
			String type = settingItemData.setData.getType();
			String current = null;
			if(type.equals(TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString())){
				TCEnumSetData enumData = (TCEnumSetData)settingItemData.setData;
				current = enumData.getCurrent();
			}else if(type.equals(TCSetData.SkyConfigType.SKY_CONFIG_RANGE.toString())){
				TCRangeSetData rangeData = (TCRangeSetData)settingItemData.setData;
				// A range value is shown as its number turned into a string, then resolved like
				// any other key.
				current = rangeData.getCurrent() + "";
			}else if(type.equals(TCSetData.SkyConfigType.SKY_CONFIG_SWITCH.toString())){
				TCSwitchSetData switchData = (TCSwitchSetData)settingItemData.setData;
				// A switch shows the name of the ON or OFF mode constant, so the text comes from
				// that constant's resource key.
				if(switchData.isOn()){
					current = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString();
				}else {
					current = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString();
				}
			}
			content.setText(ResourceUtils.getText(context, current));
		}
	
	}

	/**
	 * Right works like enter: the base class sends onSettingItemClick, which opens the submenu,
	 * and returns false.
	 */
	@Override
	protected boolean onKeyRight() {
		return super.onKeyEnter();
	}

	@Override
	public void obtainFocus() {
		// Full opacity while focused; 0.5 marks the unfocused state set in the constructor.
		content.setTextColor(getResources().getColor(R.color.setting_text_white));
		rightArrow.setAlpha(1f);
	}

	@Override
	public void loseFocus() {
		content.setTextColor(getResources().getColor(R.color.setting_text_white_70));
		rightArrow.setAlpha(0.5f);
	}
}
