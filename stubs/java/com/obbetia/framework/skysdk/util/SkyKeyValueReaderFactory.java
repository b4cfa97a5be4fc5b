// Stand-in for the vendor SDK's reader factory.
package com.obbetia.framework.skysdk.util;

public class SkyKeyValueReaderFactory {

	public static SkyKeyValueReader createKeyValueReader(String text) {
		return new SkyKeyValueReader(text);
	}
}
