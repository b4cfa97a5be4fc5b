/*
 * Pairs a setting item node with its current value so the two serialize together; toString joins
 * them with "@" and prints null when no value is set.
 */
package com.elraro.setting.data.node;

import com.elraro.setting.data.xml.SettingItemXmlNode;
import com.elraro.system.data.TCSetData;

import java.io.Serializable;

/**
 * 包含SettingItemXmlNode和对应的值
 *
 */
public class SettingItemData implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public SettingItemXmlNode xmlNode;
	
	public TCSetData setData;
	
	@Override
	public String toString() {
		return xmlNode.toString() + "@" + (setData == null ? null : setData.toString());
	}
	
}
