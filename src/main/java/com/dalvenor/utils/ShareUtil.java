/*
 * Shares a web link with a title, a description and an image to Weixin chats or timeline, to QQ,
 * or to QQ Zone through the Tencent SDKs, and copies the app logo to external storage as
 * share.png. The Weixin path creates and registers an API object with the Weixin app key, then
 * sends one request. The QQ paths pack the share into a Bundle and hand it, with the caller's
 * IUiListener, to the given Tencent instance, which reports the outcome to that listener.
 * writeImage yields a local path that snsTencent accepts as an image when it does not start with
 * "http".
 */
package com.dalvenor.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.DrataTor.R;
import com.dalvenor.activity.ShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dordanor.frame.utils.LogUtil;

public class ShareUtil {

	public static final int WECHAT = 0;
	public static final int FRIENDS= 1;

	/**
	 * A type equal to WECHAT sends to a chat session; any other value, FRIENDS included, posts to
	 * the timeline.
	 */
	public static void snsWechat(Context context,String url,String title,String content,int type) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constacts.Shared.WEIXIN_KEY);
		api.registerApp(Constacts.Shared.WEIXIN_KEY);
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.guard_logo));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id, so requests
		// made in different milliseconds get different ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = type == WECHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}


	/**
	 * 分享到QQ
	 * @param mTencent
	 * @param context
	 * @param url
	 * @param title
	 * @param content
	 * @param listener
	 */
	public static void snsTencent(Tencent mTencent,ShareActivity context,String url,String title,String content,IUiListener listener,String img) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", url);
		// An img starting with "http" (which also covers "https") goes in as a remote image URL;
		// anything else, such as a path under external storage, goes in as a local file. A null
		// img throws NullPointerException.
		if(img.startsWith("http")){
			params.putString("imageUrl", img);
		}else{
			params.putString("imageLocalUrl", img);
		}
		params.putString("appName", context.getString(R.string.app_name));
		mTencent.shareToQQ(context, params, listener);
	}

	/**
	 * 分享到QQ空间
	 * @param mTencent
	 * @param context
	 * @param url
	 * @param title
	 * @param img
	 * @param content
	 * @param listener
	 */
	public static void shareToQzone(Tencent mTencent,ShareActivity context,String url,String title,String img,String content,IUiListener listener) {
		// Any exception while building or sending the share is printed and swallowed, so the
		// caller gets no exception and the listener may never be called.
		try{
			LogUtil.e(true, "", "分享类型--- QQZONE");
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("targetUrl", url);
			// QQ Zone takes its images as a list, so the single img is wrapped in a one-element
			// list.
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(img);
			params.putStringArrayList("imageUrl", imgs);
			mTencent.shareToQzone(context, params, listener);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Copies the logo to external storage as share.png if it is not there yet.
	 * @param context
	 */
	public static void writeImage(Context context) {
		// The file goes in the root of external storage, not in app-private storage.
		String storagePath = Environment.getExternalStorageDirectory().getPath();
		InputStream in = context.getResources().openRawResource(R.drawable.guard_logo);
		File file = new File(storagePath+"/share.png");
		boolean fileExists = file.exists();
		try {
			// An existing share.png is left as is, so the logo is copied only the first time.
			if(!fileExists){
				file.createNewFile();
				try (FileOutputStream fo = new FileOutputStream(file)) {
					// Copies one byte per read until read returns -1 at the end of the resource.
					for (int ch = in.read(); ch != -1;) {
						fo.write(ch);
						ch = in.read();
					}
					fo.flush();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The resource stream is closed whether the copy ran, was skipped or failed, and a
			// failure to close is ignored.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
