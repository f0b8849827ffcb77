/*
 * Uses the same banner paging and tap handling as the home banners, built with the latest-activity
 * screen as its context.
 */
package com.dalvenor.adapter;

import com.dalvenor.activity.LatestActivityActivity;
import com.dalvenor.type.BannerType;

import java.util.List;

/**
 * 最新活动轮播图, 与首页轮播图相同
 * 
 */
public class LatestBannerAdapter extends HomeBannerAdapter {

	public LatestBannerAdapter(LatestActivityActivity activity,
			List<BannerType> datas) {
		super(activity, datas);
	}
}
