package com.dalvenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.dordanor.frame.core.EventDispatcher;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.DrataTor.R;
import com.dalvenor.activity.AddGlassActivity;
import com.dalvenor.activity.InviteEarnActivity;
import com.dalvenor.activity.InviteListActivity;
import com.dalvenor.activity.MyGlassActivity;
import com.dalvenor.activity.PlayVideoActivity;
import com.dalvenor.activity.ShareActivity;

/** The lists behind the mine tab (coupons, wallet, invites, videos, contact lenses). */
public class MineListsTest extends AppTestBase {

	/**
	 * The load-more footer of the list library's list view.
	 */
	private static final int MORE = org.dordanor.frame.R.id.xlistview_footer_content;

	/** The row of the list's item at this adapter position, as laid out on screen. */
	private static View row(ListView list, int position) {
		// getChildAt counts only rows that are laid out, so the first visible position is
		// subtracted; the position follows the adapter, header rows included.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String inviteCode(String phone) throws Exception {
		// Reads a user's invite code straight from the server rather than from the app.
		return new JSONObject(post("getMyRedpocket.php", "phone=" + phone)).getString("invitecode");
	}

	@Test
	public void myCouponsPageWithStatusIcons() throws Exception {
		Activity coupons = open("mod://guard_page_myCoupon");
		// Without a login the guarded route shows a toast and keeps the list holder hidden.
		assertEquals("需登录后才能操作", toast());
		assertEquals(View.GONE, coupons.findViewById(R.id.loadableListHolder).getVisibility());

		login("13800000000");
		coupons = open("mod://guard_page_myCoupon");
		ListView list = coupons.findViewById(R.id.xlvCouponList);
		// 12 adapter entries after the first page; after one load-more there are 14 and the footer
		// hides.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("金额: 10\n店铺名称: 朝阳店\n有效日期: 2026-12-01\n", visibleText(row(list, 1)));
		int[] icons = { R.drawable.coupon_status_notuse, R.drawable.coupon_status_used, R.drawable.coupon_status_overdue };
		// Rows 2, 3 and 4 carry the not-used, used and overdue icons, in that order.
		for (int i = 0; i < icons.length; i++) {
			ImageView status = row(list, i + 2).findViewById(R.id.ivCouponStatus);
			assertEquals(icons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
		}
		click(coupons, MORE);
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals(View.GONE, coupons.findViewById(MORE).getVisibility());
	}

	@Test
	public void myWalletShowsBalanceAndInviteCode() throws Exception {
		// An empty invite code registers the user without a referrer.
		register("13940000101", "");
		login("13940000101");
		Activity wallet = open("mod://guard_page_myWallet");
		waitFor(() -> text(wallet, R.id.tvWalletBalance).length() > 0);
		// Opening the wallet stores the user's invite code in settings, and it matches the
		// server's.
		String code = settings.INVITE_CODE.getValue();
		assertEquals(inviteCode("13940000101"), code);
		assertEquals("0元", text(wallet, R.id.tvWalletBalance));
		assertEquals("我的邀请码：" + code, text(wallet, R.id.tvWalletCode));

		// A second user registering with that code raises the first user's balance from 0 to 5.
		register("13940000102", code);
		// The wallet is opened again so that it reloads the balance.
		Activity again = open("mod://guard_page_myWallet");
		waitFor(() -> text(again, R.id.tvWalletBalance).length() > 0);
		assertEquals("5元", text(again, R.id.tvWalletBalance));
		click(again, R.id.rlWalletEarn);
		assertEquals(InviteEarnActivity.class.getName(), screen(started()));
		click(again, R.id.rlWalletInvite);
		assertEquals(InviteListActivity.class.getName(), screen(started()));
	}

	@Test
	public void inviteAndEarnSharesTheServerContent() throws Exception {
		register("13940000103", "");
		login("13940000103");
		String code = inviteCode("13940000103");
		Activity earn = open("mod://guard_page_inviteEarn");
		Intent[] share = new Intent[1];
		// The click is retried until the share intent carries a title, which is set only once the
		// server's content has arrived.
		waitFor(() -> {
			click(earn, R.id.btnEarnShared);
			share[0] = started();
			return share[0].getStringExtra("title") != null;
		});
		assertEquals("2", share[0].getStringExtra("type"));
		assertEquals("邀请你一起用M护眼卫士", share[0].getStringExtra("title"));
		// Both the description and the share link embed the same invite code.
		assertEquals("注册时填写我的邀请码 " + code + "，我们都能得到红包", share[0].getStringExtra("desc"));
		assertEquals(server.url() + "files/page.html?code=" + code, share[0].getStringExtra("link"));
		assertEquals(server.url() + "files/logo.png", share[0].getStringExtra("img"));
		assertEquals(ShareActivity.class.getName(), screen(share[0]));
	}

	@Test
	public void myInvitesListTheFriendsWhoRegistered() throws Exception {
		register("13940000104", "");
		register("13940000105", inviteCode("13940000104"));
		login("13940000104");
		Activity invites = open("mod://guard_page_myInvite");
		ListView list = invites.findViewById(R.id.xlvInviteContent);
		// One invitee gives 3 adapter entries here.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The registration time is expected to begin with today's date, formatted as yyyy-MM-dd in
		// the China locale.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		assertTrue(visibleText(row(list, 1)).startsWith("用户: 13940000105\n注册时间: " + today));
	}

	@Test
	public void myVideosPageAndPlay() throws Exception {
		login("13800000000");
		Activity videos = open("mod://guard_page_myVideo");
		ListView list = videos.findViewById(R.id.xlvInviteContent);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("时间: 2025-03-01 10:00\n镜架: 金属全框\n镜片: 1.60非球面\n", visibleText(row(list, 1)));
		// a page that fails can be asked for again
		failNext("getMyVideo.php");
		// This load-more click meets the failure; the loop below clicks again until the page
		// arrives.
		click(videos, MORE);
		waitFor(() -> {
			click(videos, MORE);
			return list.getAdapter().getCount() == 14;
		});
		assertEquals(View.GONE, videos.findViewById(MORE).getVisibility());

		// Clicking entry 2 opens the player on that video's URL.
		list.performItemClick(row(list, 2), 2, 2);
		PlayVideoActivity play = follow();
		VideoView video = play.findViewById(R.id.vvPlayVideo);
		assertEquals(server.url() + "files/video.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void myContactLensesAddListAndDelete() throws Exception {
		register("13940000106", "");
		login("13940000106");
		EventDispatcher.getInstance().dispatchEvent("mod://guard_page_myGlass", null);
		// An ActivityController is kept, unlike open(), so the screen can be paused and resumed
		// later.
		ActivityController<MyGlassActivity> mine = Robolectric.buildActivity(MyGlassActivity.class, started()).setup();
		MyGlassActivity glass = mine.get();
		// The list holder hides once loading is finished.
		waitFor(() -> glass.findViewById(R.id.loadableListHolder).getVisibility() == View.GONE);

		glass.getNaviBar().getRightLayout().performClick();
		AddGlassActivity add = follow();
		type(add, R.id.etStartYear, "2025");
		type(add, R.id.etStartMonth, "1");
		// a cleared start day gives no end date, and no crash
		type(add, R.id.etStartDay, "");
		click(add, R.id.rbYear);
		// With a start day of 10, the half-month option gives end day 25, that is 15 days on.
		type(add, R.id.etStartDay, "10");
		click(add, R.id.rbHalfMonth);
		assertEquals("1-25", text(add, R.id.etEndMonth) + "-" + text(add, R.id.etEndDay));
		// A month's wear ends one day before the same day of the next month: day 10 of month 1
		// ends on day 9 of month 2.
		click(add, R.id.rbMonth);
		assertEquals("2025-2-9", text(add, R.id.etEndYear) + "-" + text(add, R.id.etEndMonth) + "-" + text(add, R.id.etEndDay));
		click(add, R.id.btnAddSubmit);
		assertEquals("添加成功", waitToast());

		// Pausing and resuming makes the screen reload its list, which now holds the new entry.
		mine.pause().resume();
		ListView list = glass.findViewById(R.id.xlvInviteContent);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("开始佩戴\n2025.1.10\n类型\n月抛\n到期\n2025.2.9\n删除\n", visibleText(row(list, 1)));
		click(glass, R.id.tvItemDel);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Deleting the row also removes it on the server, whose list comes back empty.
		assertTrue(post("getMyContactlenses.php", "phone=13940000106").contains("\"list\":[]"));
	}
}
