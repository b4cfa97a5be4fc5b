/*
 * Small helpers for the account settings code: one reads localized strings through
 * SkyContext.context, the other picks a user's avatar address out of a profile map.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import com.alibaba.fastjson.TypeReference;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.setting.Debugger;

import java.util.Map;

public class TCUserUtil {

	
	/**
	 * 
	 * @Title: getTextByResId
	 * @Description: 通过ID获取字符
	 */
	public static String getTextByResId(int id) {
		// Returns null rather than throwing when the shared context is not set; showUserResult
		// treats that as no text.
		if (SkyContext.context != null) {
			return SkyContext.context.getString(id);
		} else {
			return null;
		}
	}

	public static String getIconUrl(Map<String, Object> userInfo) {
		String iconUrl = null;
        if (userInfo != null) {
        	Object avatars = userInfo.get("avatars");
        	if (avatars != null) {
        		// The avatars value is parsed as a JSON map of strings, e.g. {"f_800":"a.png"}
        		// yields a.png; when no f_800 entry is found, the plain avatar entry is used.
        		Map<String, String> avatarsMap = SkyJSONUtil.getInstance().parseObject(
        				avatars.toString(), new TypeReference<Map<String, String>>() {
        				});
                if (avatarsMap != null)
                    iconUrl = avatarsMap.get("f_800");
        	}
        	if (iconUrl == null && userInfo.get("avatar") != null)
        		iconUrl = userInfo.get("avatar").toString();
        }
        
        Debugger.d(" --- getIconUrl = " + iconUrl);
        return iconUrl;
	}
}
