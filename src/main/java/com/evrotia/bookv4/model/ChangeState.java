/*
 * Pairs an isChange flag with a size kept as a string.
 */
package com.evrotia.bookv4.model;

public class ChangeState {
	public boolean isChange;
	public String size;
}
