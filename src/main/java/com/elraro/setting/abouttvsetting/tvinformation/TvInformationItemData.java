/*
 * Plain holder for one information row: a label key and its list of values.
 */
package com.elraro.setting.abouttvsetting.tvinformation;

import java.util.List;

public class TvInformationItemData {
	public String key;
	public List<String> values;
}
