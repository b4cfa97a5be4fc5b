/*
 * Maps a config XML file to and from a subclass-defined model. getDataObject parses the file with
 * DOM, flattens each element child of the root into a '#'-joined string of its field texts, and
 * hands the list to the subclass's parse. saveDataObject asks the subclass for such strings,
 * splits them back into fields and rewrites the whole file. The root tag read by the last
 * getDataObject is kept and reused when saving, so a read before a save preserves the file's root
 * name.
 */
package com.elraro.setting.factorysetting.util.xml;

import com.elraro.setting.factorysetting.util.FactoryLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Reads and writes a config file of records:
 * &lt;root&gt;&lt;item&gt;&lt;name&gt;a&lt;/name&gt;&lt;value&gt;b&lt;/value&gt;&lt;/item&gt;…&lt;/root&gt;.
 * Each record element holds one child element per name of getNodes(); the subclass sees a record as
 * the texts of those children joined by '#', in getNodes() order.
 */
public abstract class BaseXMLHelper {

    /**
     * Root tag used when saving before any successful read has recorded the file's own root name.
     */
    private static final String DEFAULT_ROOT = "general_config";
    private static final String RECORD = "item";

    private final String xmlFilePath;
    private String rootName = DEFAULT_ROOT;

    protected BaseXMLHelper(String xmlFilePath) {
        this.xmlFilePath = xmlFilePath;
    }

    /** Records "v1#v2…" → model; null on failure. */
    protected abstract Object parse(ArrayList<String> xmlList);

    /** Model → records "v1#v2…". */
    protected abstract ArrayList<String> toStringList(Object object);

    /** Field names of a record. */
    protected abstract String[] getNodes();

    /** Reads the file afresh; null when it is missing or unreadable. */
    public Object getDataObject() {
        File file = new File(xmlFilePath);
        if (!file.isFile()) {
            FactoryLog.info("xml file not found: " + xmlFilePath);
            return null;
        }
        ArrayList<String> records = new ArrayList<String>();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            Element root = doc.getDocumentElement();
            rootName = root.getTagName();
            String[] nodes = getNodes();
            NodeList items = root.getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                // Whitespace and comments between records are non-element nodes and are skipped.
                // Every element child counts as a record, whatever its tag name.
                if (items.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element item = (Element) items.item(i);
                StringBuilder record = new StringBuilder();
                for (int n = 0; n < nodes.length; n++) {
                    if (n > 0) {
                        record.append('#');
                    }
                    // getElementsByTagName searches all descendants, so the first matching element
                    // at any depth is used. A missing field leaves an empty slot: with fields
                    // {name, value}, a record holding only <value>b</value> gives "#b".
                    NodeList field = item.getElementsByTagName(nodes[n]);
                    if (field.getLength() > 0) {
                        record.append(field.item(0).getTextContent().trim());
                    }
                }
                records.add(record.toString());
            }
        } catch (Exception e) {
            FactoryLog.info("read xml error: " + xmlFilePath + " " + e);
            return null;
        }
        return parse(records);
    }

    /** Rewrites the whole file from the model; false when it cannot be written. */
    public boolean saveDataObject(Object object) {
        try {
            String[] nodes = getNodes();
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(rootName);
            doc.appendChild(root);
            for (String record : toStringList(object)) {
                // The limit keeps a '#' inside the last field: with two fields, "a#b#c" splits
                // into "a" and "b#c". A record with fewer parts gets empty text for the remaining
                // fields.
                String[] values = record.split("#", nodes.length);
                Element item = doc.createElement(RECORD);
                for (int n = 0; n < nodes.length; n++) {
                    Element field = doc.createElement(nodes[n]);
                    field.setTextContent(n < values.length ? values[n] : "");
                    item.appendChild(field);
                }
                root.appendChild(item);
            }
            File file = new File(xmlFilePath);
            // A bare file name has no parent. Otherwise any missing directories are created so the
            // output stream can open.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            OutputStream out = new FileOutputStream(file);
            try {
                t.transform(new DOMSource(doc), new StreamResult(out));
            } finally {
                // Closing in finally releases the file even when transform throws.
                out.close();
            }
            return true;
        } catch (Exception e) {
            FactoryLog.info("write xml error: " + xmlFilePath + " " + e);
            return false;
        }
    }
}
