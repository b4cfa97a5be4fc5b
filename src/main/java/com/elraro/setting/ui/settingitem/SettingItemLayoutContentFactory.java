/*
 * Chooses and caches the content view for a setting item. The choice uses the xml node type when
 * there is no set data or when the node is a container; otherwise it uses the set data's config
 * type. Views are cached by xml node, so the same node gets the same view instance back, holding
 * the old data until it is updated. Callers pass the view to
 * SettingItemLayout.updateContentLayout, which sets the data and calls updateUI.
 */
package com.elraro.setting.ui.settingitem;

import android.content.Context;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.node.SettingItemData;
import com.elraro.setting.data.node.SettingItemType;
import com.elraro.setting.data.xml.SettingItemXmlNode;
import com.elraro.system.data.TCSetData;

import java.util.WeakHashMap;

/**
 * 
 * SettingItemLayout  内容描述
 * 
 *
 */
public class SettingItemLayoutContentFactory{
	
	/**
	 * WeakHashMap keys are weakly held, so an entry goes away once its xml node is no longer
	 * referenced elsewhere.
	 */
	private static WeakHashMap<SettingItemXmlNode, SettingItemLayoutContentBaseFocus> cache = 
			new WeakHashMap<SettingItemXmlNode, SettingItemLayoutContentBaseFocus>();
	
	/**
	 * 获取到相应的SetDatas对应描述.
	 */
	public static SettingItemLayoutContentBaseFocus getSettingItem(Context context,SettingItemData data){
		
		Long start = System.currentTimeMillis();
		SettingItemLayoutContentBaseFocus settingItemLayout;
		
		// A cache hit returns the view built earlier for this node, even if the data type has
		// changed since; clearCache forces new views.
		if(cache != null && cache.get(data.xmlNode) != null){
			Debugger.d(data.xmlNode.name + ", SettingItemFactory getSettingItem from cache.");
			settingItemLayout = cache.get(data.xmlNode);
		} else {
			if (data.setData == null) {
				Debugger.d(data.xmlNode.name + ", setData == null, create fake xml data.");
				settingItemLayout = getSettingItemFromXmlNodeType(context, data);
			} else if(data.xmlNode.type.equals(SettingItemType.TYPE_CONTAINER.toString())) {
				settingItemLayout = getSettingItemFromXmlNodeType(context, data);
			} else {
				settingItemLayout = getSettingItemFromSetDataType(context, data);
			}
			// Every branch below creates a view, so a new result is always cached.
			if (settingItemLayout != null) {
				cache.put(data.xmlNode, settingItemLayout);
			}
		}

		Long end = System.currentTimeMillis();
		Debugger.d("getData : "+data.xmlNode.name+" cost "+(end - start)+" ms !!!!");
		
		return settingItemLayout;
	}
	
	/**
	 * Drops every cached view, so the next lookups build new ones.
	 */
	public static void  clearCache(){
		if(cache != null){
			cache.clear();
		}
	}
	
	
	/**
	 * 根据xml 配置获取相应布局.
	 */
	private static SettingItemLayoutContentBaseFocus getSettingItemFromXmlNodeType(Context context,SettingItemData data) {
		
		// valueOf throws IllegalArgumentException if the type string matches no SettingItemType
		// name.
		SettingItemType type = SettingItemType.valueOf(data.xmlNode.type);
		Debugger.d("getSettingItemFromXmlNodeType : "+data.xmlNode.name+", type: "+data.xmlNode.type);
		SettingItemLayoutContentBaseFocus settingItemLayout;
		switch (type) {
		
		case TYPE_TITLE:
			settingItemLayout = new SettingItemLayoutContentBaseFocus(context);
			break;
			
		case TYPE_SINGLE:
			settingItemLayout = new SettingItemLayoutContentSingle(context);
			break;
			
		case TYPE_CONTAINER: // 二级菜单跳转.
			settingItemLayout = new SettingItemLayoutContainer(context);
			break;
			
		// Leaf and single rows share the same content class.
		case TYPE_LEAF:
			settingItemLayout = new SettingItemLayoutContentSingle(context);
			break;
			
		default:
			settingItemLayout = new SettingItemLayoutContentBaseFocus(context);
			break;
		}	
		
		return settingItemLayout;
	}
	
	/**
	 * 
	 * 根据setData 类型 来实现相应布局.
	 */
	private static SettingItemLayoutContentBaseFocus getSettingItemFromSetDataType(Context context,SettingItemData data){
		
		// The config type string must match a SkyConfigType name exactly, or valueOf throws.
		TCSetData.SkyConfigType type = TCSetData.SkyConfigType.valueOf(data.setData.getType());
		Debugger.d("getSettingItemFromSetDataType : "+data.xmlNode.name+", config_type : "+type);
		SettingItemLayoutContentBaseFocus settingItemLayout;
		switch(type){
		
		// 枚举型.
		case SKY_CONFIG_ENUM:
			settingItemLayout = new SettingItemLayoutContentEnum(context);
			break;
		
		// 单独配置项.
		case SKY_CONFIG_SINGLE:
			settingItemLayout = new SettingItemLayoutContentSingle(context);
			break;
			
		case SKY_CONFIG_RANGE:
			settingItemLayout = new SettingItemLayoutContentRange(context);
			break;
			
		case SKY_CONFIG_SWITCH:
			settingItemLayout = new SettingItemLayoutContentSwitch(context);
			break;
			
		case SKY_CONFIG_INFO:
			settingItemLayout = new SettingItemLayoutContentInfo(context);
			break;
		// Any other config type gets the empty base view.
		default:
			settingItemLayout = new SettingItemLayoutContentBaseFocus(context);
			break;
		}	
		
		return settingItemLayout;
	}
}
