/*
 * Lists GlassType entries for MyGlassActivity. Each row shows start, type and end text, plus a
 * delete view that hands the row's item to the activity's delItemById. createConvertView inflates
 * a row once and caches its views in a ViewHolder tag, and freshConvertView rebinds them on each
 * reuse.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.activity.MyGlassActivity;
import com.dalvenor.type.GlassType;

import java.util.List;

import org.dordanor.frame.adapter.BasicListAdapter;

public class GlassInvisibleAdapter extends BasicListAdapter<GlassType> {

	private Context context;
	private MyGlassActivity activity;

	public GlassInvisibleAdapter(Context context, List<GlassType> datas,
			MyGlassActivity activity) {
		super(context, datas);
		this.context = context;
		this.activity = activity;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.my_glass_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tvStart = (TextView) view.findViewById(R.id.tvItemStart);
		holder.tvType = (TextView) view.findViewById(R.id.tvItemType);
		holder.tvEnd = (TextView) view.findViewById(R.id.tvItemEnd);
		holder.tvDel = (TextView) view.findViewById(R.id.tvItemDel);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		GlassType gt = getItem(position);
		holder.tvStart.setText(gt.getStart());
		holder.tvType.setText(gt.getType());
		holder.tvEnd.setText(gt.getEnd());
		// Each bind sets a fresh listener, replacing the one a recycled row carried, so the click
		// targets this position.
		holder.tvDel.setOnClickListener(new DelGlass(position));
	}

	private class ViewHolder {
		TextView tvStart;
		TextView tvType;
		TextView tvEnd;
		TextView tvDel;
	}

	private class DelGlass implements View.OnClickListener {

		/**
		 * The position is fixed at bind time, but the item is looked up at click time. If the list
		 * changed in between, the item now at that index is the one passed.
		 */
		private int position;

		public DelGlass(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			activity.delItemById(getItem(position));
		}

	}
}
