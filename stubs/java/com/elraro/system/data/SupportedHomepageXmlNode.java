// Stand-in for the system service's home-page entry, written as "package/class" or "package".
package com.elraro.system.data;

import java.io.Serializable;

public class SupportedHomepageXmlNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pkgName;
	/** Null when the entry names a package only. */
	public String clsName;

	public SupportedHomepageXmlNode(String entry) {
		if (entry == null) {
			return;
		}
		int slash = entry.indexOf('/');
		if (slash < 0) {
			pkgName = entry;
		} else {
			pkgName = entry.substring(0, slash);
			clsName = entry.substring(slash + 1);
			// "pkg/.Cls" is short for "pkg/pkg.Cls", as in a component name.
			if (clsName.startsWith(".")) {
				clsName = pkgName + clsName;
			}
		}
	}

	@Override
	public String toString() {
		return clsName == null ? pkgName : pkgName + "/" + clsName;
	}
}
