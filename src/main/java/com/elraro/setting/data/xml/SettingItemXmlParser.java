package com.elraro.setting.data.xml;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.node.SettingItemType;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns a settings XML into a SettingItemXmlNode tree: each element becomes a node, its attributes
 * copied onto same-named public fields, children in document order. The root is typed TYPE_ROOT
 * when the file gives it no type. Returns null when the document cannot be read.
 */
public class SettingItemXmlParser {

	public SettingItemXmlNode parse(File file) {
		try {
			return build(newBuilder().parse(file));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public SettingItemXmlNode parse(InputStream is) {
		try {
			return build(newBuilder().parse(is));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	private DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体；解析器不支持这些特性时忽略
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return factory.newDocumentBuilder();
	}

	private SettingItemXmlNode build(Document doc) {
		SettingItemXmlNode root = new SettingItemXmlNode();
		parseNode(root, doc.getDocumentElement());
		if (root.type == null || root.type.equals("")) {
			root.type = SettingItemType.TYPE_ROOT.toString();
		}
		return root;
	}

	private void parseNode(SettingItemXmlNode node, Element element) {
		NamedNodeMap map = element.getAttributes();
		for (int j = 0; map != null && j < map.getLength(); j++) {
			Attr attr = (Attr) map.item(j);
			try {
				// Only public String fields take attributes; any other attribute is skipped.
				java.lang.reflect.Field f = SettingItemXmlNode.class.getField(attr.getName());
				if (f.getType() == String.class) {
					f.set(node, attr.getValue());
				}
			} catch (NoSuchFieldException e) {
				Debugger.d("SettingItemXmlParser skips attribute " + attr.getName());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				SettingItemXmlNode childNode = new SettingItemXmlNode();
				parseNode(childNode, (Element) child);
				node.addChild(childNode);
			}
		}
	}
}
