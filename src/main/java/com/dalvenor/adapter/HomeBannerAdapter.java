package com.dalvenor.adapter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalvenor.activity.WebViewActivity;
import com.dalvenor.type.BannerType;

import java.util.List;

import org.dordanor.frame.basic.AppContext;

/**
 * 首页轮播图, 每页是轮播图的内容view, 点击打开其页面
 * 
 */
public class HomeBannerAdapter extends PagerAdapter {

	private AppContext context;
	private List<BannerType> datas;

	public HomeBannerAdapter(AppContext context, List<BannerType> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so the match is by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The banner supplies its own view, and destroyItem removes that same view from the
		// container.
		View view = datas.get(position).getContent();
		view.setOnClickListener(new ClickEvent(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private class ClickEvent implements View.OnClickListener {

		private int position;

		public ClickEvent(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Reads the banner when the tap happens, so a list that was changed in place shows its
			// current entry at this position.
			BannerType bt = datas.get(position);
			Bundle bundle = new Bundle();
			bundle.putString(WebViewActivity.KEY_TITLE, bt.getTitle());
			bundle.putString(WebViewActivity.KEY_URL, bt.getUrl());
			context.startActivityByUri("mod://guard_page_webView", bundle);
		}
	}
}
