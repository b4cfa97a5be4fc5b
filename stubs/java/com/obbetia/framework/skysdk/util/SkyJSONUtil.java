// Stand-in for the vendor SDK's JSON helper; hands on to fastjson.
package com.obbetia.framework.skysdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class SkyJSONUtil {

	private static final SkyJSONUtil instance = new SkyJSONUtil();

	public static SkyJSONUtil getInstance() {
		return instance;
	}

	public String compile(Object object) {
		return JSON.toJSONString(object);
	}

	public <T> T parseObject(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}

	public <T> T parseObject(String text, TypeReference<T> type) {
		return JSON.parseObject(text, type);
	}

	public <T> List<T> parseArray(String text, Class<T> clazz) {
		return JSON.parseArray(text, clazz);
	}
}
