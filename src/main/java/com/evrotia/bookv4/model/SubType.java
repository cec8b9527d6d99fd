/*
 * Child of a FileType with a string id and name, a delete flag and an int selected value.
 */
package com.evrotia.bookv4.model;

public class SubType {
	public String StypeId;
	public String StypeName;
	public boolean delete;
	public int selected;
}
