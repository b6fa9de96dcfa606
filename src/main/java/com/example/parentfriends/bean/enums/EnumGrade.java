/*
 * School stages as code/label pairs, which can be found either from the constant name or from the
 * stored code.
 */
package com.example.parentfriends.bean.enums;

public enum EnumGrade {
	PRIMARY(1, "小学"),
	MIDDLE(2, "初中"),
	HIGH(3, "高中");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumGrade(int value, String label) {
		m_value = value;
		m_label = label;
	}

	public static EnumGrade get(String name) {
		for(EnumGrade e : EnumGrade.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Code 3 gives HIGH; a code with no constant, such as 0, returns null instead of a default.
	 */
	public static EnumGrade get(int value) {
		for(EnumGrade e : EnumGrade.values()) {
			if(e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
}
