/*
 * Lists the people the user has invited, fetched once by posting the stored phone number to the
 * invite address. Pull-to-refresh and load-more are off, so this single request is the only load.
 * A loading view covers the list until either callback hides it.
 */
package com.dalvenor.activity;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.adapter.InviteListAdapter;
import com.dalvenor.config.BasicHttpUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;
import org.dordanor.frame.view.XListView;

public class InviteListActivity extends BasicTitleActivity {

	private XListView xlvInvite;
	private InviteListAdapter adapter;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.invite_list_layout);
		super.onConfigNaviBar();
		setNaviTitle("我的邀请");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		xlvInvite = (XListView) findViewById(R.id.xlvInviteContent);

		xlvInvite.setPullLoadEnable(false);
		xlvInvite.setPullRefreshEnable(false);

		AjaxParams params = new AjaxParams();
		params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE
				.getValue());

		setLoadingView();

		getFinalHttp().post(
				BasicHttpUrls.MY_INVITE, params,
				inviteContent);
	}

	private AjaxCallBack<String> inviteContent = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				if ("0".equals(code)) {
					LogUtil.e(true, "", "JSON = " + t);
					JSONArray array = json.optJSONArray("list");
					// Each entry is username and time joined by a comma, the form passed to
					// InviteListAdapter. For example, {"username":"a","time":"b"} gives "a,b".
					List<String> datas = new ArrayList<String>();
					// optJSONArray returns null when "list" is missing; the resulting exception is
					// caught below, so nothing is shown.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.optJSONObject(i);
						datas.add(jo.optString("username")+","+jo.optString("time"));
					}
					// An empty list sets no adapter, so the list view stays without one.
					if (datas.size() > 0) {
						adapter = new InviteListAdapter(getActivity(), datas);
						xlvInvite.setAdapter(adapter);
					}
				} else
					ToastUtil.ToastShort(getActivity(), json.optString("error_msg"));
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
		}
	};
}
