/*
 * Checks the overscan screen, which shows the stored display-area percentage, changes it by one
 * per arrow key and stores it under SKY_CFG_TV_DISPLAY_OVER_SCAN.
 */
package com.elraro.setting.picturesoundsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elraro.setting.TvHost;
import com.elraro.system.api.TCSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayOverScanActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void overScanShowsTheStoredRatioAndArrowsStepAndStoreIt() {
		host.start(TvHost.intentFor(DisplayOverScanActivity.class.getName()));
		assertTrue(host.texts().get(0).startsWith("Display area 100%"));
		// LEFT and DOWN each step down by one from 100, giving 98; UP then goes back to 99.
		host.keys("DPAD_LEFT", "DPAD_DOWN");
		assertTrue(host.texts().get(0).startsWith("Display area 98%"));
		assertEquals("98", TCSystemService.getValue("SKY_CFG_TV_DISPLAY_OVER_SCAN"));
		host.key("DPAD_UP");
		assertEquals("99", TCSystemService.getValue("SKY_CFG_TV_DISPLAY_OVER_SCAN"));
	}

	@Test
	public void theRatioStopsAtTheStoreBounds() {
		host.start(TvHost.intentFor(DisplayOverScanActivity.class.getName()));
		// RIGHT at 100 stays at 100, and twelve LEFTs would give 88 but stop at 90.
		host.key("DPAD_RIGHT");
		assertEquals("100", TCSystemService.getValue("SKY_CFG_TV_DISPLAY_OVER_SCAN"));
		for (int i = 0; i < 12; i++) {
			host.key("DPAD_LEFT");
		}
		assertEquals("90", TCSystemService.getValue("SKY_CFG_TV_DISPLAY_OVER_SCAN"));
		assertTrue(host.texts().get(0).startsWith("Display area 90%"));
	}
}
