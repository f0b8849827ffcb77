// Stand-in for the Sina Weibo share SDK, which is not rebuilt here: it keeps the last request.
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
