// Stand-in for the Weibo sign-in SDK, which is not rebuilt here: no Weibo client exists, so sign-in is cancelled.
package com.weibo.sdk.android;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo();
	}
}
