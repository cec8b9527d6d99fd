/*
 * Serializable gift entry whose id, url, image, name and money are all stored as strings.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

public class GiftItem  implements Serializable{
	
	private static final long serialVersionUID = 5501195203391169786L;
	public String id;
	public String url;
	public String img;
	public String name;
	public String money;

}
