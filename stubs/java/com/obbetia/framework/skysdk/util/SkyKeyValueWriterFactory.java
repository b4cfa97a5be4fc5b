// Stand-in for the vendor SDK's writer factory.
package com.obbetia.framework.skysdk.util;

public class SkyKeyValueWriterFactory {

	public static SkyKeyValueWriter createKeyValueWriter(String name) {
		return new SkyKeyValueWriter();
	}
}
