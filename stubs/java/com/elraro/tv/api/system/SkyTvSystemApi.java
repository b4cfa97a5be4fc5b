// Stand-in for the TV middleware's system API (inputs, signal, external inputs on/off).
package com.elraro.tv.api.system;

import com.elraro.device.DeviceDescription;
import com.elraro.tv.api.TvStore;
import com.elraro.tv.define.SkyTvDefine;
import com.elraro.tv.define.object.Source;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

import java.util.ArrayList;
import java.util.List;

public class SkyTvSystemApi {

	public SkyTvSystemApi(SkyCmdConnectorListener listener) {
	}

	public Source getCurrentSource() {
		return TvStore.enumCurrent("TV_INPUT");
	}

	public SkyTvDefine.SOURCE_SIGNAL_STATE signalState(Source source) {
		if (source != null && TvStore.names("TV_SIGNAL_SOURCES").contains(source.name)) {
			return SkyTvDefine.SOURCE_SIGNAL_STATE.HAS_SIGNAL;
		}
		return SkyTvDefine.SOURCE_SIGNAL_STATE.NOSIGNAL;
	}

	/** The external inputs of the device description (tv.external), in its order. */
	public List<Source> getExternalSourceList() {
		ArrayList<Source> list = new ArrayList<Source>();
		String names = DeviceDescription.get("tv.external");
		if (names != null) {
			for (String name : names.split(",")) {
				list.add(new Source(name.trim()));
			}
		}
		return list;
	}

	public boolean getExternalSourceEnable(Source source) {
		return !TvStore.names("TV_EXTERNAL_SOURCES_DISABLED").contains(source.name);
	}

	public boolean enableExternalSource(Source source, boolean enable) {
		List<String> disabled = TvStore.names("TV_EXTERNAL_SOURCES_DISABLED");
		disabled.remove(source.name);
		if (!enable) {
			disabled.add(source.name);
		}
		TvStore.putNames("TV_EXTERNAL_SOURCES_DISABLED", disabled);
		return true;
	}
}
