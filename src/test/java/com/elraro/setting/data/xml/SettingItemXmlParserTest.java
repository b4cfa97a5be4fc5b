/*
 * Tests SettingItemXmlParser on a small tree. Attributes fill fields of the same name, the root
 * gets the type TYPE_ROOT, and each node links to its parent. getChildNode searches all
 * descendants and returns null when nothing matches.
 */
package com.elraro.setting.data.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingItemXmlParserTest {

	/**
	 * The tree is ROOT, then the title T, then A (which also carries an attribute with no field)
	 * and C, which holds DEEP.
	 */
	private static final String XML = "<SettingItem name=\"ROOT\">"
			+ "<SettingItem name=\"T\" type=\"TYPE_TITLE\">"
			+ "<SettingItem name=\"A\" from=\"Setting\" description=\"A_DESC\" pkgname=\"p\" clsname=\"p.C\" unknown=\"x\"/>"
			+ "<SettingItem name=\"C\"><SettingItem name=\"DEEP\" hint=\"H\" transparent=\"true\"/></SettingItem>"
			+ "</SettingItem></SettingItem>";

	private static SettingItemXmlNode parse() {
		return new SettingItemXmlParser().parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void attributesFillTheSameNamedFieldsAndTheRootIsTypedRoot() {
		SettingItemXmlNode root = parse();
		// The root is given TYPE_ROOT even though the XML has no type for it.
		assertEquals("TYPE_ROOT", root.type);
		SettingItemXmlNode a = root.getChildNode("A");
		assertEquals("Setting", a.from);
		assertEquals("A_DESC", a.description);
		assertEquals("p", a.pkgname);
		assertEquals("p.C", a.clsname);
		// A has no type attribute, so its type stays null, and the unknown attribute is ignored
		// without an error.
		assertNull(a.type);
		assertEquals("TYPE_TITLE", root.getChildList().get(0).type);
	}

	@Test
	public void everyNodeLinksToItsParentAndGetChildNodeSearchesAllDescendants() {
		SettingItemXmlNode root = parse();
		assertNull(root.parentNode);
		// DEEP sits three levels below the root, so finding it shows that the search goes past
		// direct children.
		SettingItemXmlNode deep = root.getChildNode("DEEP");
		assertEquals("H", deep.hint);
		assertEquals("true", deep.transparent);
		// parentNode leads from DEEP to C, then to T, then to the root.
		assertSame(root.getChildNode("C"), deep.parentNode);
		assertSame(root.getChildList().get(0), deep.parentNode.parentNode);
		assertSame(root, deep.parentNode.parentNode.parentNode);
		// A name found nowhere in the tree gives null.
		assertNull(root.getChildNode("NONE"));
	}
}
