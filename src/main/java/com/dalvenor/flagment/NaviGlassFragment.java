/*
 * Shows the glasses menu and, as soon as the fragment attaches, fetches the addresses its entries
 * open. glassDetail copies teamURL, traditionURL and list from the reply into team, tradition and
 * shop, and onClick passes those strings to the web view and offline shop pages. A tap that comes
 * before the reply, or after a failed request, passes null for these values.
 */
package com.dalvenor.flagment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.config.BasicHttpUrls;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.utils.LogUtil;

public class NaviGlassFragment extends BasicTitleSelfFragment implements View.OnClickListener {
	private TextView tvProfits, tvSelect, tvPro, tvOffline;
	/**
	 * optString yields an empty string for a missing key, so once a reply has been parsed these
	 * fields are never null, though they may be empty.
	 */
	private String team, tradition, shop;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Sent from onAttach, so the reply can arrive while the layout is still being built.
		getFinalHttp().post(BasicHttpUrls.GLASS_DETAIL, glassDetail);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.navi_glass_layout, null);
	}

	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		setNaviTitle("M护眼卫士");
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		tvProfits = (TextView) getActivity().findViewById(R.id.tvGlassProfits);
		tvSelect = (TextView) getActivity().findViewById(R.id.tvGlassSelect);
		tvPro = (TextView) getActivity().findViewById(R.id.tvGlassPro);
		tvOffline = (TextView) getActivity().findViewById(R.id.tvGlassOffine);
		tvProfits.setOnClickListener(this);
		tvSelect.setOnClickListener(this);
		tvPro.setOnClickListener(this);
		tvOffline.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGlassProfits:
			Bundle profits = new Bundle();
			profits.putString("title", "迷失在暴利中的传统眼镜");
			profits.putString("url", tradition);
			startActivityByUri("mod://guard_page_webView", profits);
			break;
		case R.id.tvGlassSelect:
			startActivityByUri("mod://guard_page_glassSelect");
			break;
		case R.id.tvGlassPro:
			Bundle teamBundle = new Bundle();
			teamBundle.putString("title", "专业的设备和团队");
			teamBundle.putString("url", this.team);
			startActivityByUri("mod://guard_page_webView", teamBundle);
			break;
		case R.id.tvGlassOffine:
			Bundle offline = new Bundle();
			LogUtil.e(true, "", "shop shop = " + shop);
			offline.putString("offline", shop);
			startActivityByUri("mod://guard_page_offlineShop", offline);
			break;
		default:
			break;
		}
	}

	private AjaxCallBack<String> glassDetail = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}

		@Override
		public void onSuccess(String t) {
			LogUtil.e(true, "", "【URL】json = " + t);
			try {
				JSONObject json = new JSONObject(t);
				team = json.optString("teamURL");
				tradition = json.optString("traditionURL");
				// list is kept as raw text rather than parsed, and is handed unchanged to the
				// offline shop page under the key offline.
				shop = json.optString("list");
			} catch (Exception e) {
			}
		}
	};
}
