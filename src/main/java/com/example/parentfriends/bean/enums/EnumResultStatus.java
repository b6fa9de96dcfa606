/*
 * Response statuses, each pairing a numeric result code with a message for the user. The only
 * lookup offered is by constant name, not by code.
 */
package com.example.parentfriends.bean.enums;

public enum EnumResultStatus {
	SUCCESS(20000, "成功"),
	NO_CONTENT(20400, "没有更多的数据了"),
	PARAM_ERROR(40000, "抱歉，请求错误"),
	STATUS_ERROR(40001, "抱歉，当前状态不符合"),
	TIME_OUT(40002, "抱歉，连接超时"),
	NOT_ENOUGH(40003, "您的积分余额不足"),
	UNAUTHORIZED(40100, "登陆已失效，请重新登陆"),
	NOT_FOUND(40400, "抱歉，获取信息失败"),
	CONFLICT(40900, "抱歉，当前数据已存在"),
	ERROR(50000, "抱歉，出错了"),
	FAIL(9000, "访问异常，请检查网络是否连接正常");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumResultStatus(int value, String label){
		this.m_value = value;
		this.m_label = label;
	}
	
	/**
	 * Turns a status name such as "NOT_FOUND" into its constant; a null or unknown name returns
	 * null rather than a default status.
	 */
	public static EnumResultStatus get(String name) {
		for(EnumResultStatus e : EnumResultStatus.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
