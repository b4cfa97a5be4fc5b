/*
 * Reads a flat XML list into objects of one class: each direct child of the root whose tag equals
 * elementLabel becomes a new instance, with every attribute copied into the public String field of
 * the same name. The caller passes a sample object whose runtime class is instantiated once per
 * element, so that class needs an accessible no-arg constructor. As in the tree parser, the
 * document is loaded once into mDoc and reused by later parse calls.
 */
package com.elraro.setting.data.xml;

import com.elraro.setting.Debugger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SampleBaseXmlParser<T> {

	private DocumentBuilder docBuilder;

	public SampleBaseXmlParser(String elementLabel) {
		this.elementLabel = elementLabel;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体；解析器不支持这些特性时忽略
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			docBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	public List<T> parse(File file, T clazz) {
		initDoc(file);
		return innerParse(clazz);
	}
	
	public List<T> parse(String filePath, T clazz) {
		initDoc(new File(filePath));
		return innerParse(clazz);
	}
	
	public List<T> parse(InputStream is, T clazz) {
		initDoc(is);
		return innerParse(clazz);
	}

	/**
	 * Tag name compared exactly, with case, against the root's direct children; deeper elements
	 * are never visited.
	 */
	String elementLabel = null;

	private Document mDoc;

	private void initDoc(Object obj) {
		if (docBuilder != null && mDoc == null) {
			try {
				if (obj instanceof InputStream)
					mDoc = docBuilder.parse((InputStream) obj);
				else if (obj instanceof File)
					mDoc = docBuilder.parse((File) obj);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matching elements always carry an attribute map, so each one produces one list entry, in
	 * document order. An element with no attributes yields an instance whose fields are all null,
	 * and attributes without a matching public String field are printed and skipped.
	 */
	private List<T> innerParse(T clazz) {
		List<T> grayNodeList = new ArrayList<T>();
		Long start = System.currentTimeMillis();
		Element rootElement = mDoc.getDocumentElement();
		NodeList nodeList = rootElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeName().equals(elementLabel)) {
				T newItem = null;
				try {
					newItem = (T) clazz.getClass().newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				NamedNodeMap map = node.getAttributes();
				if (map != null) {
					int mapCount = map.getLength();
					for (int j = 0; j < mapCount; j++) {
						Attr attr = (Attr) map.item(j);
						String attrName = attr.getName();
						String attrValue = attr.getValue();
						try {
							clazz.getClass().getField(attrName).set(newItem, attrValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					grayNodeList.add( newItem);
				}
			}
		}
		
		Long end = System.currentTimeMillis();
		Debugger.d("parse cost : " + (end - start) + " ms.");
		return grayNodeList;
	}
	
	/**
	 * With the tag SettingModual, an element such as <SettingModual modualName="x" type="y"/>
	 * becomes a ConnectXmlNode with modualName x, type y and params null.
	 */
	public static void main(String[] args) {
		SampleBaseXmlParser<ConnectXmlNode> parser = new SampleBaseXmlParser<ConnectXmlNode>("SettingModual");
		try {
			List<ConnectXmlNode> nodeList = parser.parse(new FileInputStream("E:\\work\\酷开系统\\5.0\\setting_connect.xml"), new ConnectXmlNode());
			System.out.println("count == " + nodeList.size());
			for (ConnectXmlNode node : nodeList) {
				System.out.println(node);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
