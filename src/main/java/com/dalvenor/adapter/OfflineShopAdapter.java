/*
 * Lists offline shops, each row with a logo from the shared BitmapLoader and name and address text
 * built from format string resources.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.type.OfflineShopType;

import java.util.List;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.core.BitmapLoader;

/**
 * 线下店铺
 * 
 */
public class OfflineShopAdapter extends BasicListAdapter<OfflineShopType> {

	private Context context;
	private BitmapLoader loader;

	public OfflineShopAdapter(Context context, List<OfflineShopType> datas,
			BitmapLoader loader) {
		super(context, datas);
		this.context = context;
		this.loader = loader;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.shop_offline_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ivLogo = (ImageView) view.findViewById(R.id.ivShopLogo);
		holder.tvName = (TextView) view.findViewById(R.id.tvShopName);
		holder.tvAddr = (TextView) view.findViewById(R.id.tvShopAddr);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		OfflineShopType ost = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// shop_name and shop_addr are format strings that take the value as their argument, so the
		// label wording lives in resources.
		holder.tvName.setText(context.getString(R.string.shop_name,
				ost.getName()));
		holder.tvAddr.setText(context.getString(R.string.shop_addr,
				ost.getAddr()));
		loader.display(holder.ivLogo, ost.getLogo());
		// The logo is made visible on every bind, whatever visibility the layout gives it.
		holder.ivLogo.setVisibility(View.VISIBLE);
	}

	private class ViewHolder {
		ImageView ivLogo;
		TextView tvName;
		TextView tvAddr;
	}
}
