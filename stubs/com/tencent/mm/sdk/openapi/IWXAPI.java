// Stand-in for the WeChat open SDK, which is not rebuilt here: it keeps the last request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	void registerApp(String appId);

	void sendReq(SendMessageToWX.Req req);
}
