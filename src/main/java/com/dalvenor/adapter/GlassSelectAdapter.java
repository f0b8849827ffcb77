/*
 * Serves a list of fragments built by the caller as ViewPager pages, one page per list entry in
 * list order.
 */
package com.dalvenor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 帮你选眼镜: 镜架、镜片两页
 * 
 */
public class GlassSelectAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public GlassSelectAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it does not yet hold a fragment for
		// it.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
