/*
 * Holds a name and its rules text as public strings; toString prints both together.
 */
package com.elraro.setting.data.xml;

import java.io.Serializable;

public class GrayRulesXmlNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String name;

	public String rules;

	@Override
	public String toString() {
		return "name=" + name + ", rules=" + rules;
	}
}
