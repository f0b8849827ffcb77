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

	private XListView xlvShops;
	private OptometryOrderAdapter adapter;
	private BitmapLoader loader;
	private List<OptoOrderType> oots, totals;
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
		xlvShops = (XListView) findViewById(R.id.xlvOptometryList);
		rlEmpty = (RelativeLayout) findViewById(R.id.rlOrderEmpty);

		adapter = new OptometryOrderAdapter(getActivity(), loader);
		oots = new ArrayList<OptoOrderType>();
		totals = new ArrayList<OptoOrderType>();
		xlvShops.setAdapter(adapter);
		xlvShops.setPullLoadEnable(true);
		xlvShops.setPullRefreshEnable(true);
		xlvShops.setDirectLoading(false);
		xlvShops.setOnItemClickListener(this);
		xlvShops.setXListViewListener(this);
		rlEmpty.setVisibility(View.GONE);
		
		loadData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putString("url", view.findViewById(R.id.ivShopLogo).getTag()
				.toString());
		startActivityByUri("mod://guard_page_optometryDetail", bundle);
	}

	// 加载验光单列表
	private void loadData(int page) {
		AjaxParams params = new AjaxParams();
		params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE.getValue());
		params.put("page", page + "");
		getFinalHttp().post(BasicHttpUrls.OPTOMETRY_ORDER, params,
				new OrderClick(page));
	}

	private class OrderClick extends AjaxCallBack<String> {

		private int tempPage = 0;

		public OrderClick(int tempPage) {
			this.tempPage = tempPage;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
			xlvShops.stopRefresh();
			xlvShops.stopLoadMore();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			xlvShops.stopRefresh();
			xlvShops.stopLoadMore();
			try {
				JSONObject json = new JSONObject(t);
				String status = json.optString("error_code");
				if ("0".equals(status)) {
					oots.clear();
					JSONArray array = json.optJSONArray("list");
					if (null != array && array.length() > 0) {
						rlEmpty.setVisibility(View.GONE);
						for (int i = 0; i < array.length(); i++) {
							OptoOrderType oot = new OptoOrderType();
							JSONObject jo = array.getJSONObject(i);
							oot.setAddr(jo.optString("addr"));
							oot.setLogo(jo.optString("logourl"));
							oot.setTime(jo.optString("time"));
							oot.setUrl(jo.optString("url"));
							oots.add(oot);
						}
						totals.addAll(oots);
						adapter.setData(totals);
						if (tempPage == 0) {
							xlvShops.stopRefresh();
						} else {
							xlvShops.stopLoadMore();
						}
						if (!oots.isEmpty() && oots.size() >= 10) {
							xlvShops.setPullLoadEnable(true);
						} else {
							xlvShops.setPullLoadEnable(false);
						}
						page = tempPage;
						adapter.notifyDataSetChanged();
					} else {
						xlvShops.setPullLoadEnable(false);
						rlEmpty.setVisibility(totals.isEmpty() ? View.VISIBLE : View.GONE);
					}
				} else {
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
					xlvShops.setPullLoadEnable(false);
				}
			} catch (Exception e) {
			}
		}
	}

	/** ------Refresh and LoadMore-------- */

	private int page = 0;

	@Override
	public void onRefresh() {
		totals.clear();
		loadData(0);
	}

	@Override
	public void onLoadMore() {
		loadData(page + 1);
	}
}
