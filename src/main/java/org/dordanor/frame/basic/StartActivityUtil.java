/*
 * Starts a screen through EventDispatcher by URI and returns its result through a ResultReceiver
 * packed into the request bundle. The started side passes the bundle it received to
 * setResultForUri, which copies the request code into the result and sends it.
 */
package org.dordanor.frame.basic;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.dordanor.frame.core.EventDispatcher;

public class StartActivityUtil {

    /**使用EventDispatcher启动activity*/
    public static final String RECEIVER_CODE_KEY="receiver_key";
    public static final String REQUEST_CODE_KEY="request_key";
    /**
     * Passing this as requestCode keeps request_key out of the bundle, so no request code is
     * echoed back.
     */
    public static final int REQUEST_CODE_NOT=-10;

    public static void setResultForUri(int resultCode,Bundle requestBundle,Bundle resultBundle){
        if (requestBundle!=null&&requestBundle.containsKey(RECEIVER_CODE_KEY)){
            ResultReceiver receiver=requestBundle.getParcelable(RECEIVER_CODE_KEY);
            // A null result bundle is still sent, but without the request code.
            if(requestBundle.containsKey(REQUEST_CODE_KEY)&&resultBundle!=null){
                int requestCode=requestBundle.getInt(REQUEST_CODE_KEY);
                resultBundle.putInt(StartActivityUtil.REQUEST_CODE_KEY,requestCode);
            }
            receiver.send(resultCode, resultBundle);
        }
    }

    /**
     * Writes into the caller's bundle. For example, requestCode 5 stores request_key=5, and a
     * later setResultForUri(code, bundle, result) puts request_key=5 into the result before
     * calling send(code, result).
     */
    public static void startActivityForResultByUri(String uri,Bundle bundle,int requestCode,ResultReceiver receiver){
        if(bundle==null){
            bundle=new Bundle();
        }
        if(requestCode!=REQUEST_CODE_NOT){
            bundle.putInt(REQUEST_CODE_KEY,requestCode);
        }
        bundle.putParcelable(RECEIVER_CODE_KEY,receiver);
        EventDispatcher.getInstance().dispatchEvent(uri, bundle);
    }
}
