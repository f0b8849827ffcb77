/*
 * Lists VideoType entries as rows of labelled time, frame and lens text with a thumbnail loaded
 * from the item's image URL.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.type.VideoType;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.core.BitmapLoader;

public class MyVideoAdapter extends BasicListAdapter<VideoType> {

	private Context context;
	private BitmapLoader loader;

	public MyVideoAdapter(Context context, BitmapLoader loader) {
		super(context);
		this.context = context;
		this.loader = loader;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.my_video_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tvTime = (TextView) view.findViewById(R.id.tvItemTime);
		holder.tvFrame = (TextView) view.findViewById(R.id.tvItemFrame);
		holder.tvLens = (TextView) view.findViewById(R.id.tvItemLens);
		holder.ivLogo = (ImageView) view.findViewById(R.id.ivVideoLogo);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		VideoType vt = getItem(position);
		holder.tvTime.setText("时间: " + vt.getTime());
		holder.tvFrame.setText("镜架: " + vt.getFrame());
		holder.tvLens.setText("镜片: " + vt.getLens());
		loader.display(holder.ivLogo, vt.getImg());
		// The video URL is kept on the thumbnail's tag because the row view's own tag already
		// holds the ViewHolder. It is rewritten on every bind, so a recycled row never keeps an
		// earlier item's URL.
		holder.ivLogo.setTag(vt.getUrl());
	}

	private class ViewHolder {
		TextView tvTime;
		TextView tvFrame;
		TextView tvLens;
		ImageView ivLogo;
	}
}
