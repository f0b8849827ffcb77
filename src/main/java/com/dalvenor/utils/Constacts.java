/*
 * String constants in nested holder classes: app keys and secrets for the QQ, Weibo and Weixin
 * services, and the error code and message field names plus the text value meaning success.
 */
package com.dalvenor.utils;

public class Constacts {
	
	public static final class Shared{
		public static final String QQ_KEY  = "YOUR_QQ_APP_ID";
		public static final String QQ_SECRET = "YOUR_QQ_APP_SECRET";
		
		public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";
		public static final String WEIBO_SECRET = "YOUR_WEIBO_APP_SECRET";
		
		public static final String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID";
		public static final String WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
	}
	
	public static final class HttpParam{
		public static final String CODE = "error_code";
		
		public static final String MSG = "error_msg";
		
		public static final String STATUS_OK = "0";
	}
	
}
