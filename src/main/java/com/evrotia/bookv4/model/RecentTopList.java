/*
 * Holds a list of strings in last and a single string in top.
 */
package com.evrotia.bookv4.model;

import java.util.List;

public class RecentTopList {

	public List<String> last;
	public String top;
	
}
