/*
 * Serializable topic record whose fields are mostly strings, with count, book_id and user_level as
 * ints and an embedded BookInfo.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

/**
 * 百科详情
 */
public class TopicDetail implements Serializable {

	/**
	 * Shares its value with BookInfo; BookInfo has to stay Serializable, because bookInfo is
	 * serialized along with this object.
	 */
	private static final long serialVersionUID = 8666561754786625537L;
	/**
	 * id
	 */
	public String id;
	public String topic_id;
	/**
	 * 时间
	 */
	public String add_time;
	
	/**
	 * 名字
	 */
	public String user_name;

	
	/**
	 * 作者
	 */
	public String author;
	
	/**
	 * 内容
	 */
	public String content;
	
	public int count;
	
	/**
	 * FTYPE_ID
	 */
	public String ftype_id;
	
	/**
	 * 描述
	 */
	public String description;
	
	/**
	 * 类型ID
	 */
	public String type_id;
	
	/**
	 * 图片地址
	 */
	public String img;
	
	/**
	 * 时间段
	 */
	public String period;
	
	/**
	 * 人物
	 */
	public String people;
	
	
	/**
	 * 图片地址
	 */
	public String image_url;
	public int book_id;
	public String book_name;
	public BookInfo bookInfo;
	
	public int user_level;
}
