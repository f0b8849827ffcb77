/*
 * Displays one image, loaded through the shared BitmapLoader from the URL passed in the KEY_URL
 * intent extra.
 */
package com.dalvenor.activity;

import android.widget.ImageView;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.basic.BasicApplication;

public class OptometryDetailActivity extends BasicActivity {
	/**
	 * Intent extra key the caller fills with the image URL.
	 */
	public static final String KEY_URL = "url";
	private ImageView ivDetail;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.optometry_detail_layout);
		super.onConfigNaviBar();
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		ivDetail = (ImageView) findViewById(R.id.ivDetailOpto);
		BasicApplication.getInstance().getBitmapLoader()
				.display(ivDetail, getIntent().getStringExtra(KEY_URL));
	}
}
