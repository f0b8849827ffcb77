// Stand-in for the Weibo sign-in SDK, which is not rebuilt here: no Weibo client exists, so sign-in is cancelled.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);

	void onCancel();
}
