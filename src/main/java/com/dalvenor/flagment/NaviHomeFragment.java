/*
 * Shows a home screen with an auto-advancing banner carousel built from a JSON banner list, plus
 * four tiles that open other pages by uri. onConfigContent draws any cached banner JSON from
 * settings right away, then always requests fresh data; the callback stores the response and
 * parses it only when no cache was drawn. parseBanner builds the padded page list and the
 * indicator dots. A Handler runnable, posted in onResume and removed in onPause, advances the
 * pager, while onPageSelected maps padding pages back to real ones and refreshes the dots through
 * the shared bannerIndex and bannerSize.
 */
package com.dalvenor.flagment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.adapter.HomeBannerAdapter;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.config.GuardSettings;
import com.dalvenor.type.BannerType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.utils.DeviceUtil;
import org.dordanor.frame.utils.ToastUtil;

public class NaviHomeFragment extends BasicTitleSelfFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Milliseconds between automatic advances, also the first delay after each resume: 5000 ms
	 * gives one page every 5 seconds.
	 */
	private static final long TIME_INTERVAL = 5000;

	private LinearLayout llTest, llOnline, llOrder, llSelect, llIndicate;
	private ViewPager vpBanner;

	private HomeBannerAdapter adapter;

	private GuardSettings settings;

	/**
	 * bannerIndex is a pager position, not a list index. Real banners sit at positions
	 * 1..bannerSize, with padding copies at 0 and bannerSize + 1.
	 */
	private int bannerIndex = 1, bannerSize = 0;
	/**
	 * True when no cached banner JSON existed; only then does the network response get parsed,
	 * otherwise the cached copy stays on screen and the fresh one is only saved for the next
	 * start.
	 */
	private boolean isInitView = false;

	private List<ImageView> indicates;
	private List<BannerType> datas;
	private BitmapLoader loader;

	private Handler banner = new Handler();
	private Runnable bannerRun = new Runnable() {
		public void run() {
			// Steps to the next real position and wraps past the end: with bannerSize 3, position
			// 3 becomes 4, which is above 3, so it resets to 1. With no banners parsed, bannerSize
			// is 0 and the index falls back to 1 on every tick.
			bannerIndex = bannerIndex + 1;
			if (bannerIndex < 1) {
				bannerIndex = bannerSize;
			}else if (bannerIndex > bannerSize) {
				bannerIndex = 1;
			}
			vpBanner.setCurrentItem(bannerIndex, false);
			
			// Re-posting itself keeps the cycle going until onPause removes the pending callback.
			banner.postDelayed(bannerRun, TIME_INTERVAL);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		// Kept in a field because the network callback writes the fresh banner JSON through it.
		settings = GuardApplication.getSettings(getActivity());
		return View.inflate(getActivity(), R.layout.navi_home_layout, null);
	}

	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		setNaviTitle("M护眼卫士");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a new timed chain; the removal in onPause stops it while the fragment
		// is not in front.
		banner.postDelayed(bannerRun, TIME_INTERVAL);
	}
	@Override
	public void onPause() {
		super.onPause();
		banner.removeCallbacks(bannerRun);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		indicates = new ArrayList<ImageView>();
		datas = new ArrayList<BannerType>();
		loader = ((GuardApplication) getActivity().getApplication()).getBitmapLoader();
		
		vpBanner = (ViewPager) getActivity().findViewById(R.id.vpHomeBanner);
		llTest = (LinearLayout) getActivity().findViewById(R.id.llHomeTest);
		llOnline = (LinearLayout) getActivity().findViewById(R.id.llHomeOnline);
		llOrder = (LinearLayout) getActivity().findViewById(R.id.llHomeOrder);
		llSelect = (LinearLayout) getActivity()
				.findViewById(R.id.llHomeSelect);
		llIndicate = (LinearLayout) getActivity().findViewById(
				R.id.llHomeIndicate);

		String bannerJson = GuardApplication.getSettings(getActivity()).HOME_BANNER.getValue();
		// An empty or missing cached value counts as no cache, so the screen waits for the network
		// response.
		isInitView = TextUtils.isEmpty(bannerJson); 
		if (!isInitView) {
			parseBanner(bannerJson);
		}
		// Sent on every setup, whether or not a cache was drawn, so the stored copy is refreshed
		// for later starts.
		getFinalHttp().post(BasicHttpUrls.HOME_BANNER, bannerBack);

		llTest.setOnClickListener(this);
		llOnline.setOnClickListener(this);
		llOrder.setOnClickListener(this);
		llSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llHomeTest:
			Bundle bundle = new Bundle();
			// These two extras tell the fatigue page which mode to open in.
			bundle.putInt(NaviFatigueFragment.KEY_TYPE, NaviFatigueFragment.TYPE_PAGE);
			bundle.putBoolean(NaviFatigueFragment.KEY_PAGE, true);
			startActivityByUri("mod://guard_page_naviFatigues", bundle);
			break;
		case R.id.llHomeOnline:
			startActivityByUri("mod://guard_page_optometryOnline");
			break;
		case R.id.llHomeOrder:
			// An empty stored phone is treated as not logged in, and a login prompt toast is shown
			// instead of opening the order page.
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_optometryOrder");
			}
			break;
		case R.id.llHomeSelect:
			startActivityByUri("mod://guard_page_glassSelect");
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Once a swipe settles, the pager is set back to bannerIndex, so a pager resting on a
		// padding copy is moved to the real page it duplicates.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			vpBanner.setCurrentItem(bannerIndex, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Landing on a padding copy jumps to the real page it duplicates: position 0 goes to
	 * bannerSize, and bannerSize + 1 goes to 1.
	 */
	@Override
	public void onPageSelected(int index) {
		if (index < 1) {
			bannerIndex = bannerSize;
		}else if (index > bannerSize) {
			bannerIndex = 1;
		}else {
			bannerIndex = index;
		}
		
		vpBanner.setCurrentItem(bannerIndex, false);
		setIndicateBack(bannerIndex);
	}

	private AjaxCallBack<String> bannerBack = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			// Saved even when it is not parsed, so the next onConfigContent can draw it straight
			// from the cache.
			settings.HOME_BANNER.setValue(t);
			// isAdded keeps parseBanner from running with no attached activity, since it builds
			// views from getActivity.
			if (isInitView && isAdded()) {
				parseBanner(t);				
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			
		}
	};
	
	private void parseBanner(String response){
		// Response holds error_code, error_msg, shareUrl and a "list" of banners (id, url, title, img).
		// The pager gets the last banner in front and the first one at the end, for endless scrolling.
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("error_code");
			// Only the code "0" is treated as success; any other code shows error_msg in a toast.
			if ("0".equals(status)) {
				JSONArray array = json.optJSONArray("list");
				GuardApplication.getSettings(getActivity()).SHARE_URL.setValue(json.optString("shareUrl"));
				
				if (array != null && array.length() > 0) {
				    bannerSize = array.length();
					// Example with three banners: i runs 0 to 4 and maps to list indices 2, 0, 1,
					// 2, 0, giving five pages.
					for (int i = 0 ; i < array.length() + 2; i++) {
						int index =  0;
						if (i == 0) {
							index = bannerSize - 1;
						}else if (i == bannerSize + 1) {
							index = 0;
						}else {
							index = i - 1;
						}
						
						JSONObject obj = array.optJSONObject(index);
						BannerType bt = new BannerType();

						ImageView ivBanner = new ImageView(getActivity());
						ViewPager.LayoutParams params = new ViewPager.LayoutParams();
						params.width = ViewPager.LayoutParams.MATCH_PARENT;
						params.height = ViewPager.LayoutParams.MATCH_PARENT;
						ivBanner.setScaleType(ImageView.ScaleType.FIT_XY);
						ivBanner.setLayoutParams(params);
						
						loader.display(ivBanner, obj.optString("img"));
						
						bt.setContent(ivBanner);
						bt.setId(obj.optString("id"));
						bt.setTitle(obj.optString("title"));
						bt.setUrl(obj.optString("url"));
						datas.add(bt);
					}

					adapter = new HomeBannerAdapter(this, datas);
					vpBanner.setAdapter(adapter);
					// bannerIndex starts at 1, so the first page shown is the first real banner,
					// not the padding copy.
					vpBanner.setCurrentItem(bannerIndex, false);
					vpBanner.setOnPageChangeListener(this);
					// One dot per real banner, so the padding pages get no dot of their own.
					setIndicateView(bannerSize);
					setIndicateBack(bannerIndex);
				}
			}else {
				ToastUtil.ToastShort(getActivity(), json.optString("error_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds size dots, each 8 dp square, to llIndicate and to indicates; every dot but the last
	 * gets a right margin of 20 raw pixels.
	 */
	protected void setIndicateView(int size) {
		for (int i = 0; i < size; i++) {
			ImageView ivIndicate = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DeviceUtil.dp2px(8), DeviceUtil.dp2px(8));
			if (i != size - 1) {
				params.rightMargin = 20;
			}

			ivIndicate.setLayoutParams(params);
			ivIndicate.setBackgroundResource(R.drawable.indicator_dot_n);
			indicates.add(ivIndicate);
			llIndicate.addView(ivIndicate);
		}
	}
	
	private void setIndicateBack(int index) {
		// Turns a pager position into a dot index: position 1 lights dot 0 and position bannerSize
		// lights the last dot. onPageSelected only passes positions from 1 to bannerSize.
		int selected = index - 1;
		for (int i = 0; i < indicates.size(); i++) {
			if (selected == i) {
				indicates.get(i).setBackgroundResource(
						R.drawable.indicator_dot_p);
			} else {
				indicates.get(i)
						.setBackgroundResource(R.drawable.indicator_dot_n);
			}
		}
	}

}
