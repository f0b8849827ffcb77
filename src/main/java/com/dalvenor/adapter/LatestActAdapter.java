/*
 * Lists LatestType entries in two forms sharing one row layout. Type 1 is a coupon shown as a
 * single image, and any other type is an activity with logo, title and description. The unused
 * form is hidden with GONE on each bind, so a recycled row never shows both. Tapping either form
 * opens the entry's URL in the web view screen through the activity's URI routing, and coupons
 * first require a stored user phone.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.activity.LatestActivityActivity;
import com.dalvenor.activity.WebViewActivity;
import com.dalvenor.type.LatestType;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;

public class LatestActAdapter extends BasicListAdapter<LatestType> {

	private Context context;
	private BitmapLoader loader;
	private LatestActivityActivity activity;

	public LatestActAdapter(Context context, BitmapLoader loader,
			LatestActivityActivity activity) {
		super(context);
		this.context = context;
		this.loader = loader;
		this.activity = activity;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.latest_activity_item, null);
		ViewHolder holder = new ViewHolder();
		holder.rlActivity = (RelativeLayout) view
				.findViewById(R.id.rlLatestActivity);
		holder.rlCoupon = (RelativeLayout) view
				.findViewById(R.id.rlLatestCoupon);
		holder.ivCoupon = (ImageView) view.findViewById(R.id.ivLatestBack);
		holder.ivLogo = (ImageView) view.findViewById(R.id.ivLatestLogo);
		holder.tvName = (TextView) view.findViewById(R.id.tvLatestName);
		holder.tvDesc = (TextView) view.findViewById(R.id.tvLatestDesc);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		LatestType lt = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (lt.getType() == 1) {
			holder.rlCoupon.setVisibility(View.VISIBLE);
			holder.rlActivity.setVisibility(View.GONE);
			// For both forms, getContent supplies the image URL given to the loader.
			loader.display(holder.ivCoupon, lt.getContent());
			holder.rlCoupon.setOnClickListener(new ClickEvent(position));
		} else {
			holder.rlCoupon.setVisibility(View.GONE);
			holder.rlActivity.setVisibility(View.VISIBLE);
			loader.display(holder.ivLogo, lt.getContent());
			holder.tvName.setText(lt.getTitle());
			holder.tvDesc.setText(lt.getDes());
			holder.rlActivity.setOnClickListener(new ClickEvent(position));
		}
	}

	private class ViewHolder {
		private RelativeLayout rlCoupon;
		private RelativeLayout rlActivity;
		private ImageView ivCoupon;
		private ImageView ivLogo;
		private TextView tvName;
		private TextView tvDesc;
	}

	private class ClickEvent implements View.OnClickListener {

		private int position;

		public ClickEvent(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The item is read again at click time from the position stored at bind.
			LatestType lt = getItem(position);
			LogUtil.e(true, "", "position = = " + position);
			// Coupon taps need a non-empty USER_PHONE setting, or the user gets a 请登录 toast and
			// nothing opens. Activity entries open without that check.
			if (lt.getType() == 1
					&& TextUtils.isEmpty(GuardApplication
							.getSettings(activity).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(activity, "请登录");
				return;
			}
			// Title and URL are stored under WebViewActivity's own key constants, the same names
			// it reads its extras by.
			Bundle bundle = new Bundle();
			bundle.putString(WebViewActivity.KEY_TITLE, lt.getTitle());
			bundle.putString(WebViewActivity.KEY_URL, lt.getUrl());
			activity.startActivityByUri("mod://guard_page_webView", bundle);
		}
	};
}
