/*
 * Advert positions, each pairing a numeric code with a display label; get(String) turns a constant
 * name back into a position.
 */
package com.example.parentfriends.bean.enums;

public enum EnumAdvertPos {
	ALL(0, "全部频道"),
	HOME_PAGE(1, "首页"),
	CHANNEL(2, "频道");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumAdvertPos(int value, String label) {
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Matches the exact, case-sensitive constant name, so "CHANNEL" gives CHANNEL; a null or
	 * unknown name returns null.
	 */
	public static EnumAdvertPos get(String name) {
		for (EnumAdvertPos e : EnumAdvertPos.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
