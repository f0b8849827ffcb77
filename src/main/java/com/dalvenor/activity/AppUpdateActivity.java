/*
 * Shows an update prompt whose text comes from the "content" extra. The submit button passes the
 * "link" extra to AboutUsActivity.downloadUpdate, and the cancel button closes the screen.
 */
package com.dalvenor.activity;

import android.view.View;
import android.widget.TextView;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicActivity;

/** 
 * @Description: 版本更新提示(对话框样式), 确定后下载并安装更新包
 */
public class AppUpdateActivity extends BasicActivity implements
		View.OnClickListener {

	private TextView tvContent;

	@Override
	protected void onConfigNaviBar() {
		// The layout is set before the base step runs, so it is already in place when
		// super.onConfigNaviBar works on the screen.
		setContentView(R.layout.app_update_layout);
		super.onConfigNaviBar();
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		tvContent = (TextView) findViewById(R.id.tvUpdateContent);
		tvContent.setText(getIntent().getStringExtra("content"));
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			AboutUsActivity.downloadUpdate(this, getIntent().getStringExtra("link"));
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}
}
