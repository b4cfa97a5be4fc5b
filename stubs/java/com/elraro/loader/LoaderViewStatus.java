// Stand-in for the upgrade loader's screen states.
package com.elraro.loader;

public enum LoaderViewStatus {
	IDLE, CHECK, MD5, NEW, DOWNLOAD, REDOWNLOAD, INSTALL, INSTALLED, REINSTALL, DIALOG
}
