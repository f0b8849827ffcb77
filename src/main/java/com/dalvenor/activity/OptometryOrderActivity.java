/*
 * Shows the user's optometry orders as a paged list with pull-to-refresh and pull-to-load-more.
 * onConfigContent sets up the list, adapter and empty view, then asks the server for page 0. Each
 * response goes to an OrderClick callback, which parses the rows into pageOrders, appends them to
 * totals and hands totals to the adapter. onRefresh clears totals and reloads page 0, while
 * onLoadMore asks for the page after the last one that returned rows. Tapping a row opens the
 * detail page with that row's URL.
 */
package com.dalvenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.adapter.OptometryOrderAdapter;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.type.OptoOrderType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.ToastUtil;
import org.dordanor.frame.view.XListView;

/**
 * @Description: 我的验光单
 */
public class OptometryOrderActivity extends BasicTitleActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView xlvOrders;
	private OptometryOrderAdapter adapter;
	private BitmapLoader loader;
	/**
	 * pageOrders holds only the rows of the latest response. totals holds every row loaded since
	 * the last refresh and is the list the adapter shows.
	 */
	private List<OptoOrderType> pageOrders, totals;
	private RelativeLayout rlEmpty;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.optometry_order_layout);
		super.onConfigNaviBar();
		setNaviTitle("我的验光单");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		setLoadingView();

		loader = BasicApplication.getInstance().getBitmapLoader();
		xlvOrders = (XListView) findViewById(R.id.xlvOptometryList);
		rlEmpty = (RelativeLayout) findViewById(R.id.rlOrderEmpty);

		adapter = new OptometryOrderAdapter(getActivity(), loader);
		pageOrders = new ArrayList<OptoOrderType>();
		totals = new ArrayList<OptoOrderType>();
		xlvOrders.setAdapter(adapter);
		xlvOrders.setPullLoadEnable(true);
		xlvOrders.setPullRefreshEnable(true);
		xlvOrders.setDirectLoading(false);
		xlvOrders.setOnItemClickListener(this);
		xlvOrders.setXListViewListener(this);
		rlEmpty.setVisibility(View.GONE);
		
		// The first request is page 0, and the loading view stays up until the callback hides it.
		loadData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The detail URL is read from the tag on the row's ivShopLogo view, so the adapter must
		// set that tag. A row without it throws on toString().
		bundle.putString("url", view.findViewById(R.id.ivShopLogo).getTag()
				.toString());
		startActivityByUri("mod://guard_page_optometryDetail", bundle);
	}

	// 加载验光单列表
	private void loadData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE.getValue());
		// The page number is sent as a decimal string; 0 is the first page.
		params.put("page", page + "");
		getFinalHttp().post(BasicHttpUrls.OPTOMETRY_ORDER, params,
				new OrderClick(page));
	}

	private class OrderClick extends AjaxCallBack<String> {

		/**
		 * This remembers which page the request was for, because the activity's page field changes
		 * only after a successful response with rows.
		 */
		private int tempPage = 0;

		public OrderClick(int tempPage) {
			this.tempPage = tempPage;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
			xlvOrders.stopRefresh();
			xlvOrders.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			xlvOrders.stopRefresh();
			xlvOrders.stopLoadMore();
			try {
				JSONObject json = new JSONObject(t);
				String status = json.optString("error_code");
				if ("0".equals(status)) {
					// Clearing first means only this response's rows are appended to totals.
					pageOrders.clear();
					JSONArray array = json.optJSONArray("list");
					if (null != array && array.length() > 0) {
						rlEmpty.setVisibility(View.GONE);
						for (int i = 0; i < array.length(); i++) {
							OptoOrderType order = new OptoOrderType();
							JSONObject jo = array.getJSONObject(i);
							order.setAddr(jo.optString("addr"));
							order.setLogo(jo.optString("logourl"));
							order.setTime(jo.optString("time"));
							order.setUrl(jo.optString("url"));
							pageOrders.add(order);
						}
						totals.addAll(pageOrders);
						adapter.setData(totals);
						if (tempPage == 0) {
							xlvOrders.stopRefresh();
						} else {
							xlvOrders.stopLoadMore();
						}
						// A full page of 10 or more rows keeps load-more enabled. A page of 7 rows
						// is treated as the last page and turns it off.
						if (!pageOrders.isEmpty() && pageOrders.size() >= 10) {
							xlvOrders.setPullLoadEnable(true);
						} else {
							xlvOrders.setPullLoadEnable(false);
						}
						// After pages 0 and 1 load, page is 1. If page 2 comes back empty or
						// fails, page stays 1 and the next pull asks for page 2 again.
						page = tempPage;
						adapter.notifyDataSetChanged();
					} else {
						xlvOrders.setPullLoadEnable(false);
						// The empty view appears only when nothing has loaded since the last
						// refresh. An empty later page keeps the rows already shown.
						rlEmpty.setVisibility(totals.isEmpty() ? View.VISIBLE : View.GONE);
					}
				} else {
					// A non-zero error_code shows the server's error_msg and stops further
					// load-more pulls.
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
					xlvOrders.setPullLoadEnable(false);
				}
			} catch (Exception e) {
			}
		}
	}

	/** ------Refresh and LoadMore-------- */

	private int page = 0;

	@Override
	public void onRefresh() {
		// totals is cleared before page 0 is reloaded, so the fresh rows replace the old ones
		// instead of being appended after them.
		totals.clear();
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		// page holds the last page that returned rows, so this asks for the next one.
		loadData(page + 1);
	}
}
