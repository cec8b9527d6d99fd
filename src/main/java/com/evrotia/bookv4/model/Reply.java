/*
 * Serializable reply entry; every field is a string except IsSys, which is an int.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

/**
 * 回复信息
 */
public class Reply implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;
	
	public String desggid;

	public String Content;

	public String userName;
	public String userImage;
	
	public String AddTime;
	public int IsSys;
}
