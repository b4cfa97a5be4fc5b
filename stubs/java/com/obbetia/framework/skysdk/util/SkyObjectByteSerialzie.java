// Stand-in for the vendor SDK's object serializer: Java serialization.
package com.obbetia.framework.skysdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SkyObjectByteSerialzie {

	public static byte[] toBytes(Object object) {
		if (object == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
			oos.writeObject((Serializable) object);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot serialize " + object, e);
		}
		return out.toByteArray();
	}

	/** The object the bytes hold, or null for null or unreadable bytes. */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(byte[] bytes, Class<T> clazz) {
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return (T) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
