/*
 * Serializable user summary with three counts, a level, a readHistory BookInfo and a list of
 * AudioItem entries.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;
import java.util.List;

public class UserCenter implements Serializable {

	private static final long serialVersionUID = 1L;
	public int CollectCount;
	public int OrderCount;
	public int AudioCount;
	public int level;
	public String userName;
	public String userImage;
	public String Fans;
	public BookInfo readHistory;
	public List<AudioItem> AudioList;
}
