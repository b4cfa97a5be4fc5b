/*
 * Holds a name with its language and country strings; toString prints all three, showing "null"
 * for unset ones.
 */
package com.elraro.setting.data.xml;

import java.io.Serializable;

public class SupportedLanguageXmlNode implements Serializable {

private static final long serialVersionUID = 1L;
	
	public String name;
	
	public String language;
	
	public String country;

	@Override
	public String toString() {
		return "name=" + name + "; language=" + language + "; country=" + country;
	}
	
}
