package com.elraro.setting.data.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a settings tree (setting_general.xml and the like). SettingItemXmlParser copies each
 * attribute onto the public String field of the same name. Equality is identity: nodes are map keys.
 */
public class SettingItemXmlNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	/** A SettingItemType name; filled in from the children when empty. */
	public String type;
	/** Key of the value shown on a container. */
	public String hint;
	/** "TV" or "Setting" for values outside the system service. */
	public String from;
	public String transparent;
	public String description;
	public String appAction;
	public String flipOut;
	public String pkgname;
	public String clsname;

	/** Null only for the root. */
	public SettingItemXmlNode parentNode;

	private List<SettingItemXmlNode> childList;

	public void addChild(SettingItemXmlNode child) {
		if (childList == null) {
			childList = new ArrayList<SettingItemXmlNode>();
		}
		child.parentNode = this;
		childList.add(child);
	}

	public List<SettingItemXmlNode> getChildList() {
		return childList;
	}

	public boolean hasChildNode() {
		return childList != null && childList.size() > 0;
	}

	/**
	 * The first node named name among all descendants, depth first in document order; null if none.
	 */
	public SettingItemXmlNode getChildNode(String name) {
		if (childList == null || name == null) {
			return null;
		}
		for (SettingItemXmlNode child : childList) {
			if (name.equals(child.name)) {
				return child;
			}
			SettingItemXmlNode found = child.getChildNode(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "name=" + name + ", type=" + type + ", from=" + from + ", hint=" + hint
				+ ", children=" + (childList == null ? 0 : childList.size());
	}
}
