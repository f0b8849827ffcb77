/*
 * Checks the tab screen's home, glass and found tabs and the glass selection screen under
 * Robolectric, using the test server, settings and helpers that AppTestBase supplies. Each test
 * opens the screen on one tab through home(int), clicks views, and then reads back the intents the
 * screen starts, its toasts and the cached settings values. The banner tests step the main
 * looper's clock to watch the pager advance and its indicator dots follow. One test holds the
 * banner request in a local HTTP handler so that it controls when the reply arrives.
 */
package com.dalvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import org.junit.Test;

import com.DrataTor.R;
import com.dalvenor.activity.FatigueTestActivtiy;
import com.dalvenor.activity.GlassSelectActivity;
import com.dalvenor.activity.HomeTabActivtiy;
import com.dalvenor.activity.LatestActivityActivity;
import com.dalvenor.activity.OfflineShopActivity;
import com.dalvenor.activity.OptometryOnlineActivity;
import com.dalvenor.activity.OptometryOrderActivity;
import com.dalvenor.activity.WebViewActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The home, glass and found tabs of HomeTabActivtiy, and glass select. */
public class HomeGlassTest extends AppTestBase {

	/**
	 * The URL expected in the share setting and in the url extra of pages opened from a banner or
	 * from the glass tab.
	 */
	private String page() {
		return server.url() + "files/page.html";
	}

	/** Opens the tab screen on the given tab. */
	private HomeTabActivtiy home(int tab) throws Exception {
		// The inherited home() opens the tab screen, and checking a tab's radio button switches to
		// that tab; idle() then runs the work the switch posted, so the tab is built before it is
		// returned.
		HomeTabActivtiy home = home();
		((RadioButton) home.findViewById(tab)).setChecked(true);
		idle();
		return home;
	}

	private static boolean dot(ViewGroup dots, int i) {
		// The lit dot is recognised by the drawable resource it was created from, not by comparing
		// pixels.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.indicator_dot_p;
	}

	@Test
	public void homeBannersAdvanceAndTilesOpenTheirScreens() throws Exception {
		HomeTabActivtiy home = home(R.id.tbTabHome);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpHomeBanner);
		// The adapter is only set once banner data is in hand, so this waits for the reply to be
		// applied.
		waitFor(() -> pager.getAdapter() != null);
		assertTrue(settings.HOME_BANNER.getValue().contains("\"list\""));
		assertEquals(page(), settings.SHARE_URL.getValue());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.llHomeIndicate);
		// The pager has two more pages than there are banners, while the dots match the banner
		// count: 3 banners give 5 pages and 3 dots.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertTrue(dot(dots, 0));
		// Five simulated seconds let the auto-scroll fire once, from item 1 to item 2, and dot 1
		// lights, so pager item i shows dot i - 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(dot(dots, 1) && !dot(dots, 0));
		// The page on screen is the child whose left edge equals the pager's scroll offset;
		// clicking any other child would open a different banner.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				pager.getChildAt(i).performClick();
		Intent web = started();
		assertEquals(WebViewActivity.class.getName(), screen(web));
		assertEquals("免费验光周", web.getStringExtra("title"));
		assertEquals(page(), web.getStringExtra("url"));
		// Ten more seconds bring the pager round to item 1 with dot 0 lit again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pager.getCurrentItem());
		assertTrue(dot(dots, 0) && !dot(dots, 2));

		click(home, R.id.llHomeTest);
		Intent test = started();
		assertEquals(FatigueTestActivtiy.class.getName(), screen(test));
		assertTrue(test.getBooleanExtra("page", false));
		click(home, R.id.llHomeOnline);
		assertEquals(OptometryOnlineActivity.class.getName(), screen(started()));
		// Without a login the order tile shows a toast and starts nothing; after login() the same
		// click opens the order screen.
		click(home, R.id.llHomeOrder);
		assertEquals("请登录", toast());
		assertNull(started());
		login("13930000401");
		click(home, R.id.llHomeOrder);
		assertEquals(OptometryOrderActivity.class.getName(), screen(started()));
		click(home, R.id.llHomeSelect);
		assertEquals(GlassSelectActivity.class.getName(), screen(started()));
	}

	@Test
	public void cachedBannersShowBeforeTheReplyWhichIsKeptForNextTime() throws Exception {
		// A cached reply holding one banner, read before the network answers.
		String cached = "{\"error_code\":\"0\",\"shareUrl\":\"x\",\"list\":[{\"id\":\"9\",\"title\":\"旧\",\"img\":\"\",\"url\":\"u\"}]}";
		settings.HOME_BANNER.setValue(cached);
		HomeTabActivtiy home = home(R.id.tbTabHome);
		ViewPager pager = (ViewPager) home.findViewById(R.id.vpHomeBanner);
		// The cache alone fills the pager at once: 1 banner plus 2 gives 3 pages.
		assertEquals(3, pager.getAdapter().getCount());
		// This waits until the server's reply has overwritten the cache; the pager still has 3
		// pages and 1 dot, so the new reply is stored for a later visit without redrawing this
		// one.
		waitFor(() -> !cached.equals(settings.HOME_BANNER.getValue()));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.llHomeIndicate)).getChildCount());
	}

	@Test
	public void aReplyWithNoBannersLeavesThePagerEmpty() throws Exception {
		// With an empty cached list no adapter is set at all.
		settings.HOME_BANNER.setValue("{\"error_code\":\"0\",\"shareUrl\":\"x\",\"list\":[]}");
		HomeTabActivtiy home = home(R.id.tbTabHome);
		assertNull(((ViewPager) home.findViewById(R.id.vpHomeBanner)).getAdapter());
	}

	/** A first start where the user leaves the home tab before the banners arrive: they show on coming back. */
	@Test
	public void bannersArrivingAfterTheHomeTabIsLeftShowOnComingBack() throws Exception {
		// Fetches a real reply first, so that the held request can be answered with it later.
		String banners = post("getFocus.php", "");
		AtomicReference<HttpExchange> held = new AtomicReference<HttpExchange>();
		HttpServer http = http();
		// The handler only stores the exchange and never answers it, which keeps the app's banner
		// request open.
		http.createContext("/getFocus.php", held::set);
		HomeTabActivtiy home = open(HomeTabActivtiy.class, null);
		waitFor(() -> held.get() != null);
		// Later requests for the same path go back to the normal server once this context is
		// removed.
		http.removeContext("/getFocus.php");
		((RadioButton) home.findViewById(R.id.tbTabMine)).setChecked(true);
		idle();
		// The reply is sent only after the user has moved to the mine tab.
		reply(held.get(), banners);
		waitFor(() -> banners.equals(settings.HOME_BANNER.getValue()));
		((RadioButton) home.findViewById(R.id.tbTabHome)).setChecked(true);
		idle();
		// The expected counts come from the reply itself: size + 2 pages and size dots.
		int size = new JSONObject(banners).getJSONArray("list").length();
		assertEquals(size + 2, ((ViewPager) home.findViewById(R.id.vpHomeBanner)).getAdapter().getCount());
		assertEquals(size, ((ViewGroup) home.findViewById(R.id.llHomeIndicate)).getChildCount());
	}

	@Test
	public void glassTabOpensItsPagesAndTheShopList() throws Exception {
		HomeTabActivtiy home = home(R.id.tbTabGlass);
		Intent[] web = new Intent[1];
		// The click is repeated until the started intent carries a url, since earlier clicks can
		// start one without it.
		waitFor(() -> {
			click(home, R.id.tvGlassProfits);
			web[0] = started();
			return web[0].getStringExtra("url") != null;
		});
		assertEquals(WebViewActivity.class.getName(), screen(web[0]));
		assertEquals("迷失在暴利中的传统眼镜", web[0].getStringExtra("title"));
		assertEquals(page(), web[0].getStringExtra("url"));
		click(home, R.id.tvGlassPro);
		Intent team = started();
		assertEquals("专业的设备和团队", team.getStringExtra("title"));
		assertEquals(page(), team.getStringExtra("url"));
		click(home, R.id.tvGlassOffine);
		// The screen the shop-list click started.
		OfflineShopActivity shops = follow();
		String shown = visibleText(shops.getWindow().getDecorView());
		assertTrue(shown, shown.contains("店名：朝阳店") && shown.contains("地址：北京市西城区西单北大街3号"));
	}

	/** Submits with each spinner in turn left unset: the screen asks for that one, which is then set. */
	private static void answerEachGap(Activity select, int submit, int[] spinners, int[] asks, int position) {
		// Submits once per spinner and expects the toast asking for spinner i before setting it,
		// so the arrays must follow the order in which the screen checks its fields.
		for (int i = 0; i < spinners.length; i++) {
			click(select, submit);
			assertEquals(select.getString(asks[i]), toast());
			pick(select, spinners[i], position);
		}
	}

	private static void pick(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		idle();
	}

	@Test
	public void glassSelectAsksForTheFirstGapThenShowsTheAdvice() throws Exception {
		HomeTabActivtiy home = home(R.id.tbTabGlass);
		click(home, R.id.tvGlassSelect);
		GlassSelectActivity select = follow();
		// The two arrays are parallel: each spinner is paired with the prompt that asks for it.
		int[] frame = { R.id.snFrameFace, R.id.snFrameColour, R.id.snFramePlace, R.id.snFrameWeight };
		int[] frameAsk = { R.string.frame_face, R.string.frame_colour, R.string.frame_place, R.string.frame_weight };
		answerEachGap(select, R.id.btnGlassResult, frame, frameAsk, 2);
		// The radio choice is set last; with every spinner set, this submit returns advice.
		click(select, R.id.rgFrameF);
		click(select, R.id.btnGlassResult);
		waitFor(() -> text(select, R.id.tvFrameDesc).length() > 0);
		assertEquals("女士镜架可选亮色或细边框\n方脸适合圆框或椭圆框", text(select, R.id.tvFrameDesc));
		assertEquals(1, ((ViewGroup) select.findViewById(R.id.lvFrameResult)).getChildCount());

		click(select, R.id.rbGlassLens);
		// The lens radio button moves the pager to its second page.
		assertEquals(1, ((ViewPager) select.findViewById(R.id.vpPages)).getCurrentItem());
		int[] lens = { R.id.snLensAge, R.id.snLensJobs, R.id.snLensDegrees, R.id.snLensHistory, R.id.snLensParent,
				R.id.snLensUsed };
		int[] lensAsk = { R.string.lens_age, R.string.lens_jobs, R.string.lens_degrees, R.string.lens_history,
				R.string.lens_parent, R.string.lens_used };
		answerEachGap(select, R.id.btnLensResult, lens, lensAsk, 3);
		// The lens form's radio choice, which this submit needs along with the six spinners.
		click(select, R.id.rgLensNo);
		click(select, R.id.btnLensResult);
		waitFor(() -> text(select, R.id.tvLensDesc).length() > 0);
		assertEquals("高度数建议1.67以上的薄镜片\n无散光，可选球面镜片", text(select, R.id.tvLensDesc));
		assertEquals(1, ((ViewGroup) select.findViewById(R.id.lvLensResult)).getChildCount());
	}

	@Test
	public void foundTabOpensLatestActivitiesAndOnlineOptometry() throws Exception {
		// The found tab, whose two entries open the online optometry screen and the latest
		// activities list.
		HomeTabActivtiy home = home(R.id.tbTabFound);
		click(home, R.id.tvFoundOnline);
		assertEquals(OptometryOnlineActivity.class.getName(), screen(started()));
		click(home, R.id.tvFoundLatest);
		LatestActivityActivity latest = follow();
		String shown = visibleText(latest.getWindow().getDecorView());
		assertTrue(shown, shown.contains("最新活动"));
	}
}
