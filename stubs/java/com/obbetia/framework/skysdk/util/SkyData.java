// Stand-in for the vendor SDK's key/value bundle: entries written by SkyKeyValueWriter, zipped, then Base64.
package com.obbetia.framework.skysdk.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkyData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private transient SkyKeyValueReader reader;
	private String inputData;

	public SkyData() {
	}

	public SkyData(String data) {
		inputData = data;
		if (data != null) {
			reader = SkyKeyValueReaderFactory.createKeyValueReader(new String(SkyZipper.unzip(Base64.decode(data))));
		}
	}

	public SkyData(byte[] data) {
		this(data == null ? null : new String(data));
	}

	private void put(String key, Object value) {
		if (key != null && value != null) {
			values.put(key, value);
			inputData = null;
		}
	}

	public void add(String key, String value) {
		put(key, value);
	}

	public void add(String key, int value) {
		put(key, value);
	}

	public void add(String key, long value) {
		put(key, value);
	}

	public void add(String key, float value) {
		put(key, value);
	}

	public void add(String key, boolean value) {
		put(key, value);
	}

	public void add(String key, byte[] value) {
		put(key, value);
	}

	public void add(String key, SkyData value) {
		put(key, value);
	}

	public void add(String key, List<String> value) {
		put(key, value == null ? null : new ArrayList<String>(value));
	}

	/** Added values first, then the decoded input; null for a missing key. */
	public String getString(String key) {
		Object v = values.get(key);
		if (v instanceof byte[]) {
			return new String((byte[]) v);
		}
		if (v != null) {
			return v.toString();
		}
		return reader == null ? null : reader.readString(key);
	}

	public int getInt(String key) {
		String s = getString(key);
		return s == null ? 0 : Integer.parseInt(s);
	}

	public long getLong(String key) {
		String s = getString(key);
		return s == null ? 0 : Long.parseLong(s);
	}

	public float getFloat(String key) {
		String s = getString(key);
		return s == null ? 0f : Float.parseFloat(s);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}

	public byte[] getBytes(String key) {
		Object v = values.get(key);
		if (v instanceof byte[]) {
			return (byte[]) v;
		}
		if (v != null) {
			return v.toString().getBytes();
		}
		return reader == null ? null : reader.readBytes(key);
	}

	public SkyData getSkyData(String key) {
		String s = getString(key);
		return s == null ? null : new SkyData(s);
	}

	@Override
	public String toString() {
		if (inputData != null && values.isEmpty()) {
			return inputData;
		}
		SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof byte[]) {
				writer.write(e.getKey(), (byte[]) v);
			} else if (v instanceof ArrayList) {
				writer.write(e.getKey(), (ArrayList<?>) v);
			} else {
				writer.write(e.getKey(), v.toString());
			}
		}
		return Base64.encodeToString(SkyZipper.zip(writer.toString().getBytes()));
	}

	public byte[] toBytes() {
		return toString().getBytes();
	}
}
