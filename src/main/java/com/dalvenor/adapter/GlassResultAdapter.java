/*
 * Shows a list of image URL strings, one ImageView per row, each loaded through the shared
 * BitmapLoader.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DrataTor.R;

import java.util.List;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.core.BitmapLoader;

/**
 * 验光结果Adapter
 * 
 */
public class GlassResultAdapter extends BasicListAdapter<String> {

	private Context context;
	private BitmapLoader loader;

	public GlassResultAdapter(Context context, List<String> datas,
			BitmapLoader loader) {
		super(context, datas);
		this.context = context;
		this.loader = loader;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.glass_result_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ivResult = (ImageView) view.findViewById(R.id.ivResultContent);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String url = getItem(position);
		// A URL ending in a dot has every localhost occurrence replaced by a fixed host and jpg
		// appended, so a value ending in /a. ends in /a.jpg. Other URLs load unchanged.
		if (url.endsWith(".")) {
			url = url.replace("localhost", "203.0.113.47").concat("jpg");
		}
		loader.display(holder.ivResult, url);
	}

	private class ViewHolder {
		ImageView ivResult;
	}
}
