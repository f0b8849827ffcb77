/*
 * Checks the online optometry booking form and the paged list of a user's optometry orders,
 * against the test server. Bookings are made through the form and then read back with post() from
 * the server's order list. The orders list is driven by simulated drags for refresh and by the
 * load-more footer, then opened to its detail image. Helpers here pick spinner items by text, fake
 * a downward drag, and submit while waiting for a new toast.
 */
package com.dalvenor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.DrataTor.R;
import com.dalvenor.activity.OptometryDetailActivity;

/** Online optometry and my optometry orders. */
public class OptometryTest extends AppTestBase {

	/** Picks a spinner's item by its text, as the user does. */
	private static void pick(Activity activity, int id, String value) {
		// Every item is checked; an item whose text equals value is selected, and no match leaves
		// the selection unchanged.
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++)
			if (value.equals(spinner.getItemAtPosition(i)))
				spinner.setSelection(i);
		// idle() runs the selection listener, which can rebuild dependent spinners such as the day
		// list.
		idle();
	}

	/** Drags the list down past its header and lets go. */
	private static void pull(View list) {
		// Down at y 100, moves from 120 to 500 in steps of 20, up at 500, all at one timestamp.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 500; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	private static void submit(Activity online) throws InterruptedException {
		// The toast count taken before the click lets the wait spot the reply's toast, even when
		// the last toast already had the same text.
		int shown = ShadowToast.shownToastCount();
		click(online, R.id.btnOnlineAgree);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("预约成功， 请耐心等待", toast());
	}

	@Test
	public void onlineOptometryCallsBackNowOrAtTheChosenTime() throws Exception {
		String phone = "13940000001";
		register(phone, "");
		Activity online = open("mod://guard_page_optometryOnline");
		// A ten-digit number is refused with a toast and no dialog.
		type(online, R.id.etOnlinePhone, "1294000000");
		click(online, R.id.btnOnlineAgree);
		assertEquals("请输入正确的手机号码", toast());
		assertNull(ShadowDialog.getLatestDialog());

		type(online, R.id.etOnlinePhone, phone);
		// The first booking, made without choosing a time, asks for a call back now.
		submit(online);
		click(online, R.id.rbOnlineOrder);
		assertEquals(View.VISIBLE, online.findViewById(R.id.llOnlineTime).getVisibility());
		pick(online, R.id.etOnlineYear, "2027");
		pick(online, R.id.etOnlineMonth, "2");
		// The day spinner is rebuilt from the year and month: 29 entries for February of a
		// non-leap year.
		assertEquals(29, ((Spinner) online.findViewById(R.id.etOnlineDay)).getCount());
		pick(online, R.id.etOnlineMonth, "3");
		pick(online, R.id.etOnlineDay, "5");
		pick(online, R.id.etOnlineHour, "14");
		pick(online, R.id.etOnlineMinute, "30");
		submit(online);

		JSONArray orders = new JSONObject(post("getMyOptometry.php", "phone=" + phone + "&page=0")).getJSONArray("list");
		// Both bookings are saved: the chosen time and one stamped with today.
		assertEquals(2, orders.length());
		assertEquals("2027-03-05 14:30", orders.getJSONObject(0).getString("time"));
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		assertTrue(orders.getJSONObject(1).getString("time").startsWith(today));
	}

	@Test
	public void myOrdersPageRefreshAndOpenTheResultImage() throws Exception {
		String phone = "13940000002";
		register(phone, "");
		login(phone);
		Activity orders = open("mod://guard_page_optometryOrder");
		ListView list = orders.findViewById(R.id.xlvOptometryList);
		View empty = orders.findViewById(R.id.rlOrderEmpty);
		View more = orders.findViewById(org.dordanor.frame.R.id.xlistview_footer_content);
		// With no orders the empty view is shown.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertTrue(visibleText(orders.getWindow().getDecorView()).contains("暂无验光单"));

		// exactly one page: the load-more page comes back empty, the list stays
		for (int i = 0; i < 10; i++)
			post("order.php", "phone=" + phone + "&time=" + (1800000000 + i * 3600));
		// Ten orders make up one full page: 12 adapter entries once refreshed.
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, more.getVisibility());
		// The next page is empty, so the footer hides and the 12 entries stay.
		click(orders, org.dordanor.frame.R.id.xlistview_footer_content);
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(12, list.getAdapter().getCount());

		// refresh starts again from page 0, the next page is added below it
		post("order.php", "phone=" + phone + "&time=1700000000");
		// After an eleventh order a refresh still shows 12 entries, since page 0 holds ten;
		// load-more adds the eleventh as 13.
		pull(list);
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(12, list.getAdapter().getCount());
		click(orders, org.dordanor.frame.R.id.xlistview_footer_content);
		waitFor(() -> list.getAdapter().getCount() == 13);
		String shown = visibleText(orders.getWindow().getDecorView());
		// 1800032400000 ms is the tenth order's time, 1800000000 + 9 × 3600 seconds, formatted in
		// the local zone.
		assertTrue(shown, shown.contains("验光地点：M护眼卫士验光中心（朝阳店）\n验光时间："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(1800032400000L))));

		// Entry 1 opens the first order's detail, whose result image loads 96 pixels wide.
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
		OptometryDetailActivity detail = follow();
		ImageView image = detail.findViewById(R.id.ivDetailOpto);
		waitFor(() -> image.getDrawable() != null);
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
