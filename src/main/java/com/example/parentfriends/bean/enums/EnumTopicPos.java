/*
 * Topic placement positions as code/label pairs, which can be found again from their constant
 * name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumTopicPos {
	RECOMMEND(1, "推荐页"), CHANNEL(2, "频道");

	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumTopicPos(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * Returns the constant whose name equals the argument, and null otherwise.
	 */
	public static EnumTopicPos get(String name) {
		for (EnumTopicPos e : EnumTopicPos.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
