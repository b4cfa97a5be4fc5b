package com.elraro.setting.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elraro.setting.Debugger;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

	/** Draws the view as laid out into a new bitmap of its size (1x1 for an unmeasured view). */
	public static Bitmap translateView2Bitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}

	/** Writes the bitmap as PNG to path; false when it cannot be written. */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			Debugger.w("saveBitmap " + path + " failed: " + e);
			return false;
		}
	}
}
