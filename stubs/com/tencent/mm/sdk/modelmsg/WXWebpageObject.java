// Stand-in for the WeChat open SDK, which is not rebuilt here: it keeps the last request.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
