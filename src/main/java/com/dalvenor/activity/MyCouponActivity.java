/*
 * Lists the signed-in user's coupons page by page in a pull-to-refresh list. Each request posts
 * the stored phone number, type "0" and a page number. Its callback appends that page's coupons to
 * an accumulated list and records the page that loaded. If no phone is stored, no request is sent:
 * a login prompt is shown and the loading indicators are stopped.
 */
package com.dalvenor.activity;

import android.text.TextUtils;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.adapter.MyCouponAdapter;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.type.CouponType;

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

public class MyCouponActivity extends BasicTitleActivity implements
		XListView.IXListViewListener {
	private XListView xlvCoupon;
	private MyCouponAdapter adapter;
	private BitmapLoader loader;
	private List<CouponType> pageCoupons;
	private List<CouponType> totals;
	private int page = 0;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.my_coupon_layout);
		super.onConfigNaviBar();
		setNaviTitle("我的优惠券");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		loader = BasicApplication.getInstance().getBitmapLoader();
		xlvCoupon = (XListView) findViewById(R.id.xlvCouponList);
		pageCoupons = new ArrayList<CouponType>();
		totals = new ArrayList<CouponType>();
		adapter = new MyCouponAdapter(getActivity(), loader);
		xlvCoupon.setAdapter(adapter);
		xlvCoupon.setPullLoadEnable(true);
		xlvCoupon.setPullRefreshEnable(true);
		xlvCoupon.setDirectLoading(false);
		xlvCoupon.setXListViewListener(this);
		setLoadingView();
		loadData(0);
	}

	private void loadData(int page) {
		// The phone number comes from the app settings; an empty value means the user is not
		// signed in.
		String phone = GuardApplication.getSettings(getActivity()).USER_PHONE
				.getValue();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.ToastShort(getActivity(), "需登录后才能操作");
			hideLoadingView();
			xlvCoupon.stopRefresh();
			xlvCoupon.stopLoadMore();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			params.put("type", "0");
			params.put("page", String.valueOf(page));
			LogUtil.e(true, "", "优惠券----params = " + params);
			getFinalHttp().post(BasicHttpUrls.MY_COUPON, params,
					new CouponBack(page));
		}
	}

	/**
	 * Carries the page it asked for, so responses for page 0 and for later pages are handled
	 * differently.
	 */
	private class CouponBack extends AjaxCallBack<String> {
		private int temPage = 0;

		public CouponBack(int page) {
			temPage = page;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
			xlvCoupon.stopRefresh();
			xlvCoupon.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			xlvCoupon.stopRefresh();
			xlvCoupon.stopLoadMore();
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				if ("0".equals(code)) {
					// pageCoupons holds only this response's items, while totals keeps every page
					// loaded since the last refresh.
					pageCoupons.clear();
					JSONArray array = json.optJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						CouponType ct = new CouponType();
						ct.setAmount(jo.optString("amount"));
						ct.setImg(jo.optString("img"));
						ct.setName(jo.optString("name"));
						ct.setTime(jo.optString("indate"));
						ct.setUsed(jo.optInt("used"));
						pageCoupons.add(ct);
					}
					totals.addAll(pageCoupons);
					LogUtil.e(true, "", "优惠券----datas = "
							+ totals.size());
					adapter.setData(totals);
					if (temPage == 0)
						xlvCoupon.stopRefresh();
					else
						xlvCoupon.stopLoadMore();
					// A page with fewer than 10 coupons is taken as the last one, so load-more is
					// switched off.
					if (pageCoupons.isEmpty() || pageCoupons.size() < 10)
						xlvCoupon.setPullLoadEnable(false);
					else
						xlvCoupon.setPullLoadEnable(true);
					// The page counter moves only on success, so a failed load-more asks for the
					// same page again.
					MyCouponActivity.this.page = temPage;
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.ToastShort(getActivity(), json.opt("error_msg")
							.toString());
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onRefresh() {
		// Previous pages are dropped before page 0 is reloaded; load-more instead asks for the
		// page after the last one that loaded.
		totals.clear();
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		loadData(page + 1);
	}

}
