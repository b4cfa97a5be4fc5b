// Stand-in for the system service's setting value: a named value of one of the config types.
package com.elraro.system.data;

import java.io.Serializable;

public abstract class TCSetData implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum SkyConfigType {
		SKY_CONFIG_ENUM, SKY_CONFIG_RANGE, SKY_CONFIG_SWITCH, SKY_CONFIG_SINGLE, SKY_CONFIG_INFO
	}

	private String name;
	private String type;

	protected TCSetData(SkyConfigType type) {
		this.type = type.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{name=" + name + ", type=" + type + "}";
	}
}
