// Stand-in for the Weibo sign-in SDK, which is not rebuilt here: no Weibo client exists, so sign-in is cancelled.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** 没有微博客户端可登录，直接取消 */
	public void authorize(WeiboAuthListener listener, String packageName) {
		listener.onCancel();
	}

	/** authorize 已经回调，这里没有待处理的结果 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
