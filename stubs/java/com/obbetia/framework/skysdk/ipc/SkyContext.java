// Stand-in for the vendor IPC framework's context holder.
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

import java.util.List;

public class SkyContext {

	public static Context context;

	/** The listener that joined the connector last and is still live, or null when none is. */
	public static SkyApplication.SkyCmdConnectorListener getListener() {
		List<SkyApplication.SkyCmdConnectorListener> live = SkyApplication.getListeners();
		return live.isEmpty() ? null : live.get(live.size() - 1);
	}
}
