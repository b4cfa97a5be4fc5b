/*
 * Holds a class name and a page name; toString and getClassName both return only className, so
 * pageName never shows in printed output.
 */
package com.elraro.setting.data.xml;

import java.io.Serializable;

public class GuideXmlNode implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String className;
	
	public String pageName;

	@Override
	public String toString() {
		return className;
	}

	public String getClassName() {
		return className;
	}	
}
