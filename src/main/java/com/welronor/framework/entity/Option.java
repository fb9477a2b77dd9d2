/*
 * Pairs a text label with a checked flag; they start as null and false.
 */
package com.welronor.framework.entity;

public class Option {

	private boolean checked;
	
	private String label;
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}
}
