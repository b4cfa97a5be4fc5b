/*
 * Drives the TV information page through the test host, as a remote would. The device-info
 * settings intent opens the about page, and ENTER opens the information page. The test checks the
 * two columns and their order, and that scrolling changes the alpha of the fade masks. BACK
 * finishes the page and returns to the about page.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.elraro.setting.TvHost;
import com.elraro.setting.activity.AboutTvSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvInformationActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void tvInformationShowsBothColumnsScrollsWithTheMasksAndBackCloses() {
		host.start(TvHost.intentFor("android.settings.DEVICE_INFO_SETTINGS"));
		// ENTER on the about page opens the information page, which host.top() then returns.
		host.key("ENTER");
		Activity page = host.top();
		assertTrue(page instanceof TvInformationActivity);
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.indexOf("Screen") < texts.indexOf("Sound"));
		assertTrue(texts.toString(), texts.contains("HDMI x 3 (one with ARC)"));

		// The page's view is the first child of the content frame; its scroll view holds one
		// layout with the two columns.
		TvInfomationView view = (TvInfomationView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, ((ViewGroup) view.mScrollView.getChildAt(0)).getChildCount());
		assertEquals(4, view.leftLayout.getChildCount());
		// The masks are the last child of mainLayout; before any scroll the first one is fully
		// transparent.
		ViewGroup masks = (ViewGroup) view.mainLayout.getChildAt(view.mainLayout.getChildCount() - 1);
		assertEquals(0f, masks.getChildAt(0).getAlpha(), 0f);
		// The 500 ms wait gives the scroll time to settle. After it, the first mask is opaque and
		// the second is transparent.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "wait:500");
		assertTrue(view.mScrollView.getScrollY() > 0);
		assertEquals(1f, masks.getChildAt(0).getAlpha(), 0f);
		assertEquals(0f, masks.getChildAt(1).getAlpha(), 0f);

		host.key("BACK");
		assertTrue(page.isFinishing());
		assertTrue(host.top() instanceof AboutTvSetting);
	}
}
