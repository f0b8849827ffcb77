/*
 * Binds each OptoOrderType in the list to an inflated optometry_order_item row showing a logo, a
 * name line and a time line. createConvertView builds a row and stores a ViewHolder with its three
 * views as the row's tag, and freshConvertView reads that tag back to refill the row for a given
 * position. Because of this, any view passed to freshConvertView must have been built by
 * createConvertView.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.type.OptoOrderType;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.core.BitmapLoader;

/**
 * 验光单列表
 * 
 */
public class OptometryOrderAdapter extends BasicListAdapter<OptoOrderType> {

    private Context context;
    private BitmapLoader loader;

    public OptometryOrderAdapter(Context context, BitmapLoader loader) {
        super(context);
        this.context = context;
        this.loader = loader;
    }

    @Override
    protected View createConvertView(int position, ViewGroup parent) {
        View view = View.inflate(context, R.layout.optometry_order_item, null);
        ViewHolder holder = new ViewHolder();
        holder.ivLogo = (ImageView) view.findViewById(R.id.ivShopLogo);
        holder.tvName = (TextView) view.findViewById(R.id.tvShopName);
        // The time text is shown in the view whose id is tvShopAddr.
        holder.tvTime = (TextView) view.findViewById(R.id.tvShopAddr);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void freshConvertView(int position, View convertView, ViewGroup parent) {
        OptoOrderType order = getItem(position);
        // The cast holds only for rows whose tag was set in createConvertView.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Both lines are filled through string resources with one format argument each: the
        // order's address for the name and its time for the time.
        holder.tvName.setText(context.getString(R.string.opto_name, order.getAddr()));
        holder.tvTime.setText(context.getString(R.string.opto_time, order.getTime()));
        holder.ivLogo.setVisibility(View.VISIBLE);
        // The image view's tag is set to the order's url, while the picture itself is loaded from
        // getLogo.
        holder.ivLogo.setTag(order.getUrl());
        loader.display(holder.ivLogo, order.getLogo());
    }

    private class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvTime;
    }
}
