/*
 * Genders as code/label pairs, with code 0 for the undisclosed choice. Lookups by constant name or
 * by code return null when nothing matches.
 */
package com.example.parentfriends.bean.enums;

import java.util.ArrayList;
import java.util.List;

public enum EnumGender {
	UNKNOWN(0, "保密"),
	MALE(1, "男"),
	FEMALE(2, "女");
	
	protected int m_value;
	protected String m_label;
	
	public int getValue() {
		return m_value;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	EnumGender(int value, String label){
		m_value = value;
		m_label = label;
	}
	
	/**
	 * Returns the labels as a new array in declaration order, so index 0 holds UNKNOWN's label.
	 */
	public static String[] getLabels() {
		List<String> labels = new ArrayList<String>();
		for(EnumGender e : EnumGender.values()) {
			labels.add(e.m_label);
		}
		return labels.toArray(new String[labels.size()]);
	}
	
	public static EnumGender get(String name) {
		for(EnumGender e : EnumGender.values()) {
			if(e.toString().equals(name)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Scans for the matching code, so 1 gives MALE; any code outside 0 to 2 returns null.
	 */
	public static EnumGender get(int gender) {
		for(EnumGender e : EnumGender.values()) {
			if(e.getValue() == gender) {
				return e;
			}
		}
		return null;
	}
}
