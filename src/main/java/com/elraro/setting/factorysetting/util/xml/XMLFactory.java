/*
 * Maps each SkyXmlType to its XML helper singleton; FACTORY_CONFIG, the only type, gets
 * FactoryGeneralConfigXMLHelper.
 */
package com.elraro.setting.factorysetting.util.xml;

public class XMLFactory {

    private static XMLFactory instance = null;

    public static XMLFactory getInstance() {
        if (instance == null) {
            instance = new XMLFactory();
        }
        return instance;
    }

    public static enum SkyXmlType {
        FACTORY_CONFIG;
    }

    public BaseXMLHelper getXmlHelper(SkyXmlType type) {
        BaseXMLHelper xmlHelper = null;
        // A null type makes this switch throw NullPointerException.
        switch (type) {
        case FACTORY_CONFIG:
            xmlHelper = FactoryGeneralConfigXMLHelper.getInstance();
            break;
        }
        return xmlHelper;
    }

}
