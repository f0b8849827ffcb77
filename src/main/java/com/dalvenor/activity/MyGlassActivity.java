/*
 * Shows the user's contact-lens records and lets the user delete them. The list is fetched again
 * in every onResume, so a lens added on the add screen, which the navigation bar button opens,
 * appears on return. Each response replaces the adapter outright. A deletion removes the item
 * locally only after the server confirms it. Pull-to-refresh and load-more are turned off, so
 * onResume is the only place the list is reloaded.
 */
package com.dalvenor.activity;

import android.view.View;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.adapter.GlassInvisibleAdapter;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.type.GlassType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.TimeUtil;
import org.dordanor.frame.utils.ToastUtil;
import org.dordanor.frame.view.XListView;

public class MyGlassActivity extends BasicTitleActivity {
	private XListView xlvGlass;
	private GlassInvisibleAdapter adapter;
	private View.OnClickListener rightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityByUri("mod://guard_page_addGlass");
		}
	};

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.my_glass_layout);
		super.onConfigNaviBar();
		setNaviTitle("我的隐形眼镜");
		setBackView(null);
		setRightImage(R.drawable.glass_add, rightClick);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		xlvGlass = (XListView) findViewById(R.id.xlvInviteContent);
		xlvGlass.setPullLoadEnable(false);
		xlvGlass.setPullRefreshEnable(false);
	}

	/**
	 * Posts the phone number and the record id and shows a blocking dialog until a callback
	 * dismisses it.
	 */
	public void delItemById(GlassType gt) {
		AjaxParams params = new AjaxParams();
		params.put("phone",
				GuardApplication.getSettings(getActivity()).USER_PHONE
						.getValue());
		params.put("id", gt.getId());
		showLoadDialog();
		getFinalHttp().post(BasicHttpUrls.DEL_GLASS, params, new DelGlass(gt));
	}

	private class DelGlass extends AjaxCallBack<String> {
		private GlassType gt;

		public DelGlass(GlassType gt) {
			this.gt = gt;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			dismissLoadDialog();
			try {
				JSONObject json = new JSONObject(t);
				if ("0".equals(json.optString("error_code"))) {
					// The row is removed from the list only when the server answers "0"; on any
					// other code it stays and the server's message is shown.
					adapter.remove(gt);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
				}
			} catch (Exception e) {
			}
		}

	}

	private AjaxCallBack<String> glassListBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			try {
				JSONObject json = new JSONObject(t);
				if ("0".equals(json.optString("error_code"))) {
					LogUtil.e(true, "", "JSON = " + t);
					JSONArray array = json.optJSONArray("list");
					List<GlassType> datas = new ArrayList<GlassType>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.optJSONObject(i);
						GlassType gt = new GlassType();
						// Server times are in seconds
						long start = Long.parseLong(jo.optString("time")) * 1000;
						// Example: a deadline of 86400 becomes 86400000 ms before formatting. A
						// non-numeric value throws and is caught below, so the whole response is
						// dropped.
						long end = Long.parseLong(jo.optString("deadline")) * 1000;
						gt.setEnd(TimeUtil.getDateToString(end));
						gt.setId(jo.optString("id"));
						gt.setStart(TimeUtil.getDateToString(start));
						gt.setType(jo.optString("type"));
						datas.add(gt);
					}
					// Before any adapter exists, an empty result leaves the list without an
					// adapter. Once one exists, every response replaces it, so a list that becomes
					// empty is shown empty.
					if (datas.size() > 0 || adapter != null) {
						adapter = new GlassInvisibleAdapter(getActivity(),
								datas, MyGlassActivity.this);
						xlvGlass.setAdapter(adapter);
					}
				} else {
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		AjaxParams params = new AjaxParams();
		params.put("phone",
				GuardApplication.getSettings(getActivity()).USER_PHONE
						.getValue());
		setLoadingView();
		// The fetch runs on each resume, behind the loading view that the callback hides.
		getFinalHttp().post(BasicHttpUrls.MY_GLASS, params, glassListBack);
	}

}
