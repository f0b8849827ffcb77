// Stand-in for the WeChat open SDK, which is not rebuilt here: it keeps the last request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	/** 最后一次发送的请求 */
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public void registerApp(String appId) {
			}

			@Override
			public void sendReq(SendMessageToWX.Req req) {
				lastReq = req;
			}
		};
	}
}
