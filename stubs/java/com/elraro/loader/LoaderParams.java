// Stand-in for the upgrade loader's screen parameters: key=value lines, toString() is the wire text.
package com.elraro.loader;

import java.util.HashMap;
import java.util.Map;

public class LoaderParams {

	public enum UpdateHandlerType {
		COMMON, REPAIR, FORCE
	}

	public enum UpdateType {
		System, App
	}

	public LoaderViewStatus viewType;
	public String version;
	public String description;
	public String releaseTime;
	public UpdateHandlerType handlerType;
	public UpdateType updateType;

	/** The entries read by the byte constructor, for subclasses. */
	protected final Map<String, String> values = new HashMap<String, String>();

	public LoaderParams() {
	}

	public LoaderParams(byte[] data) {
		if (data != null) {
			for (String line : new String(data).split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					values.put(line.substring(0, eq), unescape(line.substring(eq + 1)));
				}
			}
		}
		viewType = parse(LoaderViewStatus.class, values.get("viewType"));
		version = values.get("version");
		description = values.get("description");
		releaseTime = values.get("releaseTime");
		handlerType = parse(UpdateHandlerType.class, values.get("handlerType"));
		updateType = parse(UpdateType.class, values.get("updateType"));
	}

	protected static <T extends Enum<T>> T parse(Class<T> type, String name) {
		try {
			return name == null ? null : Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	protected void write(StringBuilder sb) {
		put(sb, "viewType", viewType);
		put(sb, "version", version);
		put(sb, "description", description);
		put(sb, "releaseTime", releaseTime);
		put(sb, "handlerType", handlerType);
		put(sb, "updateType", updateType);
	}

	protected static void put(StringBuilder sb, String key, Object value) {
		if (value != null) {
			sb.append(key).append('=').append(escape(value.toString())).append('\n');
		}
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public byte[] toBytes() {
		return toString().getBytes();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb);
		return sb.toString();
	}
}
