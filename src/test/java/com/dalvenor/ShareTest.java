/*
 * Drives the share screen through each channel and checks what reaches each SDK's last recorded
 * request, or the intent it starts. Each check opens a fresh screen with openShare, because a
 * completed share closes the screen. The first test sets SHARE_URL before any screen opens, so
 * every channel can be compared with it. The Weibo test clears the stored token first, so its
 * first click must go through sign-in. The invite test waits until the invite screen's share
 * button carries the server's reply, then shares that payload.
 */
package com.dalvenor;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

import org.junit.Test;

import com.DrataTor.R;
import com.dalvenor.activity.GuardFinishActivity;
import com.dalvenor.activity.InviteEarnActivity;
import com.dalvenor.activity.ShareActivity;
import com.sina.weibo.sdk.WeiboSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;

/** The share screen's channels, through the SDK stand-ins. */
public class ShareTest extends AppTestBase {

	private static final String TITLE = "M护眼卫士呵护您的眼睛";

	/** Opens the share screen as the guard finish screen does. */
	private ShareActivity openShare() throws Exception {
		// Clicking the finish button on a newly opened guard finish screen starts the share
		// screen, and follow() returns that screen.
		click(open(GuardFinishActivity.class, null), R.id.btnGuardFinish);
		return follow();
	}

	@Test
	public void sharesTheAppToWechatQqQzoneAndSms() throws Exception {
		String url = System.getProperty("guard.server") + "files/page.html";
		// This is set before the share screen opens, so the URL the screen reads is this one.
		settings.SHARE_URL.setValue(url);
		ShareActivity share = openShare();
		click(share, R.id.llShareWeixin);
		// A WeChat session share must carry the URL, the fixed title, a description with the
		// expected opening and a thumbnail.
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(url, req.message.mediaObject.webpageUrl);
		assertEquals(TITLE, req.message.title);
		assertTrue(req.message.description.startsWith("测试眼睛疲劳度"));
		assertNotNull(req.message.thumb);
		assertTrue(share.isFinishing());

		click(openShare(), R.id.llShareFriends);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		// A different request object shows that the timeline click sent its own message, and the
		// session request was not simply read again.
		assertNotSame(req, WXAPIFactory.lastReq);

		// the logo is written out once and shared as a local image
		String logo = Environment.getExternalStorageDirectory().getPath() + "/share.png";
		// QQ gets the logo as a local file path under external storage, and that file must not be
		// empty.
		click(openShare(), R.id.llShareQQ);
		Bundle qq = Tencent.lastQQParams;
		assertEquals(TITLE, qq.getString("title"));
		assertEquals(url, qq.getString("targetUrl"));
		assertEquals(logo, qq.getString("imageLocalUrl"));
		assertTrue(new File(logo).length() > 0);
		assertEquals(app.getString(R.string.app_name), qq.getString("appName"));

		// Qzone takes its images as a list of URLs, and the first entry is the same local logo
		// path.
		click(openShare(), R.id.llShareQzone);
		Bundle qzone = Tencent.lastQzoneParams;
		assertEquals(url, qzone.getString("targetUrl"));
		assertEquals(logo, qzone.getStringArrayList("imageUrl").get(0));

		share = openShare();
		click(share, R.id.llShareMessage);
		// SMS uses an ACTION_SENDTO intent with an empty smsto: recipient; the body starts with
		// the title and a newline and ends with a newline and the URL.
		Intent sms = started();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith(TITLE + "\n"));
		assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + url));
		assertTrue(share.isFinishing());

		share = openShare();
		// Cancel closes the screen without using any channel.
		click(share, R.id.btnShareCancel);
		assertTrue(share.isFinishing());
	}

	@Test
	public void weiboSignsInFirstThenPostsWithTheStoredToken() throws Exception {
		// Both the last Weibo request and the stored token are cleared, so this click finds no
		// token and has to sign in first.
		WeiboSDK.lastRequest = null;
		app.getSharedPreferences("weibo_access_token", 0).edit().clear().commit();
		ShareActivity share = openShare();
		click(share, R.id.llShareWeibo);
		// The sign-in ends cancelled: a toast appears, no request is sent, and the screen stays
		// open.
		assertEquals("Auth onCancel", toast());
		assertNull(WeiboSDK.lastRequest);
		assertFalse(share.isFinishing());

		// With a token stored, the click skips sign-in and posts. The request arrives later, which
		// is why the test waits for it.
		AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken("token", "3600"));
		share = openShare();
		click(share, R.id.llShareWeibo);
		waitFor(() -> WeiboSDK.lastRequest != null);
		assertTrue(WeiboSDK.lastRequest.multiMessage.textObject.text.startsWith(TITLE + "\n"));
		assertNotNull(WeiboSDK.lastRequest.multiMessage.imageObject.bitmap);
	}

	@Test
	public void sharesTheInviteItWasGiven() throws Exception {
		// Once logged in, the invite screen fetches its share info. Before that reply arrives, its
		// button passes no title.
		login("13800000000");
		InviteEarnActivity invite = open(InviteEarnActivity.class, null);
		// its share button passes what getshareInfo.php gave, once the reply is in
		waitFor(() -> {
			// Each try clicks and then inspects the started intent, so the loop ends with the
			// first click that carries the reply's title.
			click(invite, R.id.btnEarnShared);
			return started().getStringExtra("title") != null;
		});
		click(invite, R.id.btnEarnShared);
		ShareActivity share = follow();
		click(share, R.id.llShareQQ);
		Bundle qq = Tencent.lastQQParams;
		// The invite share uses its own title, a link carrying the code and a remote logo URL. So
		// imageUrl is set here, where the app share set imageLocalUrl.
		assertEquals("邀请你一起用M护眼卫士", qq.getString("title"));
		assertTrue(qq.getString("summary").contains("M8DEMO"));
		assertEquals(System.getProperty("guard.server") + "files/page.html?code=M8DEMO", qq.getString("targetUrl"));
		assertEquals(System.getProperty("guard.server") + "files/logo.png", qq.getString("imageUrl"));
	}
}
