/*
 * Pairs a ggid with its ggid_code, both strings.
 */
package com.evrotia.bookv4.model;

public class GgidCode {
	public String ggid;
	public String ggid_code;
}
