/*
 * Looks up the public no-argument createBond or removeBond method on btClass and invokes it on
 * device, returning the call's Boolean result. Lookup and invocation failures propagate to the
 * caller.
 */
package com.elraro.setting.connectsetting.btonekey;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the bonding methods of a BluetoothDevice by reflection.
 */
public class BluetoothReflectMethods {

	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(device);
	}

	public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		Method removeBond = btClass.getMethod("removeBond");
		return (Boolean) removeBond.invoke(device);
	}
}
