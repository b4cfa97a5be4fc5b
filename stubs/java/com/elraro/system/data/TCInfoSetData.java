// Stand-in for the system service's text value.
package com.elraro.system.data;

public class TCInfoSetData extends TCSetData {

	private static final long serialVersionUID = 1L;

	private String current;

	public TCInfoSetData() {
		super(SkyConfigType.SKY_CONFIG_INFO);
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	@Override
	public String toString() {
		return super.toString() + "current=" + current;
	}
}
