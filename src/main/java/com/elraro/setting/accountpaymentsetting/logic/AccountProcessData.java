/*
 * Serializable record of one account operation's outcome: its type, a success flag, a status code,
 * a message and an optional map of extra data. Only type is set by the constructor; the other
 * public fields keep their defaults until assigned.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import java.io.Serializable;
import java.util.Map;

public class AccountProcessData implements Serializable {
	
	private static final long serialVersionUID = -8623388965014156654L;

	
	/**
	 * 操作类型
	 */
	public String type = "";
	
	/**
	 * 结果
	 */
	public boolean result = false;
	
	/**
	 * 状态码
	 */
	public int status = 0;
	
	/**
	 * 返回消息
	 */
	public String message = "";
	
	/**
	 * 额外的处理数据
	 */
	public Map<String, Object> extraInfo = null;
	
	public AccountProcessData( String type_){
		type = type_;
	}
	
}
