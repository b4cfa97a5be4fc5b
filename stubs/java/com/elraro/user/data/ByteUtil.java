// Stand-in for the account service's conversion helpers.
package com.elraro.user.data;

import com.alibaba.fastjson.JSON;
import com.elraro.user.api.SkyUserApi;

import java.util.Map;

public class ByteUtil {

	/** The constant of that name, or null for null or an unknown name. */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name) {
		if (type == null || name == null) {
			return null;
		}
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The integer the value spells, or -1 when it spells none. */
	public static int pasreInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The third-party account entry of an account's info (key = type name), as a map; null when none. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getExtraInfo(Map<String, Object> info, SkyUserApi.AccountType type) {
		if (info == null || type == null) {
			return null;
		}
		Object value = info.get(type.toString());
		if (value instanceof Map) {
			return (Map<String, Object>) value;
		}
		if (value instanceof String && !((String) value).isEmpty()) {
			try {
				return JSON.parseObject((String) value);
			} catch (RuntimeException e) {
				return null;
			}
		}
		return null;
	}
}
