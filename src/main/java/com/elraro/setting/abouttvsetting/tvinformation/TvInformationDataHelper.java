/*
 * Singleton that loads the TV information tree and turns it into TvInformationData for the view.
 * getTvInfoData calls initCache while nothing is cached. initCache first tries a saved
 * per-language copy of the parsed tree. Otherwise it parses the XML file named by the
 * SKY_CFG_INFORMATION_GET_SYSTEMINFO config entry, or the bundled systeminfo_new.xml asset when
 * that file is absent, and saves the tree for later calls. clear drops only the in-memory result,
 * so the next call rebuilds it from the saved tree.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.setting.Debugger;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.data.xml.NewSystemInfoXmlNode;
import com.elraro.setting.data.xml.NewSystemInfoXmlParser;
import com.elraro.setting.utils.DataUtils;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TvInformationDataHelper {
	private static TvInformationDataHelper instance = new TvInformationDataHelper();

	/**
	 * Stays null until getTvInfoData loads it, and becomes null again after clear.
	 */
	private TvInformationData cachedData;
	
	private TvInformationDataHelper() {
		
	}
	
	private void initCache() {
		Debugger.d("initCache");
		if(cachedData == null) {
			NewSystemInfoXmlNode rootNode = null;
			
			String lang = Locale.getDefault().getLanguage();
			String cacheStatePath;
			
			// Places tv_information_new inside the app-private cache_xml directory; getDir creates
			// cache_xml, so mkdir only needs to add the last level.
			String filePath = SkyContext.context.getDir("cache_xml",Context.MODE_PRIVATE) + File.separator + "tv_information_new";
			File file = new File(filePath);
			if(!file.exists()) {
				file.mkdir();
			}
			// 语言不一样，文件就不一样
			cacheStatePath = filePath + File.separator + lang + ".xml";
			Debugger.d("cachePath = " + cacheStatePath);
			
			// A null result is treated as no saved tree for the current language, which triggers a
			// fresh parse.
			Object cacheValue = DataUtils.openObject(cacheStatePath);
			
			if(cacheValue == null) {
				Debugger.d("tv_information hasnot been saved to local.");
				String path = null;
				try {
					TCSetData tcInfoData  = SystemData.getInstance().getConfigData("SKY_CFG_INFORMATION_GET_SYSTEMINFO");
					if(tcInfoData != null) {
						path = ((TCInfoSetData)tcInfoData).getCurrent();
					}
					Debugger.d("tv_information filePath=" + path);
					File xmlFile = null;
					// An empty or missing config path, or a path whose file does not exist, falls
					// through to the bundled asset.
					if(path != null && !path.equals("")) {
						xmlFile = new File(path);
					}
					
					if(xmlFile == null || !xmlFile.exists()) {
						rootNode = new NewSystemInfoXmlParser().parse(SkyContext.context.getAssets().open("systeminfo_new.xml"));
					} else {
						rootNode = new NewSystemInfoXmlParser().parse(path);
					}
					if(rootNode != null) {
						DataUtils.saveObject(cacheStatePath, rootNode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Debugger.d("tv_information is already saved to local, use local data.");
				rootNode = (NewSystemInfoXmlNode)cacheValue;
			}
			
			if(rootNode != null) {
				rootNode.print();
				parseSystemInfoXmlNode(rootNode);
			}
		}
	}
	
	private void parseSystemInfoXmlNode(NewSystemInfoXmlNode node) {
		// 系统信息根目录下只有两个子目录：左边和右边
		// 下面填充左边
		List<NewSystemInfoXmlNode> leftNodeList;
		List<TvInformationItemData> left = null;
		// Expects the root to have at least two children: child 0 fills the left column and child
		// 1 the right. Fewer children makes get throw.
		leftNodeList = ((NewSystemInfoXmlNode) node.getChildList().get(0)).getChildList();
		left = new ArrayList<TvInformationItemData>(leftNodeList.size());
		innerParseSystemInfoXmlNode(leftNodeList, left);
		
		// 下面填充右边
		List<NewSystemInfoXmlNode> RightNodeList;
		List<TvInformationItemData> right = null;
		RightNodeList = ((NewSystemInfoXmlNode) node.getChildList().get(1)).getChildList();
		right = new ArrayList<TvInformationItemData>(RightNodeList.size());
		innerParseSystemInfoXmlNode(RightNodeList, right);
		
		cachedData = new TvInformationData();
		cachedData.leftList = left;
		cachedData.rightList = right;
	}
	
	/**
	 * Each child node becomes one item: its value becomes the key, and its own children's values
	 * become the item's values, in order. Nodes deeper than that are not read.
	 */
	private void innerParseSystemInfoXmlNode(List<NewSystemInfoXmlNode> leftOrRightList, List<TvInformationItemData> storeData) {
		TvInformationItemData itemData;
		for(NewSystemInfoXmlNode child : leftOrRightList) {
			itemData = new TvInformationItemData();
			itemData.key = child.value;
			List<NewSystemInfoXmlNode> childList = child.getChildList();
			List<String> values = new ArrayList<String>(childList.size());
			for(NewSystemInfoXmlNode v : childList) {
				values.add(v.value);
			}
			itemData.values = values;
			storeData.add(itemData);
		}
	}
	
	public static TvInformationDataHelper getInstance() {
		return instance;
	}
	
	/**
	 * Builds the data on the first call. It returns null when loading failed, and each later call
	 * then tries again.
	 */
	public TvInformationData getTvInfoData() {
		if(cachedData == null) {
			initCache();
		}
		return cachedData;
	}
	
	public void clear() {
		cachedData = null;
	}
	
	public static void main(String[] args) {
		TvInformationDataHelper dataHelper = getInstance();
		dataHelper.cachedData.print();
	}
}
