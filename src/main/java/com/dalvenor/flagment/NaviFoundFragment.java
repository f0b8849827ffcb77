/*
 * A navigation fragment whose layout holds two text entries; once the base class configures
 * content, both entries use this fragment as click listener, and each click opens a screen by URI.
 */
package com.dalvenor.flagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicTitleSelfFragment;

public class NaviFoundFragment extends BasicTitleSelfFragment implements View.OnClickListener {
	private TextView tvLatest, tvOnline;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied here.
		return View.inflate(getActivity(), R.layout.navi_found_layout, null);
	}

	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		setNaviTitle("M护眼卫士");
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		// Lookups search the activity's view tree, so they depend on this layout already being
		// attached there when onConfigContent runs.
		tvLatest = (TextView) getActivity().findViewById(R.id.tvFoundLatest);
		tvOnline = (TextView) getActivity().findViewById(R.id.tvFoundOnline);
		tvLatest.setOnClickListener(this);
		tvOnline.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall to the default case and do nothing.
		switch (v.getId()) {
		case R.id.tvFoundLatest:
			startActivityByUri("mod://guard_page_latestActivity");
			break;
		case R.id.tvFoundOnline:
			startActivityByUri("mod://guard_page_optometryOnline");
			break;
		default:
			break;
		}
	}
}
