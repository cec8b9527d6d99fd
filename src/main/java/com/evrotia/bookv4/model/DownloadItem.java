/*
 * Download entry whose fields are all strings except the hasOccur flag.
 */
package com.evrotia.bookv4.model;

public class DownloadItem {

	public String Id;
	public String Title;
	public String DownUrl;
	public String Size;
	public String isHide;
	public boolean hasOccur;
}
