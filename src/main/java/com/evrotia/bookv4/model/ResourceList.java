/*
 * Serializable page of ResourceItem entries split into top_item and list, plus an explain string.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;
import java.util.List;

public class ResourceList implements Serializable{
	private static final long serialVersionUID = 1L;
	public String explain;
	public List<ResourceItem> top_item;
	public List<ResourceItem> list;

}
