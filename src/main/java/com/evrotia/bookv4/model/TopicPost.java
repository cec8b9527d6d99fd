/*
 * Serializable topic post holding its text, counters, linked book and author fields. Every field
 * is public, and every field except BookName also has a getter and setter that read or write
 * exactly that field, so direct access and accessors see the same value. BookName and bookName are
 * two separate fields, and the book-name accessors use only bookName.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

public class TopicPost implements Serializable {

	private static final long serialVersionUID = 1L;

	public String topicId;

	public String topicFrom;

	public String topicName;

	public String topicContent;
	
	public String currComment;

	public int topicType;

	public int topStyle;
	
	public int userLevel;

	public int zanCount;

	public int commentCount;

	public String topicTime;

	/**
	 * bookId is a String here, while BookInfo.BookId is an int, so moving a value between them
	 * needs parsing or formatting.
	 */
	public String bookId;

	public String Webface;

	/**
	 * Differs from bookName only by case and has no accessor, so a value written here is not seen
	 * through getBookName or setBookName.
	 */
	public String BookName;

	public String getWebface() {
		return Webface;
	}

	public void setWebface(String webface) {
		Webface = webface;
	}

	public String bookName;

	public String bookImage;

	public String ggid;

	public String userName;

	public String userImage;

	public boolean isZan;
	
	public boolean enableZan;
	
	public boolean playing;

	public String getCurrComment() {
		return currComment;
	}

	public void setCurrComment(String currComment) {
		this.currComment = currComment;
	}

	/**
	 * Returns topStyle, which is a separate field from the topicType that getTopicType returns.
	 */
	public int getTopStyle() {
		return topStyle;
	}

	public void setTopStyle(int topStyle) {
		this.topStyle = topStyle;
	}
	/**
	 * Shares its name with the isZan field, which Java allows because methods and fields live in
	 * separate namespaces.
	 */
	public boolean isZan() {
		return isZan;
	}
	/**
	 * The setter is named setZan, not setIsZan, but it writes the isZan field.
	 */
	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicFrom() {
		return topicFrom;
	}

	public void setTopicFrom(String topicFrom) {
		this.topicFrom = topicFrom;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getTopicTime() {
		return topicTime;
	}

	public void setTopicTime(String topicTime) {
		this.topicTime = topicTime;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	/**
	 * Reads the lowercase bookName field, not BookName.
	 */
	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookImage() {
		return bookImage;
	}

	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}

	public String getGgid() {
		return ggid;
	}

	public void setGgid(String ggid) {
		this.ggid = ggid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isEnableZan() {
		return enableZan;
	}

	public void setEnableZan(boolean enableZan) {
		this.enableZan = enableZan;
	}

	
}
