/*
 * Holds the name, icon, action and params of one main module as public strings; toString prints
 * all four in that order.
 */
package com.elraro.setting.data.xml;

import java.io.Serializable;

public class MainModualXmlNode implements Serializable {
	
private static final long serialVersionUID = 1L;
	
	public String modualName;
	
	public String modualIcon;
	
	public String modualAction;
	
	public String modualParams;

	@Override
	public String toString() {
		return "modualName=" + modualName + "; modualIcon=" + modualIcon + "; modualAction=" + modualAction + "; modualParams=" + modualParams;
	}
	
}
