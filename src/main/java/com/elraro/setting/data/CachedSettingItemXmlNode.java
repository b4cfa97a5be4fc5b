/*
 * Keeps one process-wide map from item name to setting XML node, created on the first put; as a
 * WeakHashMap it can drop an entry once its name key is no longer strongly referenced elsewhere.
 */
package com.elraro.setting.data;

import com.elraro.setting.data.xml.SettingItemXmlNode;

import java.util.WeakHashMap;

public class CachedSettingItemXmlNode {
	private static CachedSettingItemXmlNode instance = new CachedSettingItemXmlNode();
	WeakHashMap<String, SettingItemXmlNode> cachedNode;
	
	private CachedSettingItemXmlNode(){
		
	}
	
	public static CachedSettingItemXmlNode getInstance(){
		return instance;
	}
	
	public void putIntoCache(String name, SettingItemXmlNode node){
		if(cachedNode == null){
			cachedNode = new WeakHashMap<String, SettingItemXmlNode>();
		}
		cachedNode.put(name, node);
	}
	
	public SettingItemXmlNode getCachedXmlNode(String name){
		// Gives null both before any put and for an absent name.
		return cachedNode != null ? cachedNode.get(name) : null;
	}
}
