/*
 * Lazily created singleton that reads the external-device path setting from FactoryApp's system
 * service and parses its bracketed, comma-separated text into an array of USB mount paths.
 */
package com.elraro.setting.factorysetting.tcsystemfunction;

import com.elraro.setting.factorysetting.FactoryApp;
import com.elraro.setting.factorysetting.util.FactoryLog;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

public class SystemFunction {

	private static SystemFunction instance = null;
	
	public static SystemFunction getInstance() {
		if (instance == null) {
			instance = new SystemFunction();
		}
		return instance;
	}
	/**
	 * 获取插入U盘的目录
	 * @return
	 */
	public String[] getUsbPath() {
		// Stays null when the setting is missing or lists no disk.
		String[] ss = null;
		TCSetData data = FactoryApp.getInstance().getTCSystemService().getSetData("SKY_SYSTEM_ENV_EXTERNAL_DEVICE_PATH");
		if ( data == null ) {
			ss = null;
		}
		else
		{
			//[/mnt/usb/sdb1, /mnt/usb/sdb2]
			//[]
			TCInfoSetData retData = (TCInfoSetData) data;
			String pathList = retData.getCurrent();
			// A length above 2 means something sits between the brackets: "[]" is skipped, while
			// "[/mnt/usb/sdb1, /mnt/usb/sdb2]" loses its brackets and splits at each comma plus
			// the spaces after it into two paths.
			if ( pathList != null && pathList.length() > 2 ) {
				FactoryLog.info("pathList = " + pathList);
				// 去除中括号
				pathList = pathList.substring(1, pathList.toString().length() - 1);
				ss = pathList.split(",\\s*");
			}
		}
		return ss;
	}
}
