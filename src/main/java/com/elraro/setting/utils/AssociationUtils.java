package com.elraro.setting.utils;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.xml.GrayRulesXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.data.xml.SettingItemXmlNode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tells which items must be read again after an item is written. The rules come from
 * association_rules.xml (under the config path, else the asset of that name), one line an item:
 * <AssociationRules><AssociationItem name="SKY_CFG_TV_A" rules="SKY_CFG_TV_B,SKY_CFG_TV_C"/></AssociationRules>
 * Without the file no item has associates.
 */
public class AssociationUtils {

	private static final String XML_NAME = "association_rules.xml";

	private static AssociationUtils instance;

	private List<GrayRulesXmlNode> ruleList = new ArrayList<GrayRulesXmlNode>();

	private AssociationUtils() {
		SampleBaseXmlParser<GrayRulesXmlNode> parser = new SampleBaseXmlParser<GrayRulesXmlNode>("AssociationItem");
		try {
			File xmlFile = new File(SettingConfig.SETTING_CONFIG_PATH + XML_NAME);
			if (xmlFile.exists()) {
				ruleList = parser.parse(xmlFile, new GrayRulesXmlNode());
			} else if (Arrays.asList(SkyContext.context.getAssets().list("")).contains(XML_NAME)) {
				InputStream is = SkyContext.context.getAssets().open(XML_NAME);
				try {
					ruleList = parser.parse(is, new GrayRulesXmlNode());
				} finally {
					is.close();
				}
			} else {
				Debugger.d("no " + XML_NAME + ", no associated items.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ruleList = new ArrayList<GrayRulesXmlNode>();
		}
	}

	public static synchronized AssociationUtils getInstance() {
		if (instance == null) {
			instance = new AssociationUtils();
		}
		return instance;
	}

	/** Names of the items to read again after node is written; empty for none. */
	public List<String> getAssociateNode(SettingItemXmlNode node) {
		List<String> ret = new ArrayList<String>();
		if (node == null || node.name == null) {
			return ret;
		}
		for (GrayRulesXmlNode rule : ruleList) {
			if (rule != null && node.name.equals(rule.name) && rule.rules != null) {
				for (String name : rule.rules.split(",")) {
					if (!name.trim().isEmpty()) {
						ret.add(name.trim());
					}
				}
			}
		}
		return ret;
	}
}
