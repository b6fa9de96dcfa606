/*
 * School subjects as code/label pairs. Lookups by code, by label and by constant name each return
 * null when nothing matches, and getLabels lists the labels in declaration order.
 */
package com.example.parentfriends.bean.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumSubject {
	MATH(1, "数学"),
	CHI(2, "语文"),
	ENG(3, "英语");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumSubject(int value, String label){
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Code 1 gives MATH and 3 gives ENG; codes outside 1 to 3 return null.
	 */
	public static EnumSubject get(int value) {
		for(EnumSubject e : EnumSubject.values()) {
			if(e.getValue() == value) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Matches the stored label exactly; a null argument returns null.
	 */
	public static EnumSubject getLable(String label) {
		for(EnumSubject e : EnumSubject.values()) {
			if(e.getLabel().equals(label)) {
				return e;
			}
		}
		return null;
	}
	
	public static EnumSubject get(String name) {
		for(EnumSubject e : EnumSubject.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list on each call, so it can be changed freely; the order is MATH, CHI, ENG.
	 */
	public static List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		for(EnumSubject e : EnumSubject.values()) {
			labels.add(e.m_label);
		}
		return labels;
	}
}
