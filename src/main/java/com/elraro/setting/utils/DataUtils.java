package com.elraro.setting.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.elraro.setting.Debugger;

/** Caches objects in files by Java serialization. */
public class DataUtils {

	/** The object stored at path, or null when the file is missing or unreadable. */
	public static Object openObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			Debugger.w("openObject " + path + " failed: " + e);
			return null;
		}
	}

	public static boolean saveObject(String path, Object object) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			Debugger.w("saveObject " + path + " failed: " + e);
			file.delete();
			return false;
		}
	}
}
