// Stand-in for the upgrade loader's client API: asks the in-process upgrade service.
package com.elraro.loader;

import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;

public class SkyLoaderApi {

	public SkyLoaderApi(SkyApplication.SkyCmdConnectorListener listener) {
	}

	/** The percent of the running or last download, 0 when none. */
	public int getDownloadPercent() {
		try {
			SkyCmdURI uri = new SkyCmdURI("elraro://com.elraro.system/" + SystemService.class.getName()
					+ "?cmd=" + SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_GET_UI_VALUES);
			return ((SystemService) SkyApplication.serviceFor(uri)).getDownloadPercent();
		} catch (Exception e) {
			return 0;
		}
	}
}
