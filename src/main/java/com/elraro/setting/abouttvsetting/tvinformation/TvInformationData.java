/*
 * Serializable holder for the two column lists of TV information items. Its print method writes
 * both lists to standard output as indented name and value lines.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import java.io.Serializable;
import java.util.List;

public class TvInformationData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public List<TvInformationItemData> leftList;
	public List<TvInformationItemData> rightList;
	
	public void print() {
		StringBuffer buf = new StringBuffer();
		buf.append("LEFT");
		
		parseList(buf,leftList);
		
		buf.append("RIGHT");
		parseList(buf,rightList);
		
		System.out.println(buf.toString());
	}
	
	/**
	 * Appends each item as a tab-indented name line followed by double-tab value lines. A null or
	 * empty list appends "empty!!", and an item without values gets "no values." on its name line.
	 */
	private void parseList(StringBuffer sb,List<TvInformationItemData> list) {
		if(list != null && list.size() > 0) {
			for(TvInformationItemData item : list) {
				sb.append("\n");
				sb.append("\t");
				sb.append("name=");
				sb.append(item.key);
				if(item.values != null && item.values.size() > 0) {
					for(String s : item.values) {
						sb.append("\n");
						sb.append("\t");
						sb.append("\t");
						sb.append("value=");
						sb.append(s);
					}
				} else {
					sb.append("no values.");
				}
			}
			sb.append("\n");
		} else {
			sb.append("empty!!");
		}
	}
}
