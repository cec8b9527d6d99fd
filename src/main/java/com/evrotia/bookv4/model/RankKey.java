/*
 * Holds a keyStr, a rankId and a long keyDate under a keyId that carries @Id.
 */
package com.evrotia.bookv4.model;

import com.evrotia.bookv4.annotation.Id;

public class RankKey {

	@Id
	public String keyId; 
	
	public long keyDate;
	
	public int rankId;
	
	public String keyStr;
}
