/*
 * Shows a share panel and sends a title, description, link and image to the chosen target. WeChat,
 * Moments, QQ and Qzone go through ShareUtil, Weibo goes through the Weibo SDK, and SMS goes
 * through the messaging app. The content comes from intent extras when extra "type" is "2";
 * otherwise it is fixed promo text, a link from settings and the bundled logo. Weibo needs a saved
 * valid access token; without one, SSO authorization runs first and sends once it completes.
 * resultToTencent is set in onClick before each share and decides which SDK receives
 * onActivityResult.
 */
package com.dalvenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.utils.ShareUtil;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.utils.LogUtil;

/** 
 * @Description: 微信、QQ、新浪和腾讯微博分享
 */
public class ShareActivity extends BasicActivity implements View.OnClickListener, IWeiboHandler.Response {
	
	// 分享内容
	private String title;
	/**
	 * The content fields are filled in onConfigContent. img is a remote image URL for type "2" and
	 * a local file path otherwise.
	 */
	private String desc;
	private String link;
	private String img;

	private LinearLayout llWeixin, llFriends, llQzone, llQQ, llWeibo, llMsg;
	private Button btnCancel;

	private Tencent mTencent;

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";
	protected Weibo mWeibo;
	protected SsoHandler mSsoHandler;
	public Oauth2AccessToken mAccessToken;
	public IWeiboAPI weiboApi;
	/**
	 * When true, onActivityResult goes to mTencent; when false, it goes to mSsoHandler.
	 */
	private boolean resultToTencent = false;
	
	//微博分享图片
	private volatile Bitmap shareImg;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.share_activity_layout);
		super.onConfigNaviBar();
		
		// mWeibo is used only to build the SSO handler for authorization. weiboApi sends messages
		// and routes Weibo's replies to onResponse.
		mWeibo = Weibo.getInstance(WEIBO_KEY, REDIRECT_URL, null);
		weiboApi = WeiboSDK.createWeiboAPI(this, WEIBO_KEY);
		// Weibo's share result comes back as an intent. It is checked here on launch and again in
		// onNewIntent when the activity is reused.
		weiboApi.responseListener(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.responseListener(intent, this);
	}
	
	//加载网络图片
	public static Bitmap returnBitMap(String url) {
        // This blocks on the network, so it must run off the main thread. It returns null on any
        // IOException or when the stream cannot be decoded.
        Bitmap bitmap = null;  
        HttpURLConnection conn = null;
        try {  
            conn = (HttpURLConnection) new URL(url).openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            // try-with-resources closes the stream, and the finally block disconnects even when
            // connect or the read fails.
            try (InputStream is = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);  
            }
        } catch (IOException e) {  
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return bitmap;  
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		
		if("2".equals(getIntent().getStringExtra("type"))) {
			title = getIntent().getStringExtra("title");
			desc = getIntent().getStringExtra("desc");
			link = getIntent().getStringExtra("link");
			img = getIntent().getStringExtra("img");
			
			//开启线程 加载图片
			new Thread(new Runnable() {
				@Override
				public void run() {
					// shareImg is volatile so the UI thread sees the bitmap written here. Until
					// this thread finishes, shareImg is null.
					shareImg = returnBitMap(img);
				}
			}).start();
		} else {
			title = "M护眼卫士呵护您的眼睛";
			desc = "测试眼睛疲劳度，定制护眼按摩计划帮我改善了视疲劳问题，和我一起用M护眼卫士来呵护我们的眼睛吧。";
			link = GuardApplication.getSettings(getActivity()).SHARE_URL.getValue();
			shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.guard_logo);
			
			// 获取lancher图片并存值sdcard
			ShareUtil.writeImage(getActivity());
			// For the default content, img becomes share.png in the external storage root. That
			// path is what QQ and Qzone sharing receive.
			img = Environment.getExternalStorageDirectory().getPath() + "/share.png";
		}
		
		// The Tencent instance is created for every share, but only the QQ and Qzone paths and
		// onActivityResult use it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		btnCancel = (Button) findViewById(R.id.btnShareCancel);
		llWeixin = (LinearLayout) findViewById(R.id.llShareWeixin);
		llFriends = (LinearLayout) findViewById(R.id.llShareFriends);
		llQQ = (LinearLayout) findViewById(R.id.llShareQQ);
		llQzone = (LinearLayout) findViewById(R.id.llShareQzone);
		llWeibo = (LinearLayout) findViewById(R.id.llShareWeibo);
		llMsg = (LinearLayout) findViewById(R.id.llShareMessage);

		btnCancel.setOnClickListener(this);
		llWeixin.setOnClickListener(this);
		llFriends.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llQzone.setOnClickListener(this);
		llWeibo.setOnClickListener(this);
		llMsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llShareWeixin:
			// 分享到微信
			ShareUtil.snsWechat(getActivity(), link, title, desc, ShareUtil.WECHAT);
			// The flag is set so that any result arriving after the Tencent-side share starts is
			// routed to mTencent. The panel closes right after the share is handed off.
			resultToTencent = true;
			finish();
			break;
			
		case R.id.llShareFriends:
			// 分享到朋友圈
			resultToTencent = true;
			ShareUtil.snsWechat(getActivity(), link, title, desc, ShareUtil.FRIENDS);
			finish();
			break;
			
		case R.id.llShareQQ:
			resultToTencent = true;
			LogUtil.e(true, "", "分享---QQ");
			ShareUtil.snsTencent(mTencent, this, link, title, desc,
					new BaseUiListener(), img);
			finish();
			break;
			
		case R.id.llShareQzone:
			resultToTencent = true;
			LogUtil.e(true, "", "分享---QQ空间");
			ShareUtil.shareToQzone(mTencent, this, link, title, img, desc,
					new BaseUiListener());
			finish();
			break;
			
		case R.id.llShareWeibo:
			// For Weibo the flag is false, so the SSO authorization result reaches mSsoHandler.
			resultToTencent = false;
			mAccessToken = AccessTokenKeeper.readAccessToken(this);
			// With a valid saved token the message is sent at once. Otherwise SSO authorization
			// starts, and AuthDialogListener sends the message after it succeeds.
			if (mAccessToken.isSessionValid()) {
				LogUtil.e(true, "", "分享---发微博");
				reqMsg(shareImg);
			} else {
				LogUtil.e(true, "", "分享---登录");
				mSsoHandler = new SsoHandler(this, mWeibo);
				mSsoHandler.authorize(new AuthDialogListener(),"com.DrataTor");
			}
			break;
			
		case R.id.llShareMessage:
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// The body puts title, description and link on separate lines. The bare "smsto:" URI
			// leaves the recipient for the user to pick.
			sendIntent.putExtra("sms_body", title + "\n" + desc + "\n" + link);
			startActivity(sendIntent);
			finish();
			break;

		case R.id.btnShareCancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The else branch relies on mSsoHandler, which is created only on the Weibo path when no
		// valid token was found.
		if(resultToTencent) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		} else {
			LogUtil.e(true, "", "微博分享回调");
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 接收微博客户端返回的数据，进行成功、失败处理
	@Override
	public void onResponse(BaseResponse baseResp) {
		// errCode 0 means success, 1 means cancelled, and 2 means failed with errMsg appended. Any
		// other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, baseResp.errMsg + "分享失败！",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * 微博授权回调
	 * */
	private class AuthDialogListener implements WeiboAuthListener {
		
		public AuthDialogListener() {
			LogUtil.e(true, "", "AuthDialogListener");
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, "Auth onCancel",
					Toast.LENGTH_LONG).show();
			LogUtil.e(true, "", "Auth onCancel");
		}

		@Override
		public void onComplete(Bundle values) {
			LogUtil.e(true, "", "onComplete");
			// The token and expiry are read from the returned bundle. If the resulting token is
			// not valid, nothing is stored and nothing is sent.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid()) {
				LogUtil.e(true, "", "授权认证成功");
				AccessTokenKeeper.keepAccessToken(ShareActivity.this,
						mAccessToken);
				Toast.makeText(ShareActivity.this, "授权认证成功！",
						Toast.LENGTH_LONG).show();
				// The token is stored first so later Weibo shares skip authorization. The message
				// is then sent without another tap.
				reqMsg(shareImg);
			} else {
				LogUtil.e(true, "", "授权认证失败");
			}
		}

		@Override
		public void onError(WeiboDialogError error) {
			LogUtil.e(true, "", "onError");
			Toast.makeText(ShareActivity.this,
					"授权失败:" + error.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			LogUtil.e(true, "", "Auth Exception:");
			Toast.makeText(ShareActivity.this,
					"Auth Exception:" + exception.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 微博发送消息
	 */
	public void reqMsg(final Bitmap bitmap) {
		LogUtil.e(true, "", "发送微博");
		// Registration and sending run on a worker thread, and registerApp is called before each
		// send.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 注册第三方应用到微博开发平台
				weiboApi.registerApp();
				ImageObject imageobj = new ImageObject();
				// If the image download has not finished or has failed, bitmap is null and an
				// image object with no bitmap is still attached.
				if (null != bitmap) {
					imageobj.setImageObject(bitmap);
				}

				WeiboMultiMessage multmess = new WeiboMultiMessage();
				TextObject textobj = new TextObject();
				textobj.text = title + "\n" + desc + "\n" + link;
				multmess.textObject = textobj;
				multmess.imageObject = imageobj;

				SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
				multRequest.multiMessage = multmess;
				// The current time in milliseconds serves as the request's transaction id.
				multRequest.transaction = String.valueOf(System
						.currentTimeMillis());
				weiboApi.sendRequest(ShareActivity.this, multRequest);
				// The activity finishes once the request has been handed to the Weibo API.
				finish();
			}
		}).start();
	}

	/**
	 * QQ分享结果的回调
	 * */
	public class BaseUiListener implements IUiListener {

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			// Only a completed QQ share is logged; errors and cancels are ignored.
			LogUtil.e(true, "", "response = " + response);
		}
	}
}
