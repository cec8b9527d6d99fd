/*
 * Pairs pakageName with a label; both fields are private, so these getters and setters are the
 * only access from other classes.
 */
package com.evrotia.bookv4.model;

public class PackageLabel {
	private String pakageName;
	private String label;
	public String getPakageName() {
		return pakageName;
	}
	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	
}
