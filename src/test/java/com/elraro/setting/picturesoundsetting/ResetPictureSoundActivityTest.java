/*
 * Checks the picture-and-sound reset dialog, started on top of the picture settings page.
 * changeValues changes picture values with keys, waiting for each change to be stored, and writes
 * the sound mode and overscan straight into TCSystemService. Confirming shows a loading text,
 * returns to the settings page and leaves every value at its default. Cancel keeps the values, and
 * BACK closes the dialog.
 */
package com.elraro.setting.picturesoundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;
import com.elraro.setting.activity.PictureSoundSetting;
import com.elraro.system.api.TCSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResetPictureSoundActivityTest {

	private final TvHost host = new TvHost();

	private void changeValues() {
		// backlight 81 in the standard mode, then the gentle mode with contrast 51, sound mode movie
		host.keys("DPAD_DOWN", "DPAD_RIGHT", "wait:300", "DPAD_UP", "DPAD_RIGHT", "wait:300");
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "wait:300");
		TCSystemService.putValue("SKY_CFG_TV_SOUND_MODE", "SKY_CFG_TV_SOUND_MODE_MOVIE");
		TCSystemService.putValue("SKY_CFG_TV_DISPLAY_OVER_SCAN", "95");
		// These checks make sure the key presses really changed the mode and contrast, so the
		// reset has something to undo.
		assertEquals("SKY_CFG_TV_PICTURE_MODE_GENTLE", TCSystemService.getValue("SKY_CFG_TV_PICTURE_MODE"));
		assertEquals("51", TCSystemService.getValue("SKY_CFG_TV_CONTRAST"));
	}

	@Test
	public void confirmResetsPictureAndSoundShowsLoadingAndCloses() {
		// This action opens PictureSoundSetting, which stays underneath the dialog.
		host.start(TvHost.intentFor("android.settings.PICTURE_SETTINGS"));
		changeValues();
		host.start(TvHost.intentFor(ResetPictureSoundActivity.class.getName()));
		assertTrue(host.texts().contains("Reset all picture and sound settings to their defaults?"));
		// The focus starts on the confirm button.
		host.key("ENTER");
		assertEquals("Resetting picture and sound…", host.texts().get(0));
		// 3500 ms lets the loading step end and the dialog close.
		host.waitFor(3500);
		assertTrue(host.top() instanceof PictureSoundSetting);
		List<String> texts = host.texts();
		// Each value is the text right after its label in the collected texts.
		assertEquals("Standard", texts.get(texts.indexOf("Picture mode") + 1));
		assertEquals("50", texts.get(texts.indexOf("Contrast") + 1));
		assertEquals("SKY_CFG_TV_SOUND_MODE_STANDARD", TCSystemService.getValue("SKY_CFG_TV_SOUND_MODE"));
		assertEquals("100", TCSystemService.getValue("SKY_CFG_TV_DISPLAY_OVER_SCAN"));
		// the values the standard mode kept are gone too
		assertEquals("80", TCSystemService.getValue("SKY_CFG_TV_BACKLIGHT"));
		// SKY_CFG_TV_RESET_PICTURE_SETS is left at "false" once the reset is done.
		assertEquals("false", TCSystemService.getValue("SKY_CFG_TV_RESET_PICTURE_SETS"));
	}

	@Test
	public void cancelKeepsTheValues() {
		host.start(TvHost.intentFor("android.settings.PICTURE_SETTINGS"));
		changeValues();
		host.start(TvHost.intentFor(ResetPictureSoundActivity.class.getName()));
		// RIGHT moves the focus to Cancel.
		host.keys("DPAD_RIGHT", "ENTER");
		assertTrue(host.top() instanceof PictureSoundSetting);
		assertEquals("51", TCSystemService.getValue("SKY_CFG_TV_CONTRAST"));
		assertEquals("SKY_CFG_TV_SOUND_MODE_MOVIE", TCSystemService.getValue("SKY_CFG_TV_SOUND_MODE"));
	}

	@Test
	public void backClosesTheDialog() {
		// When the dialog is started alone, BACK leaves nothing on top.
		host.start(TvHost.intentFor(ResetPictureSoundActivity.class.getName()));
		host.key("BACK");
		assertNull(host.top());
	}
}
