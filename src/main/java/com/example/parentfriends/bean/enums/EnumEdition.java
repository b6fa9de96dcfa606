/*
 * Textbook editions as code/label pairs. Three lookups find an edition by code, by label or by
 * constant name, and each returns null when nothing matches. getLabels lists every label in
 * declaration order.
 */
package com.example.parentfriends.bean.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumEdition {
	RENJ(1, "人教部编版"),
	BEISHI(2, "北师大"),
	SUJ(3, "苏教版");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumEdition(int value, String label){
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Finds the edition with this code, so 2 gives BEISHI; codes outside 1 to 3 return null.
	 */
	public static EnumEdition get(int value) {
		for(EnumEdition e : EnumEdition.values()) {
			if(e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Matches the display label exactly; a null argument returns null because equals(null) is
	 * false.
	 */
	public static EnumEdition getLable(String edition) {
		for(EnumEdition e : EnumEdition.values()) {
			if(e.getLabel().equals(edition)) {
				return e;
			}
		}
		return null;
	}
	
	public static EnumEdition get(String name) {
		for(EnumEdition e : EnumEdition.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list on every call, so callers may change it without affecting the enum.
	 */
	public static List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		for(EnumEdition e : EnumEdition.values()) {
			labels.add(e.m_label);
		}
		return labels;
	}
}
