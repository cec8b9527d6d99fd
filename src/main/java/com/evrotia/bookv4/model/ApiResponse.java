/*
 * Content carries the JSON text that VersionInfo and SendCommentTask parse with Gson.
 */
package com.evrotia.bookv4.model;

/**
 * API请求结果
 *
 */
public class ApiResponse {
	public String ErrorMsg;
	public boolean Success;
	public String Content;
}
