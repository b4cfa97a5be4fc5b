// Stand-in for the system service's number within a range.
package com.elraro.system.data;

public class TCRangeSetData extends TCSetData {

	private static final long serialVersionUID = 1L;

	private int current;
	private int min;
	private int max;

	public TCRangeSetData() {
		super(SkyConfigType.SKY_CONFIG_RANGE);
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	@Override
	public String toString() {
		return super.toString() + "current=" + current + " [" + min + "," + max + "]";
	}
}
