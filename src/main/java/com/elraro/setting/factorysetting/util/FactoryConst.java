/*
 * Holds the shared log tag that FactoryLog passes with every message.
 */
package com.elraro.setting.factorysetting.util;

public class FactoryConst {

	public static String TAG = "test_factory";

}
