/*
 * Shows two pages, frame and lens, in a swipeable pager under a two-button tab bar, and keeps the
 * two in step both ways. Checking a tab moves the pager and switches which of two underline views
 * is visible. Swiping the pager switches the same views and checks the matching button. The
 * fragment list order must match the page constants, because those constants are used as pager
 * positions.
 */
package com.dalvenor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.DrataTor.R;
import com.dalvenor.adapter.GlassSelectAdapter;
import com.dalvenor.flagment.GlassFrameFragment;
import com.dalvenor.flagment.GlassLensFragment;

import java.util.ArrayList;
import java.util.List;

import org.dordanor.frame.basic.BasicTitleActivity;

public class GlassSelectActivity extends BasicTitleActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private RadioGroup rgTabs;
	private ViewPager vpContent;
	private View vwFrame, vwLens;

	/**
	 * Pager pages: position 0 is the frame fragment and position 1 the lens fragment, matching
	 * PAGE_FRAME and PAGE_LENS.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private final static int PAGE_FRAME = 0;
	private final static int PAGE_LENS = 1;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.glass_select_layout);
		super.onConfigNaviBar();
		setNaviTitle("帮你选眼镜");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();

		fragments.add(new GlassFrameFragment());
		fragments.add(new GlassLensFragment());

		rgTabs = (RadioGroup) findViewById(R.id.rgGlassTabs); 
		vwFrame = findViewById(R.id.vwLineFrame);
		vwLens = findViewById(R.id.vwLineLens);
		vpContent = (ViewPager) findViewById(R.id.vpPages);
		
		rgTabs.setOnCheckedChangeListener(GlassSelectActivity.this);
		
		vpContent.setAdapter(new GlassSelectAdapter(getSupportFragmentManager(), fragments));
		vpContent.setCurrentItem(PAGE_FRAME);
		// Registered after the initial setCurrentItem, so that first selection does not pass
		// through onPageSelected.
		vpContent.setOnPageChangeListener(GlassSelectActivity.this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, such as -1 when the group is cleared, leaves the views and the
		// page unchanged.
		switch (checkedId) {
			case R.id.rbGlassFrame:
				vwFrame.setVisibility(View.VISIBLE);
				vwLens.setVisibility(View.INVISIBLE);
				vpContent.setCurrentItem(PAGE_FRAME);
				break;
			case R.id.rbGlassLens:
				vwFrame.setVisibility(View.INVISIBLE);
				vwLens.setVisibility(View.VISIBLE);
				vpContent.setCurrentItem(PAGE_LENS);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 is treated as the lens page. Checking the radio button below
		// fires onCheckedChanged, which sets the same page again and repeats the same visibility
		// change.
		if (position == PAGE_FRAME) {
			vwFrame.setVisibility(View.VISIBLE);
			vwLens.setVisibility(View.INVISIBLE);
			((RadioButton)findViewById(R.id.rbGlassFrame)).setChecked(true);
		} else {
			vwFrame.setVisibility(View.INVISIBLE);
			vwLens.setVisibility(View.VISIBLE);
			((RadioButton)findViewById(R.id.rbGlassLens)).setChecked(true);
		}
	}
}
