/*
 * Serializable record of one book, shared by BookRecommendations, BookCollection, UserCenter and
 * TopicDetail; counts such as Wordsum and Wapallhit and times such as SubmitTime and addTime are
 * strings, while ids, status, type and order are ints.
 */
package com.evrotia.bookv4.model;

import java.io.Serializable;

/**
 * 书籍信息
 * 
 * 
 */
public class BookInfo implements Serializable {

	/**
	 * Same value as in TopicDetail; changing it makes previously serialized BookInfo objects fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 8666561754786625537L;
	public boolean isDelete;
	public boolean isDeleteUpdate;
	public String typeSort;

	/**
	 * 书籍ID
	 */
	public int BookId;
	/**
	 * 书籍名称
	 */
	public String BookName;
	/**
	 * 作者
	 */
	public String Author;
	/**
	 * 类别
	 */
	public String FtypeName;
	/**
	 * 图片地址
	 */
	public String Webface;

	public String url;

	public String title;
	/**
	 * 推荐
	 */
	public String recommend;
	public String recommend2;
	/**
	 * 最新章节
	 */
	public String NewMenu;
	/**
	 * 简介
	 */
	public String Detail;

	/**
	 * 标签
	 */
	public String Tags;

	/**
	 * 上传时间
	 */
	public String SubmitTime;
	/**
	 * 操作者名字
	 */
	public String PublishName;
	/**
	 * 字数
	 */
	public String Wordsum;
	/**
	 * 首页推荐
	 */
	public int Commend;
	/**
	 * 状态
	 */
	public int Status;
	/**
	 * 书籍类型
	 */
	public int type;
	/**
	 * 最大的章节ID
	 */
	public int MaxMenuId;
	/**
	 * 更新时间
	 */
	public String MaxMenuTime;
	/**
	 * 书籍属性
	 */
	public String Attribution;
	/**
	 * 总访问
	 */
	public String Wapallhit;
	/**
	 * 总收藏
	 */
	public String Wapallcollect;
	/**
	 * 排重
	 */
	public String scsid;
	/**
	 * 收藏时间
	 */
	public String CollectTime;

	/*
	 * 未读章节
	 */
	public String unReadInfo;
	/*
	 * 排序
	 */
	public int order;
	/*
	 * 是否新章节
	 */
	public int IsNewUpdate;
	/**
	 * dependType also exists in ReadRecord and BookSummary with the same name and type, and
	 * nativeFilePath in ReadRecord.
	 */
	public int dependType; // 依赖类型
	public String nativeFilePath; // 本地文件全路径
	
	/**
	 * IsNewMenuHasOrder is a boolean but IsNewMenuVip is an int, so code filling them must keep
	 * that difference.
	 */
	public	boolean IsNewMenuHasOrder;
	public int IsNewMenuVip;
	public	int free_web_max_menu_id;
	/**
	 * 加入书架时间
	 */
	public String addTime;
    // 当前阅读章节
	
	public String currentMenu;
}
