/*
 * Notice kinds as code/label pairs, with LIKE at code 0 and REPLY at 1, which can be found from
 * their constant name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumNoticeType {
	LIKE(0, "点赞"), REPLY(1, "回复");
	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumNoticeType(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * The match is case-sensitive, so "reply" does not match REPLY and returns null.
	 */
	public static EnumNoticeType get(String name) {
		for (EnumNoticeType e : EnumNoticeType.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
