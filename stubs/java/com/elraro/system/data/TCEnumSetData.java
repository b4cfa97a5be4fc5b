// Stand-in for the system service's choice among named values; the current value and its index stay in step.
package com.elraro.system.data;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;

import java.util.ArrayList;
import java.util.List;

public class TCEnumSetData extends TCSetData {

	private static final long serialVersionUID = 1L;

	private List<String> enumList = new ArrayList<String>();
	private String current;
	private int currentIndex = -1;

	public TCEnumSetData() {
		super(SkyConfigType.SKY_CONFIG_ENUM);
	}

	/** Reads name, enumCount, enum0..enum{n-1}, current and (optionally) type. */
	public TCEnumSetData(SkyPluginParam param) {
		this();
		setName(param.getString("name"));
		int count = param.getInt("enumCount");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(param.getString("enum" + i));
		}
		setEnumList(list);
		if (param.getString("type") != null) {
			setType(param.getString("type"));
		}
		setCurrent(param.getString("current"));
	}

	public List<String> getEnumList() {
		return enumList;
	}

	public void setEnumList(List<String> list) {
		enumList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		currentIndex = enumList.indexOf(current);
	}

	public int getEnumCount() {
		return enumList.size();
	}

	public void setEnumCount(int count) {
		while (enumList.size() > count) {
			enumList.remove(enumList.size() - 1);
		}
	}

	public String getCurrent() {
		return current;
	}

	/** Sets the value; its index is -1 when the value is not in the list. */
	public void setCurrent(String current) {
		this.current = current;
		currentIndex = enumList.indexOf(current);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		current = index >= 0 && index < enumList.size() ? enumList.get(index) : null;
	}

	@Override
	public String toString() {
		return super.toString() + "current=" + current + "(" + currentIndex + ") " + enumList;
	}
}
