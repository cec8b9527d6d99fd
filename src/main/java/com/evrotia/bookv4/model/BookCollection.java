/*
 * Plain data holder for a collection of books with its image and packaging details; booklist holds
 * the BookInfo entries and every other field is a string.
 */
package com.evrotia.bookv4.model;

import java.util.List;

public class BookCollection {

	public String  collection_id; // 分享组id
	public String  collection_book_id; // 其中一本书
	public String  type; // 类型
	public String  collection_book_name;
	public String is_create_apk; // 是否已经打包
	public String platform;
	public String pack_version_zh; // 版本名字
	public String pack_name; // 包名
	public List<BookInfo>  booklist; // 列表
	public String  collection_book_image; // 分享组图片
}
