/*
 * Shows a finish screen whose one button leads to the share page.
 */
package com.dalvenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicActivity;

public class GuardFinishActivity extends BasicActivity {

	private Button btnShare;
	private View.OnClickListener sharedClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("title", "");
			bundle.putString("desc", "");
			bundle.putString("link", "");
			bundle.putString("img", "");
			startActivityByUri("mod://guard_page_share", bundle);
			finish();
		}
	};

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.guard_finish_layout);
		super.onConfigNaviBar();
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();

		btnShare = (Button) findViewById(R.id.btnGuardFinish);

		btnShare.setOnClickListener(sharedClick);
	}
}
