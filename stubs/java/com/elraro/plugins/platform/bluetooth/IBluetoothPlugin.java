// Stand-in for the platform Bluetooth plug-in interface loaded from /system/plugins.
package com.elraro.plugins.platform.bluetooth;

import android.content.Context;

public interface IBluetoothPlugin {

	void setContext(Context context);

	IFindMe getFindMe();
}
