package com.elraro.setting.data.xml;

import com.elraro.setting.Debugger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One element of systeminfo_new.xml, filled by NewSystemInfoXmlParser: attributes name and value,
 * and its element children in document order.
 */
public class NewSystemInfoXmlNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String value;

	private List<NewSystemInfoXmlNode> childList = new ArrayList<NewSystemInfoXmlNode>();

	public void addChild(NewSystemInfoXmlNode child) {
		childList.add(child);
	}

	/** Never null; empty for a node without children. */
	public List<NewSystemInfoXmlNode> getChildList() {
		return childList;
	}

	/** Logs this node and its subtree, one line a node, indented by depth. */
	public void print() {
		print("");
	}

	private void print(String indent) {
		Debugger.d(indent + "name=" + name + ", value=" + value);
		for (NewSystemInfoXmlNode child : childList) {
			child.print(indent + "  ");
		}
	}

	@Override
	public String toString() {
		return "name=" + name + ", value=" + value + ", children=" + childList.size();
	}
}
