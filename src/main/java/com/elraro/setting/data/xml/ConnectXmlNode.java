/*
 * Holds one connection module entry; SampleBaseXmlParser fills its public String fields from
 * same-named XML attributes, and toString prints all three.
 */
package com.elraro.setting.data.xml;

import java.io.Serializable;

public class ConnectXmlNode implements Serializable {
	
private static final long serialVersionUID = 1L;
	
	public String modualName;
	
	public String type;
	
	public String params;

	@Override
	public String toString() {
		return "modualName=" + modualName + "; type=" + type + "; params=" + params;
	}
	
}
