// Stand-in for the Sina Weibo share SDK, which is not rebuilt here: it keeps the last request.
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {

	void registerApp();

	void responseListener(Intent intent, IWeiboHandler.Response response);

	void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
