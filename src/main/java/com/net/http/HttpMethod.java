package com.net.http;

/**
 * 请求方式，POST或者GET
 */
public enum HttpMethod {
	/**
     * POST请求
     */
    POST,
    /**
     * GET请求
     */
    GET;
}
