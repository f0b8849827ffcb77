// Stand-in for the Sina Weibo share SDK, which is not rebuilt here: it keeps the last request.
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

public class WeiboSDK {

	/** 最后一次发送的请求（应用在子线程中发送） */
	public static volatile SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboAPI() {
			@Override
			public void registerApp() {
			}

			// 没有微博客户端，不会有返回的数据
			@Override
			public void responseListener(Intent intent, IWeiboHandler.Response response) {
			}

			@Override
			public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				lastRequest = request;
			}
		};
	}
}
