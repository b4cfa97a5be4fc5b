package com.elraro.setting.data.node;

/**
 * 控件类型
 *
 */
public enum SettingItemType {

	/**
	 * Kinds of control a setting item is shown as, from root to leaf.
	 */
	TYPE_ROOT,		//根节点
	TYPE_TITLE,		//项标题
	TYPE_CONTAINER,	//命令集合，如“关机”、“关闭屏幕”都可以做成命令，放在一个命令集合中
	TYPE_ENUM,		//横排排列按钮
	TYPE_RANGE,		//拖拉调整控件
	TYPE_SINGLE,	//单选控件
	TYPE_SWITCH,	//开关控件
	TYPE_INFO,		//信息类
	TYPE_LEAF,		//叶节点

}
