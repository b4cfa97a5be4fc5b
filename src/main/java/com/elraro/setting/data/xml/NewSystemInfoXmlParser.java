/*
 * Parses an XML document into a tree of NewSystemInfoXmlNode objects that mirrors the element
 * nesting. A parse overload loads the DOM through initDoc, then innerParse walks it from the
 * document element with recursiveParseNode. That method copies each element's attributes onto
 * public fields of the same name and appends child elements in document order. The loaded document
 * is kept in mDoc and reused by every later parse call on the same instance.
 */
package com.elraro.setting.data.xml;

import com.elraro.setting.Debugger;
import com.elraro.setting.abouttvsetting.tvinformation.TvInformationData;
import com.elraro.setting.abouttvsetting.tvinformation.TvInformationItemData;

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
import org.xml.sax.SAXException;

public class NewSystemInfoXmlParser {
	
	
	private DocumentBuilder docBuilder;
	
	/**
	 * Turns off external general and parameter entities; if the parser rejects a feature, the
	 * error is printed and setup goes on. If no builder can be made, docBuilder stays null and
	 * initDoc loads nothing.
	 */
	public NewSystemInfoXmlParser() {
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
	
	public NewSystemInfoXmlNode parse(File file) {
		initDoc(file);
		return innerParse();
	}
	
	public NewSystemInfoXmlNode parse(String filePath) {
		initDoc(new File(filePath));
		return innerParse();
	}
	
	public NewSystemInfoXmlNode parse(InputStream is) {
		initDoc(is);
		return innerParse();
	}

	String elementLabel = "SystemInfoItem";

	private Document mDoc;

	/**
	 * Loads only while mDoc is null, so after the first success any later source passed to parse
	 * is ignored. Objects that are neither an InputStream nor a File are skipped, and parse or I/O
	 * errors are printed and leave mDoc unset.
	 */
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
	 * Measures building the tree and logs the time both through Debugger and to standard output.
	 */
	private NewSystemInfoXmlNode innerParse() {
		Long start = System.currentTimeMillis();
		Element rootElement = mDoc.getDocumentElement();
		NewSystemInfoXmlNode rootItem = new NewSystemInfoXmlNode();
		recursiveParseNode(rootItem, rootElement, 0);
		
		Long end = System.currentTimeMillis();
		Debugger.d("parse cost : " + (end - start) + " ms.");
		System.out.println("!!!!!! parse cost : " + (end - start) + " ms.");
		return rootItem;
	}
	
	/**
	 * Fills node from element, then recurses into each child element. For example, <Info><Item
	 * name="a" value="b"/></Info> gives a root with one child whose name is "a" and value is "b".
	 */
	private void recursiveParseNode(NewSystemInfoXmlNode node, Element element, int level) {

		element.getNodeName();
		NamedNodeMap map = element.getAttributes();
		if (map != null) {
			int mapCount = map.getLength();
			for (int j = 0; j < mapCount; j++) {
				Attr attr = (Attr) map.item(j);
				String attrName = attr.getName();
				String attrValue = attr.getValue();
				try {
					// An attribute with no public field of that name, or whose field is not a
					// String, throws; the error is printed and the remaining attributes still
					// apply.
					NewSystemInfoXmlNode.class.getField(attrName).set(node, attrValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		int childCount = element.getChildNodes().getLength();
		
		if(childCount > 0) {
			int childLevel = level + 1;
			for(int i = 0; i < childCount; i++) {
				Node childNode = element.getChildNodes().item(i);
				NewSystemInfoXmlNode tmpItem = new NewSystemInfoXmlNode();
				// Text, comment and other non-element children are skipped, and each element child
				// is fully built as a subtree before it is added.
				if(childNode.getNodeType() == Node.ELEMENT_NODE) {
					recursiveParseNode(tmpItem, (Element) childNode, childLevel);
					node.addChild(tmpItem);
				}
			}
		}
		return ;
	}
	
	/**
	 * Reads a file whose root holds two column elements: the first child's entries fill leftList
	 * and the second's fill rightList. Each entry's name becomes the item key, and its children's
	 * value attributes become the item values, in order.
	 */
	public static void main(String[] args) {
		NewSystemInfoXmlParser parser = new NewSystemInfoXmlParser();
		try {
			NewSystemInfoXmlNode rootNode = parser.parse(new FileInputStream("E:\\systeminfo_new.xml"));
			List<NewSystemInfoXmlNode> leftAndRightList = rootNode.getChildList();
			NewSystemInfoXmlNode leftNode = leftAndRightList.get(0);
			NewSystemInfoXmlNode rightNode = leftAndRightList.get(1);
			List<NewSystemInfoXmlNode> leftList = leftNode.getChildList();
			List<NewSystemInfoXmlNode> rightList = rightNode.getChildList();
			List<TvInformationItemData> leftData = new ArrayList<TvInformationItemData>(leftList.size());
			for(NewSystemInfoXmlNode entry : leftList) {
				System.out.println("n1, name= " + entry.name + ", value=" + entry.value);
				TvInformationItemData item = new TvInformationItemData();
				item.key = entry.name;
				List<NewSystemInfoXmlNode> entryChildren = entry.getChildList();
				List<String> itemValues = new ArrayList<String>(entryChildren.size());
				for( NewSystemInfoXmlNode childEntry : entryChildren) {
					System.out.println("n1 child, name=" + childEntry.name + ", value=" + childEntry.value);
					itemValues.add(childEntry.value);
				}
				item.values = itemValues;
				leftData.add(item);
			}
			
			List<TvInformationItemData> rightData = new ArrayList<TvInformationItemData>(rightList.size());
			for(NewSystemInfoXmlNode entry : rightList) {
				TvInformationItemData item = new TvInformationItemData();
				item.key = entry.name;
				List<NewSystemInfoXmlNode> entryChildren = entry.getChildList();
				List<String> itemValues = new ArrayList<String>(entryChildren.size());
				for( NewSystemInfoXmlNode childEntry : entryChildren) {
					itemValues.add(childEntry.value);
				}
				item.values = itemValues;
				rightData.add(item);
			}
			
			TvInformationData data = new TvInformationData();
			data.leftList = leftData;
			data.rightList = rightData;
			data.print();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
