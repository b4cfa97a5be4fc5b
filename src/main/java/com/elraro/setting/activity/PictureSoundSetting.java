/*
 * Picture and sound settings screen: ItemSettingBaseActivity is given the root node name
 * SKY_CFG_TV_PICTURE_SOUND_SETTING and the file setting_picture_sound.xml. The from extra of the
 * starting intent, and of any later one delivered to onNewIntent, is kept in a field. A deprecated
 * helper can save a quarter-size screenshot of viewFlipper's current view to the app's cache
 * directory.
 */
package com.elraro.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.elraro.setting.Debugger;
import com.elraro.setting.framework.ItemSettingBaseActivity;
import com.elraro.setting.utils.BitmapUtils;

import java.io.File;

public class PictureSoundSetting extends ItemSettingBaseActivity {

	/**
	 * Holds the last non-null from extra. It starts empty and keeps its old value when a new
	 * intent lacks the extra.
	 */
	private String from = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseFrom(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseFrom(intent);
	}

    private void parseFrom(Intent intent) {
		if (intent != null && intent.getStringExtra("from") != null) {
			from = intent.getStringExtra("from");
		}
	}
    
    @Override
    public void finish() {
    	
	    super.finish();
    	
    }
	
	@Override
	public String rootNodeName() {
		return "SKY_CFG_TV_PICTURE_SOUND_SETTING";
	}

	@Override
	public String xmlName() {
		return "setting_picture_sound.xml";
	}
	
	@Deprecated
	private void createBlurScreenShot() {
		// Nothing happens if audio_only_bg_blur.png already exists. Otherwise the screenshot is
		// taken only when audio_only_bg_screenshot.png is also missing.
		File audioOnlyBgFile = new File(getDir("cache", Activity.MODE_WORLD_READABLE | Activity.MODE_WORLD_WRITEABLE).getAbsolutePath()
				+ File.separator + "audio_only_bg_blur.png");
		if (!audioOnlyBgFile.exists()) {
			final File screenShotFile = new File(getDir("cache", Activity.MODE_WORLD_READABLE | Activity.MODE_WORLD_WRITEABLE)
					.getAbsolutePath() + File.separator + "audio_only_bg_screenshot.png");
			if (!screenShotFile.exists()) {
				Bitmap screenShotitmap = BitmapUtils.translateView2Bitmap(viewFlipper.getCurrentView());
				Long start1 = System.currentTimeMillis();
				// Scales each side to a quarter, so 1920x1080 becomes 480x270, and times the
				// scaling for the log.
				Bitmap scaledScreenShotBitmap = Bitmap.createScaledBitmap(
						screenShotitmap, screenShotitmap.getWidth() / 4,
						screenShotitmap.getHeight() / 4, true);
				Long end1 = System.currentTimeMillis();
				Debugger.d("TCSetting_Bitmap", "scaled to small cost "
						+ (end1 - start1) + " ms.");
				BitmapUtils.saveBitmap(getDir("cache", Activity.MODE_WORLD_READABLE | Activity.MODE_WORLD_WRITEABLE).getAbsolutePath()
						+ File.separator + "audio_only_bg_screenshot.png", scaledScreenShotBitmap);
				// Only the full-size capture is recycled, after the scaled copy has been saved.
				if (!screenShotitmap.isRecycled()) {
					screenShotitmap.recycle();
				}
			} else {
				Debugger.d("exist audio_only_bg_screenshot.png");
			}
		} else {
			Debugger.d("exist audio_only_bg_blur.png file.");
		}
	}
}
