/*
 * Holds a domain name together with its id, both as strings.
 */
package com.evrotia.bookv4.model;

/**
 * 
 * 域名
 * 
 */
public class DomainInfo {

	public String domain_name;
	
	public String id;
}
