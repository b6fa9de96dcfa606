/*
 * Resource types as code/label pairs. Lookups by code, by label and by constant name each return
 * null when nothing matches, and getLabels lists all three labels.
 */
package com.example.parentfriends.bean.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumResourcesType {
	MATERIAL(1, "教材"),
	PAPER(2, "试卷"),
	ASSIST(3, "教辅");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumResourcesType(int value, String label) {
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Codes 1 to 3 map to MATERIAL, PAPER and ASSIST; any other code returns null.
	 */
	public static EnumResourcesType get(int value) {
		for(EnumResourcesType e : EnumResourcesType.values()) {
			if(e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Exact label match: returns the first constant whose label equals the argument, and null when
	 * none does.
	 */
	public static EnumResourcesType getLable(String lable) {
		for(EnumResourcesType e : EnumResourcesType.values()) {
			if(e.getLabel().equals(lable)) {
				return e;
			}
		}
		return null;
	}
	
	public static EnumResourcesType get(String name) {
		for(EnumResourcesType e : EnumResourcesType.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list on each call, in declaration order, with three entries.
	 */
	public static List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		for(EnumResourcesType e : EnumResourcesType.values()) {
			labels.add(e.m_label);
		}
		return labels;
	}
}
