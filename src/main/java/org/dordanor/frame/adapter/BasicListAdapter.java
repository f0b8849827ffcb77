/*
 * Base list adapter over a List; subclasses only create and refresh item views. getView creates a
 * view only when the ListView has none to recycle, and refreshes the view every time.
 */
package org.dordanor.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类，子类只需创建和刷新item视图
 *
 */
public abstract class BasicListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;

	public BasicListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	/**
	 * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
	 */
	public BasicListAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * Swaps in the whole list and redraws at once.
	 */
	public void setData(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Changes the list without notifying the view, so callers call notifyDataSetChanged afterwards
	 * to show the removal.
	 */
	public void remove(T item) {
		datas.remove(item);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 没有可复用的视图时新建
		if (convertView == null) {
			convertView = createConvertView(position, parent);
		}
		// Runs for new and recycled views alike, so freshConvertView must set every part of the
		// view, since a recycled view still shows its previous item.
		freshConvertView(position, convertView, parent);
		return convertView;
	}

	protected abstract View createConvertView(int position, ViewGroup parent);

	protected abstract void freshConvertView(int position, View convertView, ViewGroup parent);
}
