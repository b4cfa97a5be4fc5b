package com.elraro.setting.generalsetting;

import com.obbetia.framework.skysdk.util.SkyData;

/**
 * 设置项与UI通信监听器
 *
 */
public interface IGeneralSettingUIListener {

    /**
     * 获取对应UI的数据，如获取设置项当前选择值。UI将根据返回的SkyData内容初始化界面
     * 
     * @param data
     */
    void onGetUIData(SkyData data);

    /**
     * 当UI选择新的内容时，将会调用此接口。根据data的内容设置对应设置项的数值。
     * 
     * @param data
     */
    void onSetUIData(SkyData data);

}
