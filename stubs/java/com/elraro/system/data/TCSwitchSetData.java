// Stand-in for the system service's on/off value.
package com.elraro.system.data;

public class TCSwitchSetData extends TCSetData {

	private static final long serialVersionUID = 1L;

	private boolean on;

	public TCSwitchSetData() {
		super(SkyConfigType.SKY_CONFIG_SWITCH);
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	@Override
	public String toString() {
		return super.toString() + "on=" + on;
	}
}
