// Stand-in for the QQ open SDK (Tencent), which is not rebuilt here: it keeps the last share.
package com.tencent.tauth;

public class UiError {
}
