// Stand-in for the account service's reply: an HTTP status and the server's text.
package com.elraro.user.account;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpResult {

	public int httpStatus;
	public String result;

	public HttpResult(int httpStatus, String result) {
		this.httpStatus = httpStatus;
		this.result = result;
	}

	/** Reads the bytes getBytes() made; unreadable bytes give status 0. */
	public HttpResult(byte[] body) {
		try {
			JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
			httpStatus = o.getIntValue("httpStatus");
			result = o.getString("result");
		} catch (RuntimeException e) {
			httpStatus = 0;
		}
	}

	public byte[] getBytes() {
		JSONObject o = new JSONObject();
		o.put("httpStatus", httpStatus);
		o.put("result", result);
		return o.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	/** The result's JSON fields as text, or null when the result is no JSON object. */
	public Map<String, String> parseMsg() {
		Map<String, Object> map = parseMsgToObject();
		if (map == null) {
			return null;
		}
		Map<String, String> text = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			text.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
		return text;
	}

	/** The result's JSON fields, or null when the result is no JSON object. */
	public Map<String, Object> parseMsgToObject() {
		if (result == null || !result.trim().startsWith("{")) {
			return null;
		}
		try {
			return JSON.parseObject(result);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "HttpResult{" + httpStatus + ", " + result + "}";
	}
}
