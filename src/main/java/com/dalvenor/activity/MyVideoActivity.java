/*
 * Shows the user's videos in a paged pull-to-refresh list, fetched by posting the stored phone
 * number and a page index to MY_VIDEO. Each request carries its page number into an InviteContent
 * callback, which parses the returned list, appends it to the running totals and hands totals to
 * the adapter. The page field advances only when a response succeeds, so a load-more after a
 * failure asks for the same page again. Tapping a row opens the player with the URL kept as the
 * tag of that row's ivVideoLogo view.
 */
package com.dalvenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.adapter.MyVideoAdapter;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.type.VideoType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;
import org.dordanor.frame.view.XListView;

public class MyVideoActivity extends BasicTitleActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView xlvVideo;
	/**
	 * Index of the last page that loaded successfully; onLoadMore requests page + 1.
	 */
	private int page = 0;
	private MyVideoAdapter adapter;
	private BitmapLoader loader;
	/**
	 * pageVideos holds only the latest response; totals accumulates every page since the last
	 * refresh and is the list the adapter shows.
	 */
	private List<VideoType> pageVideos, totals;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.invite_list_layout);
		super.onConfigNaviBar();
		setNaviTitle("我的制镜视频");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		xlvVideo = (XListView) findViewById(R.id.xlvInviteContent);
		pageVideos = new ArrayList<>();
		totals = new ArrayList<>();
		loader = BasicApplication.getInstance().getBitmapLoader();
		adapter = new MyVideoAdapter(this, loader);
		xlvVideo.setAdapter(adapter);
		xlvVideo.setOnItemClickListener(this);
		xlvVideo.setPullLoadEnable(true);
		xlvVideo.setPullRefreshEnable(true);
		xlvVideo.setDirectLoading(false);
		xlvVideo.setXListViewListener(this);
		setLoadingView();
		loadData(0);
	}

	/**
	 * The parameter shadows the page field, so the field is untouched here; the callback copies
	 * the requested page into it only on success.
	 */
	private void loadData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("phone",
				GuardApplication.getSettings(getActivity()).USER_PHONE
						.getValue());
		params.put("page", page + "");
		LogUtil.e(true, "", "优惠券----params = " + params);
		getFinalHttp().post(BasicHttpUrls.MY_VIDEO, params,
				new InviteContent(page));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("url",
				view.findViewById(R.id.ivVideoLogo).getTag().toString());
		startActivityByUri("mod://guard_page_playVideo", bundle); // 代理跳转
	}

	private class InviteContent extends AjaxCallBack<String> {
		/**
		 * Page this request asked for; it decides which XListView indicator to stop and becomes
		 * the activity's page on success.
		 */
		private int tempPage = 0;

		public InviteContent(int page) {
			this.tempPage = page;
		}

		@Override
		public void onFailure(Throwable error, int errorNo, String strMsg) {
			hideLoadingView();
			xlvVideo.stopRefresh();
			xlvVideo.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			try {
				JSONObject json = new JSONObject(t);
				if ("0".equals(json.optString("error_code"))) {
					pageVideos.clear();
					JSONArray array = json.optJSONArray("list");
					JSONObject jo;
					VideoType vt;
					for (int i = 0; i < array.length(); i++) {
						jo = array.optJSONObject(i);
						vt = new VideoType();
						vt.setTime(jo.optString("time"));
						vt.setFrame(jo.optString("bracket"));
						vt.setLens(jo.optString("len"));
						vt.setUrl(jo.optString("url"));
						vt.setImg(jo.optString("logourl"));
						pageVideos.add(vt);
					}
					totals.addAll(pageVideos);
					LogUtil.e(true, "", "优惠券----datas = " + totals.size());
					adapter.setData(totals);
					// Page 0 comes from the first load or a pull-down refresh, any other page from
					// pull-up loading.
					if (tempPage == 0) {
						xlvVideo.stopRefresh();
					} else {
						xlvVideo.stopLoadMore();
					}
					// A page of fewer than 10 items is treated as the last one and turns pull-up
					// loading off; for example 7 items disables it, 10 keeps it on.
					if (pageVideos.isEmpty() || pageVideos.size() < 10) {
						xlvVideo.setPullLoadEnable(false);
					} else {
						xlvVideo.setPullLoadEnable(true);
					}
					page = tempPage;
					adapter.notifyDataSetChanged();
				} else {
					xlvVideo.stopRefresh();
					xlvVideo.stopLoadMore();
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onRefresh() {
		// Clearing here keeps page 0 from being appended after the rows already shown.
		totals.clear();
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		loadData(page + 1);
	}
}
