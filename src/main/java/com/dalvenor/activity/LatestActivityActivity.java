/*
 * Shows the latest-activities screen: a looping, auto-advancing banner pager sits in the list
 * header above a paged list of activities, and both are filled from one paged POST request. Each
 * response carries the banner items ("toplist") and one page of activities ("actlist"). The
 * activities are added to an accumulated list that backs the list adapter. The banner keeps two
 * padding copies so it can wrap around, and bannerIndex, shared by the timer, the page listener
 * and the indicator dots, always holds a real position from 1 to bannerSize. Pull-to-refresh
 * clears the list and reloads page 0, and load-more requests the page after the last one that
 * loaded.
 */
package com.dalvenor.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DrataTor.R;
import com.dalvenor.adapter.LatestActAdapter;
import com.dalvenor.adapter.LatestBannerAdapter;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.type.BannerType;
import com.dalvenor.type.LatestType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.DeviceUtil;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;
import org.dordanor.frame.view.XListView;

public class LatestActivityActivity extends BasicTitleActivity implements
		ViewPager.OnPageChangeListener, XListView.IXListViewListener {
	private XListView xlvActivity;
	private ViewPager vpBanner;
	private LinearLayout llIndicator;
	private View header = null;
	private LatestBannerAdapter adapter;
	private LatestActAdapter latestAdapter;
	private BitmapLoader loader;
	private List<LatestType> pageActivities;
	private List<LatestType> totals;
	/**
	 * Banner pages including the two padding copies, so it holds bannerSize + 2 entries.
	 */
	private List<BannerType> datas = new ArrayList<BannerType>();
	/**
	 * One dot per real banner item, in the same order as the llIndicator children.
	 */
	private List<ImageView> indicates = new ArrayList<ImageView>();
	/**
	 * bannerIndex is a pager position, not a list index: real items sit at positions 1 to
	 * bannerSize, and the dot shown as selected is bannerIndex - 1.
	 */
	private int bannerSize = 0, bannerIndex = 1;
	private Handler banner = new Handler();
	private Runnable bannerRun = new Runnable() {
		@Override
		public void run() {
			// Advances one page and wraps to 1 past the end: with bannerSize 3, 3 becomes 4 and
			// then 1. The jump is made without animation and lands on the same image as the
			// padding copy at position 4.
			bannerIndex++;
			if (bannerIndex < 1) 
				bannerIndex = bannerSize;
			else if (bannerIndex > bannerSize)
				bannerIndex = 1;
			vpBanner.setCurrentItem(bannerIndex, false);
			// Reposts itself, so it ticks every 5 seconds until onPause removes the callback.
			banner.postDelayed(bannerRun, TIME_INTERVAL);
		}
	};
	private final static long TIME_INTERVAL = 5000;
	private int page = 0;
	private boolean isLoad = true;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.laset_activity_layout);
		super.onConfigNaviBar();
		setNaviTitle("最新活动");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		header = View.inflate(getActivity(), R.layout.least_header_layout, null);
		loader = BasicApplication.getInstance().getBitmapLoader();
		xlvActivity = (XListView) findViewById(R.id.xlvLatestList);
		vpBanner = (ViewPager) header.findViewById(R.id.vpLatestBanner);
		llIndicator = (LinearLayout) header.findViewById(R.id.llLatestIndicate);
		xlvActivity.addHeaderView(header);
		pageActivities = new ArrayList<LatestType>();
		totals = new ArrayList<LatestType>();
		latestAdapter = new LatestActAdapter(this, loader, this);
		xlvActivity.setAdapter(latestAdapter);
		xlvActivity.setPullLoadEnable(true);
		xlvActivity.setPullRefreshEnable(true);
		xlvActivity.setDirectLoading(false);
		xlvActivity.setXListViewListener(this);
		setLoadingView();
		// The initial load also stops the full-screen loading view shown just above when its
		// callback runs.
		loadData(0);
	}

	private void loadData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(page));
		// The page number goes into the callback, so that after the response arrives it can tell a
		// refresh from a load-more and record which page loaded.
		getFinalHttp().post(BasicHttpUrls.LATEST_ACTIVITY, params,
				new LatestActivity(page));
	}

	private class LatestActivity extends AjaxCallBack<String> {
		private int tempPage = 0;

		public LatestActivity(int page) {
			tempPage = page;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
			xlvActivity.stopRefresh();
			xlvActivity.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			try {
				JSONObject json = new JSONObject(t);
				if ("0".equals(json.optString("error_code"))) {
					JSONArray array = json.optJSONArray("toplist");
					if (array != null && array.length() > 0) {
						bannerSize = array.length();
						datas.clear();
						// Pad with the last item in front and the first item at the end for looping
						for (int i = 0; i < array.length() + 2; i++) {
							int index = 0;
							// Maps list slot to source item: with 3 items, i = 0..4 reads source
							// 2, 0, 1, 2, 0.
							if (i == 0) {
								index = bannerSize - 1;
							} else if (i == bannerSize + 1) {
								index = 0;
							} else {
								index = i - 1;
							}
							JSONObject obj = array.optJSONObject(index);
							BannerType bt = new BannerType();
							ImageView ivBanner = new ImageView(getActivity());
							ViewPager.LayoutParams params = new ViewPager.LayoutParams();
							params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
							ivBanner.setLayoutParams(params);
							loader.display(ivBanner, obj.optString("img"));
							bt.setContent(ivBanner);
							bt.setId(obj.optString("id"));
							bt.setTitle(obj.optString("title"));
							bt.setUrl(obj.optString("url"));
							datas.add(bt);
						}
						// The banner adapter, page listener and dots are set up only on the first
						// load; refresh and load-more clear isLoad, and only notifyDataSetChanged
						// below updates the banner after that.
						if (isLoad) {
							adapter = new LatestBannerAdapter(
									LatestActivityActivity.this, datas);
							vpBanner.setAdapter(adapter);
							vpBanner.setCurrentItem(bannerIndex, false);
							vpBanner.setOnPageChangeListener(LatestActivityActivity.this);
							setIndicateView(bannerSize);
							setIndicateBack(bannerIndex);
						}
					}
					JSONArray list = json.optJSONArray("actlist");
					if (list != null) {
						pageActivities.clear();
						for (int i = 0; i < list.length(); i++) {
							JSONObject actJson = list.getJSONObject(i);
							LatestType lt = new LatestType();
							lt.setId(actJson.optString("id"));
							lt.setContent(actJson.optString("img"));
							lt.setTitle(actJson.optString("title"));
							lt.setDes(actJson.optString("des"));
							// The first activity of every page is given type 1 whatever the server
							// sent; the others keep their server type.
							if (i == 0) {
								lt.setType(1);
							} else {
								lt.setType(actJson.optInt("type"));
							}
							lt.setUrl(actJson.optString("url"));
							pageActivities.add(lt);
						}
						// New rows are appended to totals; only onRefresh clears it before page 0
						// is requested again.
						totals.addAll(pageActivities);
						LogUtil.e(true, "", "优惠券----datas = "
								+ totals.size());
						latestAdapter.setData(totals);
						if (tempPage == 0)
							xlvActivity.stopRefresh();
						else
							xlvActivity.stopLoadMore();
						// A page with fewer than 4 items is taken as the last one, so loading more
						// is switched off.
						if (pageActivities.isEmpty() || pageActivities.size() < 4)
							xlvActivity.setPullLoadEnable(false);
						else
							xlvActivity.setPullLoadEnable(true);
						// The page is recorded only after a successful response, so a failed
						// load-more requests the same page again.
						LatestActivityActivity.this.page = tempPage;
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				} else {
					// Any non-"0" error_code, including a missing one, stops both indicators and
					// shows the server's message.
					xlvActivity.stopRefresh();
					xlvActivity.stopLoadMore();
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
				}
			} catch (Exception e) {
				LogUtil.e(true, "", "优惠券----Exception = ", e);
				xlvActivity.stopRefresh();
				xlvActivity.stopLoadMore();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The auto-advance runs only while the screen is in the foreground; onPause cancels it.
		banner.postDelayed(bannerRun, TIME_INTERVAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		banner.removeCallbacks(bannerRun);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once a swipe settles, the pager jumps to bannerIndex, which onPageSelected has already
		// moved off a padding copy.
		if (state == ViewPager.SCROLL_STATE_IDLE)
			vpBanner.setCurrentItem(bannerIndex, false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Padding positions map to their real twins: position 0 becomes bannerSize and position
		// bannerSize + 1 becomes 1.
		if (position < 1) {
			bannerIndex = bannerSize;
		} else if (position > bannerSize) {
			bannerIndex = 1;
		} else {
			bannerIndex = position;
		}
		vpBanner.setCurrentItem(bannerIndex, false);
		setIndicateBack(bannerIndex);
	}

	/**
	 * Adds size dots of 8dp each, with 20px between neighbours and none after the last, and
	 * records them in indicates.
	 */
	protected void setIndicateView(int size) {
		for (int i = 0; i < size; i++) {
			ImageView ivIndicate = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DeviceUtil.dp2px(8.0F), DeviceUtil.dp2px(8.0F));
			if (i != size - 1)
				params.rightMargin = 20;
			ivIndicate.setLayoutParams(params);
			ivIndicate.setBackgroundResource(R.drawable.indicator_dot_n);
			indicates.add(ivIndicate);
			llIndicator.addView(ivIndicate);
		}
	}

	private void setIndicateBack(int index) {
		int selected = index - 1;
		// Exactly one dot is highlighted: index 1 selects dot 0.
		for (int i = 0; i < indicates.size(); i++) {
			if (selected == i) {
				indicates.get(i).setBackgroundResource(
						R.drawable.indicator_dot_p);
			} else {
				indicates.get(i).setBackgroundResource(
						R.drawable.indicator_dot_n);
			}
		}
	}

	@Override
	public void onRefresh() {
		// totals is cleared before the request is sent, so the reload starts again from page 0.
		totals.clear();
		this.isLoad = false;
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		this.isLoad = false;
		loadData(page + 1);
	}

}
