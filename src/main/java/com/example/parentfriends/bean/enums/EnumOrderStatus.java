/*
 * Order statuses as code/label pairs with codes 0, 1 and 2 in declaration order, so ordinal() and
 * getValue() are equal for every constant.
 */
package com.example.parentfriends.bean.enums;

public enum  EnumOrderStatus {
	WAIT(0, "待发货"),
	SENDING(1, "配送中"),
	COMPLETE(2, "已完成");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumOrderStatus(int value,String label){
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Turns a constant name into its status; a null or unknown name gives null.
	 */
	public static EnumOrderStatus get(String name) {
		for(EnumOrderStatus e : EnumOrderStatus.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
