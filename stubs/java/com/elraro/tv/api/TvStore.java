// Stand-in for the TV middleware's own state: kept as keys of the system service's store.
package com.elraro.tv.api;

import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.tv.define.object.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * TV_INPUT: the inputs (enum values) and the one shown now; TV_BOOT_SOURCE: the inputs the TV can
 * start on and the chosen one; TV_SIGNAL_SOURCES: inputs that carry a signal;
 * TV_EXTERNAL_SOURCES_DISABLED: the external inputs (device description, tv.external) switched off.
 */
public class TvStore {

	public static List<Source> enumSources(String key) {
		ArrayList<Source> list = new ArrayList<Source>();
		TCEnumSetData data = (TCEnumSetData) TCSystemService.getInstance(null).getSetData(key);
		if (data != null) {
			for (String name : data.getEnumList()) {
				list.add(new Source(name));
			}
		}
		return list;
	}

	public static Source enumCurrent(String key) {
		String name = TCSystemService.getValue(key);
		return name == null ? null : new Source(name);
	}

	public static List<String> names(String key) {
		String value = TCSystemService.getValue(key);
		List<String> list = new ArrayList<String>();
		if (value != null && !value.isEmpty()) {
			list.addAll(Arrays.asList(value.split(",")));
		}
		return list;
	}

	public static void putNames(String key, List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(sb.length() == 0 ? "" : ",").append(n);
		}
		TCSystemService.putValue(key, sb.toString());
	}
}
