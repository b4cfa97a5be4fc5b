/*
 * Checks the picture and sound page through a TvHost. Rows show values read from TCSystemService,
 * and DPAD_LEFT or DPAD_RIGHT on a row writes a new value back. Choosing a picture mode rereads
 * the values that mode stores. ENTER on a container opens its page, with BACK returning to the
 * parent, and the 3D shortcut opens at its own node. The "wait:300" key names pause between steps
 * so the page can catch up.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;
import com.elraro.system.api.TCSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureSoundSettingTest {

	private final TvHost host = new TvHost();

	/** The value shown right after the item's label. */
	private String shown(String label) {
		List<String> texts = host.texts();
		return texts.get(texts.indexOf(label) + 1);
	}

	@Test
	public void pictureSettingsShowTheTreeWithStoredValuesAndRightChangesAValue() {
		assertTrue(host.start(TvHost.intentFor("android.settings.PICTURE_SETTINGS")) instanceof PictureSoundSetting);
		List<String> texts = host.texts();
		for (String item : new String[] { "Picture mode", "Backlight", "Brightness", "Contrast", "Color",
				"Sharpness", "Color temperature", "3D", "Sound mode", "Audio only", "Reset picture & sound" }) {
			assertTrue(item + " in " + texts, texts.contains(item));
		}
		assertEquals("Standard", shown("Picture mode"));
		// One DPAD_RIGHT on Backlight both shows the new value and writes it to the store: 81
		// here.
		host.keys("DPAD_DOWN", "DPAD_RIGHT");
		assertEquals("81", shown("Backlight"));
		assertEquals("81", TCSystemService.getValue("SKY_CFG_TV_BACKLIGHT"));
	}

	@Test
	public void choosingAPictureModeRereadsTheValuesThatModeKeeps() {
		host.start(TvHost.intentFor("android.settings.PICTURE_SETTINGS"));
		// Backlight is raised to 81 under Standard, then focus goes up to Picture mode and
		// DPAD_RIGHT picks Gentle, which reads its own backlight of 80. DPAD_LEFT goes back to
		// Standard, which must still hold 81.
		host.keys("DPAD_DOWN", "DPAD_RIGHT", "wait:300", "DPAD_UP", "DPAD_RIGHT", "wait:300");
		assertEquals("Gentle", shown("Picture mode"));
		assertEquals("80", shown("Backlight"));
		host.keys("DPAD_LEFT");
		assertEquals("Standard", shown("Picture mode"));
		assertEquals("81", shown("Backlight"));
	}

	@Test
	public void enterOnAContainerOpensItsPageAndBackReturns() {
		host.start(TvHost.intentFor("android.settings.PICTURE_SETTINGS"));
		// Seven DPAD_DOWNs reach the "Advanced picture" container. The wait after each step lets
		// the page scroll.
		for (int i = 0; i < 7; i++) {
			host.keys("DPAD_DOWN", "wait:300");
		}
		host.keys("ENTER", "wait:300");
		// The first text is the page title, which tells which page is open.
		assertEquals("Advanced picture", host.texts().get(0));
		host.keys("DPAD_RIGHT", "BACK", "wait:300");
		// DPAD_RIGHT on the first advanced row stores the high local dimming mode before BACK
		// returns to the parent.
		assertEquals("SKY_CFG_TV_LOCAL_DIMMING_HIGH_MODE", TCSystemService.getValue("SKY_CFG_TV_LOCAL_DIMMING_MODE"));
		assertEquals("Picture & sound", host.texts().get(0));
		assertTrue(host.top() instanceof PictureSoundSetting);
	}

	@Test
	public void threeDShortcutOpensAtThe3DNodeAndBackFinishes() {
		host.start(TvHost.intentFor("android.settings.THREED_SETTINGS"));
		assertEquals("3D", host.texts().get(0));
		assertTrue(host.texts().contains("3D to 2D"));
		host.key("DPAD_RIGHT");
		// One DPAD_RIGHT sets 3D to auto and also stores the 16:9 display mode.
		assertEquals("SKY_CFG_TV_3D_MODE_AUTO", TCSystemService.getValue("SKY_CFG_TV_3D_MODE"));
		assertEquals("SKY_CFG_TV_DISPLAY_MODE_16_9", TCSystemService.getValue("PLAYER_DISPLAY_MODE"));
		host.key("BACK");
		// A page opened by the shortcut has nothing beneath it, so BACK leaves no top activity.
		assertNull(host.top());
	}
}
