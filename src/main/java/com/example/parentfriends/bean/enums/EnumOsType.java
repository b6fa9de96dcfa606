/*
 * Client operating systems as code/label pairs, which can be found again from their constant name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumOsType {
	ANDROID(1, "安卓"), IOS(2, "IOS");

	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumOsType(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * "IOS" must be upper case to match; any other spelling, or null, returns null.
	 */
	public static EnumOsType get(String name) {
		for (EnumOsType e : EnumOsType.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
