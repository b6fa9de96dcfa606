/*
 * Article display styles, each holding a numeric code and a display label, with a lookup from
 * constant name back to style.
 */
package com.example.parentfriends.bean.enums;

public enum EnumArticleShow {
	DEFAULT(0, "默认方式"), ONLY_TITLE(1, "仅标题"), BIG_IMG(2, "大图");

	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumArticleShow(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * Compares against toString(), which here is the constant name, so "BIG_IMG" gives BIG_IMG;
	 * null or unmatched input returns null.
	 */
	public static EnumArticleShow get(String name) {
		for (EnumArticleShow e : EnumArticleShow.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
