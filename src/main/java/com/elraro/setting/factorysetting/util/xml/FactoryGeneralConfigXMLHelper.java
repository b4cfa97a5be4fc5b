/*
 * Reads and writes the general config file as a list of name/value pairs. The constructor hands
 * the fixed file path to BaseXMLHelper. parse turns each string of the form name#value into a
 * GeneralConfigData, and toStringList builds that same form back from the data.
 */
package com.elraro.setting.factorysetting.util.xml;

import com.elraro.setting.factorysetting.data.GeneralConfigData;
import com.elraro.setting.factorysetting.util.FactoryLog;

import java.util.ArrayList;
import java.util.Iterator;

public class FactoryGeneralConfigXMLHelper extends BaseXMLHelper {

    private static FactoryGeneralConfigXMLHelper instance = null;

    public static FactoryGeneralConfigXMLHelper getInstance() {
        if (instance == null) {
            instance = new FactoryGeneralConfigXMLHelper();
        }
        return instance;
    }

    private static final String filePath = "/skydir/extra/config/general_config.xml";

    private FactoryGeneralConfigXMLHelper() {
        super(filePath);
        FactoryLog.info(" factory general_config xml in");
    }

    @Override
    protected Object parse(ArrayList<String> xmlList) {
        ArrayList<GeneralConfigData> configDatas = new ArrayList<GeneralConfigData>();
        try {
            String xml = null;
            Iterator<String> iterator = xmlList.iterator();
            while (iterator.hasNext()) {
                xml = iterator.next();

                // The split limit equals the node count (2), so only the first '#' separates the
                // fields: "mode#a#b" gives name "mode" and value "a#b".
                String[] list = xml.split("#", getNodes().length);
                GeneralConfigData data = new GeneralConfigData();
                // A string without '#' yields one element, so list[1] throws. The catch below then
                // discards every entry and returns null instead of a partial list.
                data.setName(list[0]);
                data.setValue(list[1]);
                configDatas.add(data);
            }
        } catch (Exception e) {
            FactoryLog.info("!!!!!!!!!!!!  parse config xml error !!!!!!!!!!!!");
            e.printStackTrace();
            configDatas = null;
            return configDatas;
        }
        return configDatas;
    }

    @Override
    protected ArrayList<String> toStringList(Object object) {
        // The object must be an ArrayList of GeneralConfigData; other element types fail with
        // ClassCastException when they are read.
        ArrayList<GeneralConfigData> datas = (ArrayList<GeneralConfigData>) object;
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < datas.size(); i++) {
            GeneralConfigData data = datas.get(i);
            String string = data.getName() + "#" + data.getValue();
            list.add(string);
        }
        return list;
    }

    @Override
    protected String[] getNodes() {
        // The order matches the indexes that parse and toStringList use: name at 0, value at 1.
        return (new String[] { "name", "value" });
    }

}
