/*
 * Channel kinds, each carrying a numeric code and a label, which can be found again from their
 * constant name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumChannelType {
	OTHER(0, "其他"), AREA(1, "地区");

	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumChannelType(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * Scans values() in order and returns null rather than throwing when the name is null or
	 * unknown, unlike valueOf.
	 */
	public static EnumChannelType get(String name) {
		for (EnumChannelType e : EnumChannelType.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
