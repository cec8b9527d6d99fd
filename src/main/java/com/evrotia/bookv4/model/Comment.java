/*
 * Serializable comment record that SendCommentTask fills by parsing the server reply with Gson, so
 * the field names must match the reply's JSON keys.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 评论ID
	 */
	public String commentId;
	/**
	 * 评论内容
	 */
	public String commentContent;
	/**
	 * 用户ID
	 */
	public String ggid;
	/**
	 * 用户等级
	 */
	public int userLevel;
	/**
	 * 用户名
	 */
	public String userName;
	/**
	 * 头像
	 */
	public String userImage;
	/**
	 * 什么时候发布的
	 */
	public String commentDate;
	/**
	 * 回复信息
	 */
	public String replyUserString;
}
