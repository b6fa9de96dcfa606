/*
 * Kinds of jump target as code/label pairs, which can be found again from their constant name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumJumpType {
	LINK(1, "链接"), CHANNEL(2, "频道"), TOPIC(3, "话题"), ARTICLE(4, "文章ID");

	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumJumpType(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * Returns the constant whose name equals the argument exactly, so "TOPIC" gives TOPIC;
	 * anything else, including null, returns null.
	 */
	public static EnumJumpType get(String name) {
		for (EnumJumpType e : EnumJumpType.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
