// Stand-in for the Weibo sign-in SDK, which is not rebuilt here: no Weibo client exists, so sign-in is cancelled.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	public String token;
	/** 过期时间（毫秒） */
	public long expiresTime;

	public Oauth2AccessToken() {
	}

	/** expiresIn: 有效期（秒） */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
