/*
 * Serializable resource entry; every field is a string except addtime, a long, and a ResourceList
 * holds these in top_item or list.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

/**
 * 资源Model
 *
 */
public class ResourceItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String sort;
	public String title;
	public String link;
	public String logo;
	public String count;
	public String name;
	public String guli;
	// 资源编辑时间
	public long addtime;
	// 大小
	public String size;

}
