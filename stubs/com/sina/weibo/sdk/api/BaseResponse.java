// Stand-in for the Sina Weibo share SDK, which is not rebuilt here: it keeps the last request.
package com.sina.weibo.sdk.api;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
