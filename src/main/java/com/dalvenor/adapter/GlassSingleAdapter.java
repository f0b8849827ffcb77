/*
 * Shows a fixed array of strings as plain text rows, one TextView per row.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DrataTor.R;

import java.util.Arrays;

import org.dordanor.frame.adapter.BasicListAdapter;

/**
 * 单人情况
 * 
 */
public class GlassSingleAdapter extends BasicListAdapter<String> {

	private Context context;

	public GlassSingleAdapter(Context context, String[] datas) {
		// Arrays.asList yields a fixed-size list backed by the array, so the list can't grow or
		// shrink.
		super(context, Arrays.asList(datas));
		this.context = context;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.glass_single_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tvContent = (TextView) view.findViewById(R.id.tvSpinnerContent);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.tvContent.setText(getItem(position));
		// Clears any compound drawables the layout puts on the text, so each row shows only the
		// string.
		holder.tvContent.setCompoundDrawables(null, null, null, null);
	}

	private class ViewHolder {
		TextView tvContent;
	}
}
