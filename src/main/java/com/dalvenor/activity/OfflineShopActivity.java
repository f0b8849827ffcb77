/*
 * Lists offline experience shops from a JSON array passed in as a string intent extra, with no
 * network request of its own. getDatas turns each array element's img, name and addr into an
 * OfflineShopType for the adapter.
 */
package com.dalvenor.activity;

import android.text.TextUtils;

import com.DrataTor.R;
import com.dalvenor.adapter.OfflineShopAdapter;
import com.dalvenor.type.OfflineShopType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.view.XListView;

public class OfflineShopActivity extends BasicTitleActivity {
	public static final String KEY_OFFLINE = "offline";
	private XListView xlvShops;
	private OfflineShopAdapter adapter;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.shop_offline_layout);
		super.onConfigNaviBar();
		setNaviTitle("线下体验店");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		xlvShops = (XListView) findViewById(R.id.xlvShopList);
		// Both pull directions are off because the whole list arrives with the intent.
		xlvShops.setPullLoadEnable(false);
		xlvShops.setPullRefreshEnable(false);
		adapter = new OfflineShopAdapter(this, getDatas(), BasicApplication
				.getInstance().getBitmapLoader());
		xlvShops.setAdapter(adapter);
	}

	/**
	 * Returns null, not an empty list, when the extra is missing or empty or the JSON fails to
	 * parse; the adapter receives that null directly.
	 */
	private List<OfflineShopType> getDatas() {
		try {
			String result = getIntent().getStringExtra(KEY_OFFLINE);
			LogUtil.e(true, "", "shop result = " + result);
			if (!TextUtils.isEmpty(result)) {
				List<OfflineShopType> list = new ArrayList<OfflineShopType>();
				JSONArray array = new JSONArray(result);
				LogUtil.e(true, "", "shop array = " + array);
				JSONObject json;
				OfflineShopType ost;
				for (int i = 0; i < array.length(); i++) {
					json = array.optJSONObject(i);
					ost = new OfflineShopType();
					ost.setLogo(json.optString("img"));
					ost.setName(json.optString("name"));
					ost.setAddr(json.optString("addr"));
					list.add(ost);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
