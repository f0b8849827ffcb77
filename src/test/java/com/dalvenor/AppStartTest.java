/*
 * Robolectric tests that drive the app's entry screens through the helpers of AppTestBase. Each
 * screen is built by Robolectric and clicked through its view ids. The next screen is read from
 * the intent the app started (started) or built from it (follow). The tests cover the splash delay
 * and back-to-exit, tab switching with the eyes tab following the stored fatigue score, the mine
 * tab's login gating and logout, the web page's extras, and the page-not-found fallback for uris
 * that cannot be opened.
 */
package com.dalvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import java.security.Permission;
import java.time.Duration;

import org.dordanor.frame.activtiy.PageNotFoundActivity;
import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.core.EventDispatcher;
import org.dordanor.frame.utils.ImageUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.DrataTor.R;
import com.dalvenor.activity.AboutUsActivity;
import com.dalvenor.activity.HomeTabActivtiy;
import com.dalvenor.activity.MyCouponActivity;
import com.dalvenor.activity.UserLoginActivity;
import com.dalvenor.activity.SplashActivtiy;
import com.dalvenor.activity.WebViewActivity;
import com.dalvenor.flagment.EyesGuardFragment;
import com.dalvenor.flagment.NaviFatigueFragment;
import com.dalvenor.flagment.NaviFoundFragment;
import com.dalvenor.flagment.NaviGlassFragment;
import com.dalvenor.flagment.NaviHomeFragment;
import com.dalvenor.flagment.NaviMineFragment;

/** Start, home tabs, mine tab, web page, page not found. */
public class AppStartTest extends AppTestBase {

	/**
	 * Sends only a key-down and then runs pending main-looper tasks, so toasts and finishes have
	 * landed before the caller checks them.
	 */
	private static void back(BasicActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void splashOpensHomeTabAfterThreeSecondsAndBackTwiceExits() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivtiy splash = Robolectric.buildActivity(SplashActivtiy.class, launch).setup().get();
		assertNotNull(splash.findViewById(R.id.ivSplashNavi));
		// 2900 ms of looper time is just short of the three-second delay, so no screen has started
		// yet; the next 100 ms reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		HomeTabActivtiy home = follow();
		assertNotNull(home.findViewById(R.id.tab_contain));
		// keys other than back, such as volume, are left to the system
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));

		back(home);
		// The first back press only warns with a toast; the home screen stays open.
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		int[] exit = { -1 };
		// The second press exits the process. This manager records the exit status and throws
		// instead, so the JVM keeps running; its empty checkPermission lets every other check
		// pass, and finally restores the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			back(home);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		// -1 would mean no exit was attempted, and 0 is the status the app exits with.
		assertEquals(0, exit[0]);
		Thread.sleep(2100); // let the 2 s window close, so that no later back press exits the run
	}

	/** Opens the home tabs and lets the home tab's banners land before the user moves on. */
	private ActivityController<HomeTabActivtiy> homeTabs() throws InterruptedException {
		ActivityController<HomeTabActivtiy> home = Robolectric.buildActivity(HomeTabActivtiy.class).setup();
		// Banners come from the test server, so this polls the stored setting instead of idling
		// once.
		waitFor(() -> !settings.HOME_BANNER.getValue().isEmpty());
		return home;
	}

	private Fragment shown(HomeTabActivtiy home) {
		// Idles first so a fragment change started by a tab click has run before the content
		// container is read.
		idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void radioGroupSwitchesTabsAndEyesFollowsTheScore() throws Exception {
		HomeTabActivtiy home = homeTabs().get();
		assertTrue(shown(home) instanceof NaviHomeFragment);
		click(home, R.id.tbTabEyes);
		assertTrue(shown(home) instanceof NaviFatigueFragment);
		click(home, R.id.tbTabGlass);
		assertTrue(shown(home) instanceof NaviGlassFragment);
		click(home, R.id.tbTabFound);
		assertTrue(shown(home) instanceof NaviFoundFragment);
		click(home, R.id.tbTabMine);
		assertTrue(shown(home) instanceof NaviMineFragment);
		// With a stored score of 85, the eyes tab shows EyesGuardFragment instead of the
		// NaviFatigueFragment seen earlier.
		settings.FATIGUE_SCORE.setValue(85);
		click(home, R.id.tbTabEyes);
		assertTrue(shown(home) instanceof EyesGuardFragment);
		click(home, R.id.tbTabHome);
		assertTrue(shown(home) instanceof NaviHomeFragment);
	}

	@Test
	public void mineTabGatesEntriesOnLoginShowsAvatarAndLogsOut() throws Exception {
		ActivityController<HomeTabActivtiy> controller = homeTabs();
		HomeTabActivtiy home = controller.get();
		// The update prompt starts once the server reply arrives; it is consumed here so later
		// started() calls see only the screens this test opens.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null); // the update prompt
		started();
		click(home, R.id.tbTabMine);
		assertEquals("我", visibleText(home.findViewById(R.id.navigation_bar)).trim());
		assertEquals(View.GONE, home.findViewById(R.id.tvMineExit).getVisibility());
		for (int id : new int[] { R.id.llMineCoupon, R.id.llMineWallet, R.id.tvMineFatigue, R.id.tvMineVideo,
				R.id.tvMineGlass, R.id.tvMineDetail, R.id.tvMineInvite }) {
			// Reset each round so a toast from the previous entry cannot satisfy the check.
			ShadowToast.reset();
			click(home, id);
			assertEquals("请登录", toast());
			assertNull(started());
		}
		click(home, R.id.tvMineAbout);
		assertEquals(AboutUsActivity.class.getName(), screen(started()));
		click(home, R.id.tvMineLogin);
		assertEquals(UserLoginActivity.class.getName(), screen(started()));

		// back from the login screen with a stored profile
		login("13900000001");
		settings.USER_IMG.setValue(ImageUtil.bitmap2String(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Pausing and resuming lets the screen show the stored phone and the 8 x 8 avatar, which
		// is checked by its width.
		controller.pause().resume();
		ImageView logo = (ImageView) home.findViewById(R.id.ivMineLogo);
		assertEquals("13900000001", text(home, R.id.tvMineLogin));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvMineExit).getVisibility());
		assertEquals(8, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		click(home, R.id.tvMineLogin);
		// Once logged in, the login row opens nothing.
		assertNull(started());
		click(home, R.id.llMineCoupon);
		assertEquals(MyCouponActivity.class.getName(), screen(started()));

		// Logging out clears both stored values and puts back the default logo resource.
		click(home, R.id.tvMineExit);
		assertEquals("点击登录", text(home, R.id.tvMineLogin));
		assertEquals(View.GONE, home.findViewById(R.id.tvMineExit).getVisibility());
		assertEquals("", settings.USER_PHONE.getValue());
		assertEquals("", settings.USER_IMG.getValue());
		assertEquals(R.drawable.mine_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void webPageShowsTitleAndUrlFromTheIntent() throws Exception {
		HomeTabActivtiy home = homeTabs().get();
		click(home, R.id.tbTabGlass);
		// A one-element array lets the lambda hand the intent out.
		Intent[] web = { null };
		// The click repeats until the glass tab's data has loaded. Started intents are drained
		// until one opens WebViewActivity, and the wait ends when that intent carries a url.
		waitFor(() -> {
			click(home, R.id.tvGlassProfits);
			do
				web[0] = started();
			while (!WebViewActivity.class.getName().equals(screen(web[0])));
			return web[0].getStringExtra("url") != null;
		});
		// Built from the captured intent, the page shows the title sent with it and loads the url
		// on the test server.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web[0]).setup().get();
		assertEquals("迷失在暴利中的传统眼镜", visibleText(page.findViewById(R.id.navigation_bar)).trim());
		assertEquals(server.url() + "files/page.html",
				shadowOf((WebView) page.findViewById(R.id.wvContent)).getLastLoadedUrl());
		page.getNaviBar().getLeftLayout().performClick();
		assertTrue(page.isFinishing());

		// no title: a default one
		Bundle extras = new Bundle();
		extras.putString(WebViewActivity.KEY_URL, server.url() + "files/page.html");
		page = open(WebViewActivity.class, extras);
		assertEquals("浏览网页", visibleText(page.findViewById(R.id.navigation_bar)).trim());
	}

	@Test
	public void unmappedOrUnloadablePageOpensPageNotFound() throws Exception {
		// "ghost" maps to an activity class name the dispatcher is expected to fail to open, while
		// "nowhere" has no mapping at all; both must land on PageNotFoundActivity.
		EventDispatcher.getInstance().mappings.put("ghost", "com.dalvenor.activity.GhostActivity");
		for (String uri : new String[] { "mod://guard_page_nowhere", "mod://guard_page_ghost" }) {
			EventDispatcher.getInstance().dispatchEvent(uri, null);
			PageNotFoundActivity page = follow();
			assertEquals("页面没有找到", visibleText(page.findViewById(R.id.navigation_bar)).trim());
			assertEquals("file:///android_asset/html/index.html",
					shadowOf((WebView) page.findViewById(R.id.wvNotFound)).getLastLoadedUrl());
		}
		// The fallback asset itself is checked to be the 404 page.
		assertTrue(new String(app.getAssets().open("html/index.html").readAllBytes(), "UTF-8").contains("404"));
	}
}
