// Stand-in for the vendor SDK's key/value reader: reads what SkyKeyValueWriter wrote.
package com.obbetia.framework.skysdk.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SkyKeyValueReader {

	private final Map<String, String> entries = new HashMap<String, String>();

	public SkyKeyValueReader(String text) {
		for (String line : text.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				entries.put(dec(line.substring(0, eq)), line.substring(eq + 1));
			}
		}
	}

	/** A list reads back as its elements joined by commas. */
	public String readString(String key) {
		String v = entries.get(key);
		if (v == null) {
			return null;
		}
		if (v.startsWith("b:")) {
			return new String(Base64.decode(v.substring(2)));
		}
		if (v.startsWith("l:")) {
			StringBuilder out = new StringBuilder();
			for (String part : v.substring(2).split(",", -1)) {
				if (out.length() > 0) {
					out.append(',');
				}
				out.append(dec(part));
			}
			return out.toString();
		}
		return dec(v.substring(2));
	}

	public byte[] readBytes(String key) {
		String v = entries.get(key);
		if (v == null) {
			return null;
		}
		if (v.startsWith("b:")) {
			return Base64.decode(v.substring(2));
		}
		return readString(key).getBytes();
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
