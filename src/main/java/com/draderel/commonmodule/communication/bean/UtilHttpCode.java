/*
 * Named integer result codes, so callers compare against constants instead of raw numbers.
 */
package com.draderel.commonmodule.communication.bean;

public class UtilHttpCode {
	
	public static final int NOTNETWORK = 100; //没有网络
	
	public static final int SUCCESS = 200;
	
	public static final int SERVICEFAILURE = 210;
	
	public static final int SERVICERESQUESFAILURE = 500; //服务器请求失败

}
