package com.dalvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import com.DrataTor.R;
import com.dalvenor.activity.LatestActivityActivity;

/** Latest activities, banners and a paged list with pull-to-refresh and load-more. */
public class LatestActivityTest extends AppTestBase {

	/** The list rows (without the header and footer views) as the user reads them. */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			text.append(visibleText(list.getChildAt(i)));
		return text.toString();
	}

	private static View row(ListView list, int item) {
		return list.getChildAt(list.getHeaderViewsCount() + item - list.getFirstVisiblePosition());
	}

	private static int items(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void pull(ListView list, float from, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
		idle();
	}

	@Test
	public void bannersAndListPageAndOpenTheirPages() throws Exception {
		// A phone's screen is in touch mode: no row is selected, the list rests at its top.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		LatestActivityActivity latest = open(LatestActivityActivity.class, null);
		ListView list = (ListView) latest.findViewById(R.id.xlvLatestList);
		waitFor(() -> items(list) > 0);
		ViewPager pager = (ViewPager) latest.findViewById(R.id.vpLatestBanner);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) latest.findViewById(R.id.llLatestIndicate)).getChildCount());
		assertEquals(4, items(list));
		String shown = rows(list);
		assertTrue(shown, shown.contains("护眼操打卡") && shown.contains("周末免费筛查"));

		// The coupon (first row) needs a login; an activity opens its page.
		View coupon = row(list, 0).findViewById(R.id.rlLatestCoupon);
		coupon.performClick();
		assertEquals("请登录", toast());
		assertNull(started());
		row(list, 1).findViewById(R.id.rlLatestActivity).performClick();
		Intent web = started();
		assertEquals("护眼操打卡", web.getStringExtra("title"));
		assertEquals(server.url() + "files/page.html", web.getStringExtra("url"));
		login("13930001301");
		coupon.performClick();
		assertEquals("满300减50优惠券", started().getStringExtra("title"));

		// Load more: the second page has 2 rows, so the footer goes.
		View more = latest.findViewById(org.dordanor.frame.R.id.xlistview_footer_content);
		more.performClick();
		waitFor(() -> items(list) == 6);
		assertEquals(View.GONE, more.getVisibility());

		// Pull to refresh: page 0 again, with load-more back, and next page 1 again.
		pull(list, 100, 500);
		waitFor(() -> items(list) == 4 && more.getVisibility() == View.VISIBLE);
		shown = rows(list);
		assertTrue(shown, shown.contains("护眼操打卡"));
		more.performClick();
		waitFor(() -> items(list) == 6);
	}

	/** A server that sends no banners: pages of 4 rows, and the third request fails. */
	@Test
	public void listWithoutBannersPagesOnAndAFailedPageCanBeAskedAgain() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		http().createContext("/getActivity.php", h -> {
			int page = Integer.parseInt(new String(h.getRequestBody().readAllBytes()).replaceAll(".*page=(\\d+).*", "$1"));
			if (asked.incrementAndGet() == 3) {
				fail(h);
				return;
			}
			StringBuilder rows = new StringBuilder();
			for (int i = 0; i < 4; i++)
				rows.append(i == 0 ? "" : ",").append("{\"id\":\"" + (page * 4 + i) + "\",\"type\":2,\"title\":\"t\",\"img\":\"\",\"url\":\"u\"}");
			reply(h, "{\"error_code\":\"0\",\"actlist\":[" + rows + "]}");
		});
		try {
			LatestActivityActivity latest = open(LatestActivityActivity.class, null);
			ListView list = (ListView) latest.findViewById(R.id.xlvLatestList);
			View more = latest.findViewById(org.dordanor.frame.R.id.xlistview_footer_content);
			waitFor(() -> items(list) == 4);
			more.performClick();
			waitFor(() -> items(list) == 8);
			more.performClick();
			waitFor(() -> {
				more.performClick();
				return items(list) == 12;
			});
		} finally {
			http().removeContext("/getActivity.php");
		}
	}
}
