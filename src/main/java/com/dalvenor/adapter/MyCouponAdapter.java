/*
 * Lists CouponType entries, each with a logo, labelled amount, shop name and validity text, and a
 * status image chosen by the used code.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.type.CouponType;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.core.BitmapLoader;

public class MyCouponAdapter extends BasicListAdapter<CouponType> {

	private Context context;
	private BitmapLoader loader;

	public MyCouponAdapter(Context context, BitmapLoader loader) {
		super(context);
		this.context = context;
		this.loader = loader;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.my_coupon_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ivLogo = (ImageView) view.findViewById(R.id.ivCouponLogo);
		holder.ivStatus = (ImageView) view.findViewById(R.id.ivCouponStatus);
		holder.tvPrice = (TextView) view.findViewById(R.id.tvCouponPrice);
		holder.tvName = (TextView) view.findViewById(R.id.tvCouponName);
		holder.tvTime = (TextView) view.findViewById(R.id.tvCouponTime);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		CouponType ct = getItem(position);
		loader.display(holder.ivLogo, ct.getImg());
		// Each value is prefixed with its label by string concatenation, so a null value appears
		// as the text null.
		holder.tvPrice.setText("金额: " + ct.getAmount());
		holder.tvName.setText("店铺名称: " + ct.getName());
		holder.tvTime.setText("有效日期: " + ct.getTime());
		// Codes 0, 1 and 2 pick the not-used, used and overdue drawables. Any other code leaves
		// the image as it was, so a recycled row keeps the previous row's status image.
		switch (ct.getUsed()) {
		case 0:
			holder.ivStatus.setImageResource(R.drawable.coupon_status_notuse);
			break;
		case 1:
			holder.ivStatus.setImageResource(R.drawable.coupon_status_used);
			break;
		case 2:
			holder.ivStatus.setImageResource(R.drawable.coupon_status_overdue);
			break;
		}
	}

	private class ViewHolder {
		ImageView ivLogo;
		ImageView ivStatus;
		TextView tvPrice;
		TextView tvName;
		TextView tvTime;

	}

}
