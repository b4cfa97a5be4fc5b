// Stand-in for the vendor SDK's plug-in parameter bundle: a SkyData.
package com.obbetia.framework.skysdk.plugins;

import com.obbetia.framework.skysdk.util.SkyData;

public class SkyPluginParam extends SkyData {

	private static final long serialVersionUID = 1L;

	public SkyPluginParam() {
	}

	public SkyPluginParam(String data) {
		super(data);
	}
}
