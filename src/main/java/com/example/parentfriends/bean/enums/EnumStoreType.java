/*
 * Kinds of stored item, topic or article, as code/label pairs that can be found from their
 * constant name.
 */
package com.example.parentfriends.bean.enums;

public enum EnumStoreType {
	TOPIC(1,"话题"),
	ARTICLE(2, "文章");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumStoreType(int value, String label){
		m_value = value;
		m_label = label;
	}

	/**
	 * The constant name must match exactly; anything else returns null.
	 */
	public static EnumStoreType get(String name) {
		for(EnumStoreType e : EnumStoreType.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
