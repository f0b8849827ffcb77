/*
 * Shows invitees as rows of user and registration time, parsed from one comma-separated string per
 * item.
 */
package com.dalvenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DrataTor.R;

import java.util.List;

import org.dordanor.frame.adapter.BasicListAdapter;
import org.dordanor.frame.utils.LogUtil;

public class InviteListAdapter extends BasicListAdapter<String> {

	private Context context;

	public InviteListAdapter(Context context, List<String> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	protected View createConvertView(int position, ViewGroup parent) {
		View view = View.inflate(context, R.layout.invite_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.tvName = (TextView) view.findViewById(R.id.tvInviteName);
		holder.tvTime = (TextView) view.findViewById(R.id.tvInviteTime);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void freshConvertView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String content = getItem(position);
		// Every bound item is logged in full.
		LogUtil.e(true, "", "item = " + content);
		// Items are expected as name,time. For example "abc,xyz" shows 用户: abc and 注册时间: xyz;
		// anything after a second comma is not shown.
		String[] items = content.split(",");
		holder.tvName.setText("用户: " + items[0]);
		holder.tvTime.setText("注册时间: " + items[1]);
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvTime;
	}
}
