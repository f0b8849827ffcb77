// Stand-in for the Weibo sign-in SDK, which is not rebuilt here: no Weibo client exists, so sign-in is cancelled.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
