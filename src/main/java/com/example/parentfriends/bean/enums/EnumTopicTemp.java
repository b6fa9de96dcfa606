/*
 * Topic layout templates as code/label pairs, which can be found from the stored code or from the
 * constant name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumTopicTemp {
	SPLIT(1, "分开展示"), MIXED(2, "混排展示");

	protected int m_value;
	protected String m_label;

	public int getValue() {
		return m_value;
	}

	public String getLabel() {
		return m_label;
	}

	EnumTopicTemp(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * Code 1 gives SPLIT and 2 gives MIXED; any other code returns null.
	 */
	public static EnumTopicTemp get(int value) {
		for (EnumTopicTemp e : EnumTopicTemp.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The name must match exactly and the match is case-sensitive; a null or unknown name returns
	 * null.
	 */
	public static EnumTopicTemp get(String name) {
		for (EnumTopicTemp e : EnumTopicTemp.values()) {
			if (e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
