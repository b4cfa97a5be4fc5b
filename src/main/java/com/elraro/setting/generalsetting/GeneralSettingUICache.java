/*
 * Process-wide singleton that maps a settings page name to its built view, so the host activity
 * can reuse the view instead of rebuilding it.
 */
package com.elraro.setting.generalsetting;

import com.elraro.setting.generalsetting.ui.GeneralSettingBaseLayout;

import java.util.WeakHashMap;

public class GeneralSettingUICache {

    private static GeneralSettingUICache instance = new GeneralSettingUICache();

    /**
     * Keys are held weakly, so an entry may vanish once its String key has no other strong
     * reference.
     */
    WeakHashMap<String, GeneralSettingBaseLayout> uiCache =
            new WeakHashMap<String, GeneralSettingBaseLayout>();

    private GeneralSettingUICache() {
    }

    public static GeneralSettingUICache getInstance() {
        return instance;
    }

    public GeneralSettingBaseLayout getCachedView(String key) {
        return uiCache.get(key);
    }

    public void putView(String key, GeneralSettingBaseLayout v) {
        uiCache.put(key, v);
    }

    public void removeView(String key) {
        uiCache.remove(key);
    }

    public void clearCache() {
        if (uiCache != null) {
            uiCache.clear();
        }
    }

}
