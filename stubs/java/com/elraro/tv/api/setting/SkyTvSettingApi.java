// Stand-in for the TV middleware's setting API (the input the TV starts on).
package com.elraro.tv.api.setting;

import com.elraro.system.api.TCSystemService;
import com.elraro.tv.api.TvStore;
import com.elraro.tv.define.object.Source;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

import java.util.List;

public class SkyTvSettingApi {

	public SkyTvSettingApi(SkyCmdConnectorListener listener) {
	}

	public List<Source> getBootsourceList() {
		return TvStore.enumSources("TV_BOOT_SOURCE");
	}

	public Source getBootsource() {
		return TvStore.enumCurrent("TV_BOOT_SOURCE");
	}

	/** Ignores an input the boot list does not hold. */
	public void setBootsource(Source source) {
		for (Source s : getBootsourceList()) {
			if (s.name.equals(source.name)) {
				TCSystemService.putValue("TV_BOOT_SOURCE", source.name);
			}
		}
	}
}
