// Stand-in for the QQ open SDK (Tencent), which is not rebuilt here: it keeps the last share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	/** 最后一次分享到QQ、QQ空间的参数 */
	public static Bundle lastQQParams;
	public static Bundle lastQzoneParams;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastQQParams = params;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastQzoneParams = params;
	}

	/** 没有QQ客户端，不会有返回结果 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
