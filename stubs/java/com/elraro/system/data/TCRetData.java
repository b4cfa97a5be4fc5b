// Stand-in for the system service's answer to a write.
package com.elraro.system.data;

import java.io.Serializable;

public class TCRetData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean success;

	public TCRetData(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
