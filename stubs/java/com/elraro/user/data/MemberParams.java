// Stand-in for the account service's request parameter bag.
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.util.HashMap;

public class MemberParams {

	private HashMap<String, Object> values = new HashMap<String, Object>();

	public MemberParams() {
	}

	/** Reads the bytes getBytes() made; unreadable bytes give an empty bag. */
	@SuppressWarnings("unchecked")
	public MemberParams(byte[] bytes) {
		HashMap<String, Object> read = SkyObjectByteSerialzie.toObject(bytes, HashMap.class);
		if (read != null) {
			values = read;
		}
	}

	public void add(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public byte[] getBytes() {
		return SkyObjectByteSerialzie.toBytes(values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
