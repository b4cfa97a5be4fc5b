/*
 * Decides whether a setting item should be grayed out, using rules loaded once per process. Each
 * rule names an item and lists values of other settings, TV configs or the item itself that
 * trigger graying. The singleton is built eagerly when the class loads. It reads a serialized rule
 * list from the app's cache_xml directory or, failing that, parses gray_rules.xml from
 * SETTING_CONFIG_PATH or assets and serializes the result. needGray finds the rule node by item
 * name, and parseGrayRulesNode resolves, caches and compares the current values. Call
 * clearCacheValue when settings change so stale values are not reused.
 */
package com.elraro.setting.utils;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.TvData;
import com.elraro.setting.data.node.SettingItemData;
import com.elraro.setting.data.xml.GrayRulesXmlNode;
import com.elraro.setting.data.xml.SampleBaseXmlParser;
import com.elraro.setting.data.xml.SettingItemXmlNode;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SkyConfigDefs;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GrayUtils
{
	/**
	 * Created at class load, so SettingConfig.SETTING_CONFIG_PATH and SkyContext.context must
	 * already be set when GrayUtils is first referenced.
	 */
	private static GrayUtils instance = new GrayUtils();
	
	private List<GrayRulesXmlNode> cacheNodeList;
	// 为了解决重复读取数据，以及获取真实存取的数据业务畸形，此map做缓存，保证一次获取所有值，不用再次获取
	private Map<String, String> cacheValueMap;
	
	private GrayUtils()
	{
		if(cacheNodeList == null)
		{
			// A saved cache file takes priority, so a changed gray_rules.xml is not read again
			// while that file exists.
			Object obj = DataUtils.openObject(SkyContext.context.getDir("cache_xml", 0).getAbsolutePath() + File.separator + "gray_rules.xml");
			if(obj != null)
			{
				cacheNodeList = (List<GrayRulesXmlNode>) obj;
			}
			else
			{
				SampleBaseXmlParser<GrayRulesXmlNode> parser = new SampleBaseXmlParser<GrayRulesXmlNode>("GrayItem");
				
				try
				{
					File xmlFile = new File(SettingConfig.SETTING_CONFIG_PATH + "gray_rules.xml");
					if(xmlFile.exists())
					{
						cacheNodeList = parser.parse(xmlFile, new GrayRulesXmlNode());
					}
					else
					{
						cacheNodeList = parser.parse(SkyContext.context.getResources().getAssets().open("gray_rules.xml"), new GrayRulesXmlNode());
					}
					if(cacheNodeList != null)
					{
						DataUtils.saveObject(SkyContext.context.getDir("cache_xml", 0).getAbsolutePath() + File.separator + "gray_rules.xml", cacheNodeList);
						for(GrayRulesXmlNode node : cacheNodeList)
						{
							Debugger.d("GrayRules node : " + node);
						}
					}
					else
					{
						Debugger.w("init grayrule node list null.");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Values stay until clearCacheValue runs or the garbage collector drops their keys.
		cacheValueMap = new WeakHashMap<String, String>();
	}
	
	public static GrayUtils getInstance()
	{
		return instance;
	}
	
	public void clearCacheValue()
	{
		cacheValueMap.clear();
	}
	
	public boolean needGray(SettingItemXmlNode xmlData, SettingItemData setData, String current)
	{
		if(cacheNodeList == null || cacheNodeList.size() == 0)
		{
			Debugger.d("grayRules is null.");
			return false;
		}
		
		GrayRulesXmlNode suchNode = null;
		// Only the first node whose name matches the item is used.
		for(GrayRulesXmlNode node : cacheNodeList)
		{
			if(node.name.equals(xmlData.name))
			{
				suchNode = node;
				break;
			}
		}
		
		if(suchNode != null)
		{
			return parseGrayRulesNode(suchNode, setData, current);
		}
		else
		{
			return false;
		}
	}

	private boolean parseGrayRulesNode(GrayRulesXmlNode node, SettingItemData _setData, String _current)
	{
		// Rules look like "A=1,2;@TV:B=x", and the clauses are OR'd: if A currently reads 2, the
		// first clause returns true and B is never checked. A clause with no "=" or no values,
		// such as "A=", is skipped. Text after a second "=" is ignored.
		String[] rulesArray = node.rules.split(";");
		if(rulesArray != null && rulesArray.length > 0)
		{
			for(String rules : rulesArray)
			{
				String[] rulesItem = rules.split("=");
				if(rulesItem != null && rulesItem.length >= 2)
				{
					String rulesItemName = rulesItem[0];
					String[] rulesItemValues = rulesItem[1].split(",");
					
					String currentValue = cacheValueMap.get(rulesItemName);
					
					// Empty values are never cached, so a setting that reads empty is fetched
					// again on every call.
					if(currentValue == null || currentValue.equals(""))
					{
						TCSetData setData = null;
						// 现在依赖是判断自己或者TV或者SYS了
						if(rulesItemName.startsWith("@TV:"))
						{
							String tmpConfigName = rulesItemName.substring("@TV:".length());
							setData = TvData.getInstance().getTvData(tmpConfigName);
						}
						else if(_setData != null && _setData.xmlNode.name.equals(rulesItemName))
						{
							Debugger.d("GrayRules use ui setData");
							setData = _setData.setData;
						}
						else
						{
							setData = SystemData.getInstance().getConfigData(rulesItemName);
						}
						
						if(setData != null)
						{
							if(setData instanceof TCEnumSetData)
							{
								currentValue = ((TCEnumSetData)setData).getCurrent();
							}
							else if(setData instanceof TCRangeSetData)
							{
								currentValue = "" + ((TCRangeSetData)setData).getCurrent();
							}
							else if(setData instanceof TCSwitchSetData)
							{
								// Switches are compared as the names of the on/off mode constants,
								// so rules for a switch must list those names.
								if(((TCSwitchSetData)setData).isOn())
									currentValue = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString();
								else
									currentValue = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString();
							}
							else if(setData instanceof TCInfoSetData)
							{
								currentValue = ((TCInfoSetData)setData).getCurrent();
							}
						}
						
						// 如果拿到值为空，则有可能是TV那边的，或者getset出错，总之，不考虑，继续一层一层往下面获取
						if(currentValue == null || currentValue.equals(""))
						{}
						// 获取到value就把值保存起来
						else
						{
							cacheValueMap.put(rulesItemName, currentValue);
						}
					}
					
					// 如果TV真实值，或者缓存的值 为null，则无法判断任何；或者值为空，也无法判断，直接指向下一个配置项
					if(currentValue == null || currentValue.equals(""))
					{}
					else
					{
						for(String ruleItemValue : rulesItemValues)
						{
							if(currentValue.equals(ruleItemValue))
							{
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	private void getSystemData()
	{
	}
	
	private void getTvData()
	{
	}
}
