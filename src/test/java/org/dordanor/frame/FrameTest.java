/*
 * Exercises the frame library the way the app calls it. It covers uri dispatch between screens
 * with results carried back, a tab host built from material objects, the filter popup, the
 * title-bar and loading helpers for an activity and a fragment, the pull list, HTTP posting and
 * downloading, cached bitmap loading, and settings that persist. Caller, Tabs, Titled and
 * TitledPart are small subclasses that fill in the library's hooks. Caller records each result it
 * receives, so one list comparison can check them. Where a step posts work to the main looper,
 * idle() or waitFor runs it before the assertions.
 */
package org.dordanor.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicTabActivity;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.core.EventDispatcher;
import org.dordanor.frame.core.FinalHttp;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.type.BasicGroup;
import org.dordanor.frame.type.HomeMaterial;
import org.dordanor.frame.type.TabBarMaterial;
import org.dordanor.frame.type.TabItemMaterial;
import org.dordanor.frame.view.FilterPopupView;
import org.dordanor.frame.view.NavigationBar;
import org.dordanor.frame.view.TabCellView;
import org.dordanor.frame.view.XListView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.dalvenor.AppTestBase;
import com.dalvenor.activity.AboutUsActivity;
import com.dalvenor.activity.WebViewActivity;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.config.GuardSettings;
import com.dalvenor.flagment.EyesGuardFragment;
import com.dalvenor.flagment.NaviFatigueFragment;
import com.dalvenor.flagment.NaviFoundFragment;

/** The frame library as its callers use it. */
public class FrameTest extends AppTestBase {

	/** A caller's screen; it notes the results brought back to it. */
	public static class Caller extends BasicActivity {
		/**
		 * Each entry joins the request code, result code and picked extra with spaces, so one
		 * string comparison checks all three.
		 */
		final List<String> results = new ArrayList<>();

		@Override
		public void onResultReceive(int request_code, int result_code, Bundle bundle) {
			results.add(request_code + " " + result_code + " " + bundle.getString("picked"));
		}
	}

	private static Caller caller() {
		// setup() takes the screen through create, start and resume, so it can start other screens
		// straight away.
		return Robolectric.buildActivity(Caller.class).setup().get();
	}

	@Test
	public void uriOpensTheMappedScreenAndBringsItsResultBack() throws Exception {
		Caller caller = caller();
		caller.startActivityByUri("mod://guard_page_aboutUs");
		assertEquals(AboutUsActivity.class.getName(), screen(started()));
		EventDispatcher.getInstance().dispatchEvent("mod://other_page_aboutUs", null);
		assertEquals(null, started());
		// parameters after '#' come as key=value pairs joined by '@'
		caller.startActivityByUri("mod://guard_page_aboutUs#from=home@id=7");
		// Both pairs arrive as string extras on the started intent.
		Bundle extras = started().getExtras();
		assertEquals("home 7", extras.getString("from") + " " + extras.getString("id"));

		Bundle args = new Bundle();
		args.putString(WebViewActivity.KEY_TITLE, "T");
		// The given bundle becomes the started screen's extras, and the result must come back
		// under request code 7.
		caller.startActivityForResultByUri("mod://guard_page_webView", args, 7);
		WebViewActivity page = follow();
		assertEquals("T", page.getTitle());
		Bundle result = new Bundle();
		result.putString("picked", "x");
		// The result sent back through the uri path reaches the caller's onResultReceive only
		// after the main looper runs, hence idle.
		page.setResultForUri(Activity.RESULT_OK, result);
		idle();
		assertEquals(List.of("7 " + Activity.RESULT_OK + " x"), caller.results);
	}

	/** A tab host as a caller of the library writes one. */
	public static class Tabs extends BasicTabActivity {
		@Override
		public HomeMaterial setMaterial() {
			BasicGroup<TabItemMaterial> items = new BasicGroup<>();
			for (String[] tab : new String[][] { { "发现", "naviFound", "" }, { "护眼", "eyesGuards", "" },
					{ "商城", "naviShop", "敬请期待" } }) {
				TabItemMaterial item = new TabItemMaterial();
				item.setText(tab[0]);
				item.setUri("mod://guard_navi_" + tab[1]);
				item.setLimit(tab[2]);
				// The font size, image, 24-unit image size, bar colour and bar height set here are
				// all read back from the built cells below.
				item.setTextSize(12);
				item.setTextColor(R.drawable.navi_right_back);
				item.setImgStatus(R.drawable.arrow_down);
				item.setImgWidth(24);
				item.setImagHeight(24);
				items.add(item);
			}
			TabBarMaterial bar = new TabBarMaterial();
			bar.setItems(items);
			bar.setBackColor("#02B4FE");
			bar.setHight(56);
			HomeMaterial material = new HomeMaterial();
			material.setTabBar(bar);
			return material;
		}
	}

	/** The fragment a tab's uri put in the content container; it must be the one shown. */
	private static Fragment shown(Tabs tabs, String page) {
		// Idling first lets the fragment transaction from the click commit.
		idle();
		// Fragments are tagged with their full uri, which is how a tab's fragment is found.
		Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag("mod://guard_navi_" + page);
		assertTrue(fragment.isVisible());
		// The fragment's view must sit directly inside the content container.
		assertSame(tabs.findViewById(R.id.content), fragment.getView().getParent());
		return fragment;
	}

	@Test
	public void tabHostBuildsCellsAndDispatchesTheirUris() throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.tab_contain);
		// One line per visible text, in tab order.
		assertEquals("发现\n护眼\n商城\n", visibleText(bar));
		assertEquals(56, bar.getLayoutParams().height);
		// The "#02B4FE" string becomes the opaque colour 0xFF02B4FE.
		assertEquals(0xFF02B4FE, ((ColorDrawable) bar.getBackground()).getColor());
		// Inside each TabCellView, the first child is a group whose first child is the image and
		// whose second is the label.
		ViewGroup cell = (ViewGroup) ((TabCellView) bar.getChildAt(0)).getChildAt(0);
		assertEquals(24, cell.getChildAt(0).getLayoutParams().width);
		assertEquals(R.drawable.arrow_down, shadowOf(cell.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(12f, ((TextView) cell.getChildAt(1)).getTextSize(), 0);
		assertTrue(bar.getChildAt(0).isSelected());
		Fragment found = shown(tabs, "naviFound");
		assertTrue(found instanceof NaviFoundFragment);

		// eyesGuards goes to the fatigue test until it was taken
		bar.getChildAt(1).performClick();
		// With no fatigue test recorded, the eyesGuards click shows the fatigue fragment instead.
		// It still selects that tab and hides the first tab's fragment.
		assertTrue(shown(tabs, "naviFatigue") instanceof NaviFatigueFragment);
		assertTrue(bar.getChildAt(1).isSelected() && !bar.getChildAt(0).isSelected() && found.isHidden());
		// Once the flag is set, the same tab shows the guard fragment.
		settings.FATIGUE_TEST.setValue(true);
		bar.getChildAt(1).performClick();
		Fragment guard = shown(tabs, "eyesGuards");
		assertTrue(guard instanceof EyesGuardFragment);

		// The limited tab only toasts its text: the guard fragment stays visible and the tab is
		// not selected.
		bar.getChildAt(2).performClick();
		assertEquals("敬请期待", toast());
		assertTrue(guard.isVisible() && !bar.getChildAt(2).isSelected());
		bar.getChildAt(0).performClick();
		// Going back shows the same fragment object that was hidden, not a new one.
		assertSame(found, shown(tabs, "naviFound"));
		assertTrue(guard.isHidden());
	}

	private static void touch(View view, int action, float y) {
		// Down time 0 and meta state 0, with x fixed at 10; only the action and y vary. The event
		// is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void filterPopupExpandsOnShowAndCollapsesOnDismiss() throws Exception {
		Caller screen = caller();
		CheckBox tag = new CheckBox(screen);
		screen.setContentView(tag);
		FilterPopupView popup = new FilterPopupView(screen, tag);
		popup.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		// The tag is checked before showing, because dismissing has to uncheck it.
		tag.setChecked(true);
		popup.showAsDropDown(tag);
		idle();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		assertTrue(popup.isShowing());
		// Showing expands the list to wrap its three rows.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, list.getLayoutParams().height);
		assertEquals(3, list.getChildCount());

		// a tap on the list keeps it; one below it collapses the list, then closes it
		touch(popup.getContentView(), MotionEvent.ACTION_UP, list.getBottom() - 1);
		idle();
		assertTrue(popup.isShowing());
		touch(popup.getContentView(), MotionEvent.ACTION_UP, list.getBottom() + 20);
		// Just after the outside tap, the popup is still showing and the tag still checked,
		// because the collapse runs on the main looper.
		assertTrue(popup.isShowing() && tag.isChecked());
		idle();
		// After idle, the list height has reached 0, the popup has closed and the tag is
		// unchecked.
		assertEquals(0, list.getLayoutParams().height);
		assertFalse(popup.isShowing() || tag.isChecked());
	}

	/** A caller's titled screen, with a list holder for the loading and empty views. */
	public static class Titled extends BasicTitleActivity {
		@Override
		protected void onConfigNaviBar() {
			// The content is set before super.onConfigNaviBar, so the bar setup runs on this
			// layout, which also holds loadableListHolder.
			setContentView(com.DrataTor.R.layout.my_coupon_layout);
			super.onConfigNaviBar();
		}
	}

	/** The same as a fragment that carries its own bar. */
	public static class TitledPart extends BasicTitleSelfFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// Inflated without attaching; the fragment's bar and loadable holder come from this
			// layout.
			return inflater.inflate(com.DrataTor.R.layout.my_coupon_layout, container, false);
		}
	}

	private static TextView label(Activity activity, String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		return view;
	}

	@Test
	public void titleBarAndLoadingHelpers() throws Exception {
		Titled screen = Robolectric.buildActivity(Titled.class).setup().get();
		NavigationBar bar = screen.getNaviBar();
		List<String> clicked = new ArrayList<>();
		screen.setNaviTitle("标题");
		// The left and right texts each get a listener that records its side's name.
		screen.setLeftText("取消", v -> clicked.add("left"));
		screen.setRightText("完成", v -> clicked.add("right"));
		assertEquals("取消\n标题\n完成\n", visibleText(bar));
		// Setting the navi title also sets the activity title.
		assertEquals("标题", screen.getTitle());
		bar.getLeftLayout().performClick();
		bar.getRightLayout().performClick();
		ColorStateList pressable = screen.getResources().getColorStateList(R.drawable.navi_right_back);
		// A colour state list given for the right text is applied as the very same object.
		screen.setRightText("登录", null, pressable);
		assertSame(pressable, ((TextView) bar.getRightLayout()).getTextColors());
		// Replacing the right text with an image keeps the right layout clickable, now with the
		// new listener.
		screen.setRightImage(R.drawable.arrow_down, v -> clicked.add("image"));
		bar.getRightLayout().performClick();
		// setBackView turns the left side into the back image with the given listener.
		screen.setBackView(v -> clicked.add("back"));
		bar.getLeftLayout().performClick();
		assertEquals(List.of("left", "right", "image", "back"), clicked);
		assertEquals(R.drawable.navi_bar_back, shadowOf(((ImageView) bar.getLeftLayout()).getDrawable()).getCreatedFromResId());

		screen.showLoadDialog();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A second dismiss on an already closed dialog must not fail.
		screen.dismissLoadDialog();
		screen.dismissLoadDialog();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ViewGroup holder = (ViewGroup) screen.findViewById(R.id.loadableListHolder);
		// The holder shows one view at a time. Loading text is replaced by the last empty view
		// set, which replaces the earlier one, and setting loading again brings the loading text
		// back.
		screen.setLoadingView();
		assertEquals("正在加载…\n", visibleText(holder));
		screen.setEmptyView(label(screen, "暂无数据"));
		screen.setEmptyView(label(screen, "还是没有"));
		assertEquals("还是没有\n", visibleText(holder));
		screen.setLoadingView();
		assertEquals("正在加载…\n", visibleText(holder));
		// Hiding takes the whole holder out of view.
		screen.hideLoadingView();
		assertEquals(View.GONE, holder.getVisibility());
		// With a null listener, the back click finishes the screen.
		screen.setBackView(null);
		bar.getLeftLayout().performClick();
		assertTrue(screen.isFinishing());

		Caller host = caller();
		TitledPart part = new TitledPart();
		// Added to the host's content, then idled so the commit runs and the fragment's view
		// exists.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commit();
		idle();
		part.setNaviTitle("片段");
		part.setBackView(null);
		assertEquals("片段\n", visibleText(part.getNaviBar()));
		holder = (ViewGroup) part.getView().findViewById(R.id.loadableListHolder);
		part.setLoadingView();
		assertEquals("正在加载…\n", visibleText(holder));
		part.setEmptyView(label(host, "暂无数据"));
		assertEquals("暂无数据\n", visibleText(holder));
		part.hideLoadingView();
		assertEquals(View.GONE, holder.getVisibility());
		// With a null back listener, the fragment's back click finishes its host activity.
		part.getNaviBar().getLeftLayout().performClick();
		assertTrue(host.isFinishing());
	}

	@Test
	public void xListViewPullsToRefreshAndLoadsMore() throws Exception {
		Caller screen = caller();
		// Built in code with no attribute set; its header starts collapsed at height 0.
		XListView list = new XListView(screen, null);
		list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		List<String> calls = new ArrayList<>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		screen.setContentView(list);
		idle();
		View header = list.findViewById(R.id.xlistview_header_content);
		TextView headerHint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		TextView footerHint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals(0, header.getLayoutParams().height);

		// a short pull springs back; a long one refreshes until stopRefresh
		touch(list, MotionEvent.ACTION_DOWN, 0);
		// A 30 px pull shows the pull hint and springs back to 0 on release, without refreshing.
		touch(list, MotionEvent.ACTION_MOVE, 30);
		assertEquals("下拉刷新", headerHint.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 30);
		assertEquals(0, header.getLayoutParams().height);
		touch(list, MotionEvent.ACTION_DOWN, 0);
		// A 200 px pull passes the release point. Releasing starts a refresh, calls onRefresh and
		// keeps the header open.
		touch(list, MotionEvent.ACTION_MOVE, 200);
		assertEquals("松开刷新数据", headerHint.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 200);
		assertEquals("正在加载…", headerHint.getText().toString());
		assertTrue(header.getLayoutParams().height > 0);
		// stopRefresh closes the header and shows the time row.
		list.stopRefresh();
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(View.VISIBLE, list.findViewById(R.id.time_layout).getVisibility());

		// load more only once enabled: by a pull up, or a tap on the footer while none is loading
		assertEquals(View.GONE, footer.getVisibility());
		// Tapping the hidden footer before load-more is enabled records nothing.
		footer.performClick();
		list.setPullLoadEnable(true);
		// Moving from 300 up to 100 pulls up by 200, enough for the release hint. Releasing starts
		// loading and shows the progress bar, giving the first "more".
		touch(list, MotionEvent.ACTION_DOWN, 300);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		assertEquals("松开载入更多", footerHint.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 100);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		// A footer tap while loading is ignored. After stopLoadMore the footer resets, and the
		// next tap gives the second "more".
		footer.performClick();
		list.stopLoadMore();
		assertEquals("查看更多", footerHint.getText().toString());
		footer.performClick();
		assertEquals(List.of("refresh", "more", "more"), calls);
	}

	@Test
	public void finalHttpPostsAndDownloadsAndBitmapLoaderShowsUrls() throws Exception {
		// The application supplies the shared HTTP client.
		FinalHttp http = ((BasicApplication) app).getFinalHttp();
		List<Object> got = new ArrayList<>();
		AjaxParams params = new AjaxParams();
		params.put("phone", "13800000000");
		params.put("pwd", "12345678");
		// Successes add the reply body and failures add the error number. So got's size counts the
		// replies, and each slot's type shows which path was taken.
		AjaxCallBack<String> reply = new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				got.add(t);
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				got.add(errorNo);
			}
		};
		http.post(BasicHttpUrls.LOGIN_USER, params, reply);
		waitFor(() -> got.size() == 1);
		// The login reply parses as JSON carrying this account's nickname.
		assertEquals("体验用户", new JSONObject((String) got.get(0)).getString("nickname"));
		// A missing file fails with its HTTP status, 404, as errorNo.
		http.post(server.url() + "files/none.txt", reply);
		waitFor(() -> got.size() == 2);
		assertEquals(404, got.get(1));

		List<long[]> progress = new ArrayList<>();
		// progress(true, 0) turns on loading callbacks. Each callback records (total, current),
		// and the last one must equal (length, length).
		http.download(server.url() + "files/update.apk", new File(app.getFilesDir(), "update.apk").getPath(),
				new AjaxCallBack<File>() {
					public void onLoading(long count, long current) {
						progress.add(new long[] { count, current });
					}

					public void onSuccess(File file) {
						got.add(file);
					}
				}.progress(true, 0));
		waitFor(() -> got.size() == 3);
		byte[] expected = Files.readAllBytes(new File("stubs/server/files/update.apk").toPath());
		assertArrayEquals(expected, Files.readAllBytes(((File) got.get(2)).toPath()));
		assertArrayEquals(new long[] { expected.length, expected.length }, progress.get(progress.size() - 1));

		BitmapLoader loader = ((BasicApplication) app).getBitmapLoader();
		ImageView first = new ImageView(app), second = new ImageView(app), broken = new ImageView(app);
		loader.display(first, server.url() + "files/logo.png");
		// A failed load must still set a drawable, so waiting on both views covers both the
		// success and the error path.
		loader.display(broken, server.url() + "files/none.png");
		waitFor(() -> first.getDrawable() != null && broken.getDrawable() != null);
		loader.display(second, server.url() + "files/logo.png"); // from the cache, at once
		// The same Bitmap instance: the cache hands out the one decoded for the first view.
		assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
		Bitmap failed = ((BitmapDrawable) broken.getDrawable()).getBitmap();
		// A failed load shows the launcher icon's bitmap.
		assertEquals(R.drawable.ic_launcher, shadowOf(failed).getCreatedFromResId());
	}

	@Test
	public void settingsGetSetAndResetToDefault() throws Exception {
		// The defaults before any change.
		assertEquals("100|1,2", settings.GUARD_ITEM.getValue());
		assertEquals(0, settings.FATIGUE_SCORE.getValue());
		assertFalse(settings.FATIGUE_TEST.getValue());
		settings.GUARD_ITEM.setValue("85|1,2,3");
		settings.FATIGUE_SCORE.setValue(85);
		settings.FATIGUE_TEST.setValue(true);
		// A new GuardSettings on the same app reads the stored values, so they are persisted and
		// not only held in the object.
		GuardSettings again = new GuardSettings(app);
		assertEquals("85|1,2,3", again.GUARD_ITEM.getValue());
		assertEquals(85, again.FATIGUE_SCORE.getValue());
		// where the frame's tab listener looks for the taken test
		assertTrue(app.getSharedPreferences("sparkperform", 0).getBoolean("fatigueTest", false));
		// Resets made through one instance are seen by the other, so resetting changes what is
		// stored.
		settings.GUARD_ITEM.resetToDefault();
		settings.FATIGUE_SCORE.resetToDefault();
		settings.FATIGUE_TEST.resetToDefault();
		assertEquals("100|1,2", again.GUARD_ITEM.getValue());
		assertEquals(0, again.FATIGUE_SCORE.getValue());
		assertFalse(again.FATIGUE_TEST.getValue());
	}
}
