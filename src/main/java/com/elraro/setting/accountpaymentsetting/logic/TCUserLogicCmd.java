package com.elraro.setting.accountpaymentsetting.logic;

/**
 * Commands passed to OnRefreshAccountView.refreshView to choose which page or action the view
 * shows.
 */
public enum TCUserLogicCmd {
	//显示我的记录
	SHOW_USER_RECORD,
	//显示我的视频记录
	SHOW_USER_VIDEO_RECORD,
	//显示我收藏的节目
	SHOW_USER_COLLECT,
	//清空收藏
	CLEAR_USER_COLLECT,
	//清空观看记录
	CLEAR_USER_RECORD,
	//显示我的消息
	SHOW_USER_MESSAGE,
	//增加消息
	ADD_USER_MESSAGE,
	//删除消息
	DELETE_USER_MESSAGE,
	//清空消息
	CLEAR_USER_MESSAGE,
	//点击我的消息
	CLICK_USER_MESSAGE,
	//操作我的消息
	OPERATE_USER_MESSAGE,
	//隐藏我的消息
	HIDE_USER_MESSAGE,
	//显示隐藏我的消息
	RESHOW_USER_MESSAGE,
	//清除所有数据
	CLEAR_USER_DATA,
	//退出我的记录或者我的消息
	BACK_USER_MESSAGE,
	//清空云服务器端的消息
	CLEAR_USER_MESSAGE_BYSERVICE,
	//显示账号界面
	SHOW_USER_ACCOUNT,
	//显示绑定手机号界面
	SHOW_USER_ACCOUNT_BIND,
	//退出账号界面
	DISMISS_USER_ACCOUNT,
	//显示重设密码界面
	SHOW_USER_ACCOUNT_RESET_PWD,
	EXIT_USER_ACCOUNT,
	/**
	 * Sent after a third-account command succeeds, with that command's name as the type.
	 */
	REFRESH_THIRD_ACCOUNT_STATUS
}
