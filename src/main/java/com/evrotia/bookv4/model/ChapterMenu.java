package com.evrotia.bookv4.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a chapter shown in the reader.
 * 
 * Keeps the begin position of the chapter, its content, its name and the
 * current menu id.
 */
public class ChapterMenu implements Serializable {

	/**
	 * Same value as BookInfo and TopicDetail; changing it stops previously serialized chapters
	 * from being read back.
	 */
	private static final long serialVersionUID = 8666561754786625537L;
	/**
	 * The public field and its accessor share storage, so direct writes are seen by isAddTitle().
	 */
	public boolean isAddTitle;
	/** the char position of this chapter in stream */
	public int begin;
	
	/** the content of this chapter */
	public List<String> content;
	
	/** the name of this chapter */
	public String MenuName;
	
	/** the current id of this chapter */
	public int currnetMenuId;
	
	/** the percent of this whole book */
	public String percent;
	
	/** title end and begin counts within this chapter */
	private int titleendCount;
	/**
	 * Both title counts start at 0 and can only be reached through their accessors.
	 */
	private int titlebeginCount;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isAddTitle() {
		return isAddTitle;
	}

	public void setAddTitle(boolean isAddTitle) {
		this.isAddTitle = isAddTitle;
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}

	public String getMenuName() {
		return MenuName;
	}

	/**
	 * Assigns the field directly; the parameter differs only in case, so no this is needed.
	 */
	public void setMenuName(String menuName) {
		MenuName = menuName;
	}

	public int getCurrnetMenuId() {
		return currnetMenuId;
	}

	public void setCurrnetMenuId(int currnetMenuId) {
		this.currnetMenuId = currnetMenuId;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public int getTitleendCount() {
		return titleendCount;
	}

	public void setTitleendCount(int titleendCount) {
		this.titleendCount = titleendCount;
	}

	public int getTitlebeginCount() {
		return titlebeginCount;
	}

	public void setTitlebeginCount(int titlebeginCount) {
		this.titlebeginCount = titlebeginCount;
	}
	
	
	
}
