/*
 * Plain data holder for one user audio entry linked to a book and menu, plus isPlay, isPop and
 * isLoading flags that default to false.
 */
package com.evrotia.bookv4.model;

public class AudioItem {
	public int UserAudioId;
	public String userName;
	public int BookAudioId;
	public int MenuId;
	public String AudioUrl;
	public String userImage;
	public String AudioTitle;
	public int BookId;
	public String BookName;
	public String Webface;
	public String GGId;
	public boolean isPlay;
	public boolean isPop;
	
	public boolean isLoading;
}
