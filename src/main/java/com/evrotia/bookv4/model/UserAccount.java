/*
 * Account record whose doudou, balance, level, isBindMobile and userRecommendNum are ints, while
 * grades, ids and the remaining fields are strings.
 */
package com.evrotia.bookv4.model;

public class UserAccount {
	
	public String userName;
	public String password;
	public String site_nick_name;
	public String all_grade;
	public int level;
	public String next_grade;
	// 硬币
	public int doudou;
	public String ggid_code;
	public String face_pic;
	public String ggid;
	// 谷粒
	public int balance;
	public String has_user_info;
	// 是否已经绑定手机
	public int isBindMobile;
	// 用户推荐票
	public int userRecommendNum;

}
