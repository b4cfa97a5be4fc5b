package com.elraro.setting.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts that override string resources by name. None are added in this build, so every name
 * keeps its resource text.
 */
public class AddonTextUtils {

	private static AddonTextUtils instance;

	private final Map<String, String> texts = new HashMap<String, String>();

	public static synchronized AddonTextUtils getInstance() {
		if (instance == null) {
			instance = new AddonTextUtils();
		}
		return instance;
	}

	public String getText(String name) {
		return texts.get(name);
	}
}
