/*
 * Resource tags as code/label pairs. Lookups by code, by label and by constant name each return
 * null when nothing matches, and getLabels lists every label.
 */
package com.example.parentfriends.bean.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumResourcesTag {
	FAMOUS(1, "名校"),
	ORDINARY(2, "普通");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumResourcesTag(int value, String label) {
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Code 1 gives FAMOUS and 2 gives ORDINARY; any other code returns null.
	 */
	public static EnumResourcesTag get(int value) {
		for(EnumResourcesTag e : EnumResourcesTag.values()) {
			if(e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Compares the stored label with equals, so extra whitespace or a null argument finds no match
	 * and gives null.
	 */
	public static EnumResourcesTag getLable(String lable) {
		for(EnumResourcesTag e : EnumResourcesTag.values()) {
			if(e.getLabel().equals(lable)) {
				return e;
			}
		}
		return null;
	}
	
	public static EnumResourcesTag get(String name) {
		for(EnumResourcesTag e : EnumResourcesTag.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list on each call in declaration order, with FAMOUS's label first.
	 */
	public static List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		for(EnumResourcesTag e : EnumResourcesTag.values()) {
			labels.add(e.m_label);
		}
		return labels;
	}
}
