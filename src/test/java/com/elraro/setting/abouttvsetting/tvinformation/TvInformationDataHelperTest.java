/*
 * Checks that the information data helper caches its data per language. With English it builds the
 * built-in data and writes en.xml under cache_xml/tv_information_new. The system config key is
 * then pointed at a small XML file. English, already cached, still returns the built-in data.
 * German has no cache yet, so it is parsed from that file and then cached as de.xml.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elraro.system.api.TCSystemService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TvInformationDataHelperTest {

	/**
	 * The default locale is process-wide, so it is saved here and put back after the test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		// Restoring the locale and clearing the singleton keeps this test's language and in-memory
		// data out of later tests.
		Locale.setDefault(locale);
		TvInformationDataHelper.getInstance().clear();
	}

	@Test
	public void dataIsCachedPerLanguageAndTheConfiguredFileIsReadWhereNoCacheExists() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File cacheDir = new File(app.getDir("cache_xml", Context.MODE_PRIVATE), "tv_information_new");
		TvInformationDataHelper helper = TvInformationDataHelper.getInstance();
		Locale.setDefault(Locale.ENGLISH);
		helper.clear();
		TvInformationData en = helper.getTvInfoData();
		assertEquals("Screen", en.leftList.get(0).key);
		assertEquals("Sound", en.rightList.get(0).key);
		assertTrue(new File(cacheDir, "en.xml").exists());

		File xml = new File(app.getFilesDir(), "systeminfo.xml");
		try (FileOutputStream out = new FileOutputStream(xml)) {
			// The first top-level item is the left column and the second is the right column. A
			// named item is a row, and its children's values are the row's values: Panel gets
			// [OLED, 120 Hz], and Audio gets none.
			out.write(("<i><i><i name=\"Panel\" value=\"Panel\"><i value=\"OLED\"/><i value=\"120 Hz\"/></i></i>"
					+ "<i><i name=\"Audio\" value=\"Audio\"/></i></i>").getBytes("UTF-8"));
		}
		TCSystemService.putValue("SKY_CFG_INFORMATION_GET_SYSTEMINFO", xml.getPath());
		// Clearing drops the in-memory data only. en.xml still exists, so English keeps the
		// built-in data and the configured file is not read.
		helper.clear();
		assertEquals("Screen", helper.getTvInfoData().leftList.get(0).key);

		Locale.setDefault(Locale.GERMAN);
		// German has no cache file, so this is the call that reads the configured XML.
		helper.clear();
		TvInformationData de = helper.getTvInfoData();
		assertEquals("Panel", de.leftList.get(0).key);
		assertEquals(Arrays.asList("OLED", "120 Hz"), de.leftList.get(0).values);
		assertEquals("Audio", de.rightList.get(0).key);
		assertTrue(new File(cacheDir, "de.xml").exists());
	}
}
