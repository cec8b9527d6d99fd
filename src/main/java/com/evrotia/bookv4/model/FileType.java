/*
 * Serializable category record holding its id, name, count and a list of SubType children.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;
import java.util.List;

public class FileType implements Serializable {

	private static final long serialVersionUID = 1L;
	public String FtypeId;
	public String FtypeName;
	public String Count;
	public List<SubType> Stype;

}
