/*
 * School terms as code/label pairs. Lookups by code, by constant name or by label each return null
 * when nothing matches, and getLabels lists both labels.
 */
package com.example.parentfriends.bean.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumTerm {
	LAST(1, "上学期"),
	NEXT(2, "下学期");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumTerm(int value, String label) {
		m_value = value;
		m_label = label;
	}

	/**
	 * Code 2 gives NEXT; any code other than 1 or 2 returns null.
	 */
	public static EnumTerm get(int term) {
		for(EnumTerm e : EnumTerm.values()) {
			if(e.getValue() == term) {
				return e;
			}
		}
		return null;
	}
	
	public static EnumTerm get(String name) {
		for(EnumTerm e : EnumTerm.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Compares labels exactly, so a null argument returns null.
	 */
	public static EnumTerm getLable(String term) {
		for(EnumTerm e : EnumTerm.values()) {
			if(e.getLabel().equals(term)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new two-entry list in declaration order, with LAST's label first.
	 */
	public static List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		for(EnumTerm e : EnumTerm.values()) {
			labels.add(e.m_label);
		}
		return labels;
	}
}
