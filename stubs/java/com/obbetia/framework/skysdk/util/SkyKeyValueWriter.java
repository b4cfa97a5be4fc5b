// Stand-in for the vendor SDK's key/value writer: one "key=value" line an entry, both URL-encoded.
package com.obbetia.framework.skysdk.util;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SkyKeyValueWriter {

	private final StringBuilder text = new StringBuilder();

	public void write(String key, String value) {
		text.append(enc(key)).append("=s:").append(enc(value)).append('\n');
	}

	public void write(String key, byte[] value) {
		text.append(enc(key)).append("=b:").append(Base64.encodeToString(value)).append('\n');
	}

	/** A list is written as its elements, each URL-encoded, joined by commas. */
	public void write(String key, ArrayList<?> value) {
		StringBuilder list = new StringBuilder();
		for (Object o : value) {
			if (list.length() > 0) {
				list.append(',');
			}
			list.append(enc(String.valueOf(o)));
		}
		text.append(enc(key)).append("=l:").append(list).append('\n');
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
