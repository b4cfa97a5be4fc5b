// Stand-in for the TV middleware's input source (ATV, AV, HDMI1 ...).
package com.elraro.tv.define.object;

import java.io.Serializable;

public class Source implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The input's name, as the system key table lists it. */
	public String name;

	public Source(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	public String getSourceNameEnum() {
		return name;
	}

	@Override
	public String toString() {
		return "Source[" + name + "]";
	}
}
