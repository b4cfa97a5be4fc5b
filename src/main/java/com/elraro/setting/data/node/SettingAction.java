/*
 * Lists the navigation steps a settings screen can take: entering or leaving an activity or a
 * level.
 */
package com.elraro.setting.data.node;

public enum SettingAction {

	ACTION_ENTER_ACTIVITY,	ACTION_ENTER_NEXT_LEVEL,
	
	ACTION_EXIT_ACTIVITY,		ACTION_EXIT_PRE_LEVEL,

}
