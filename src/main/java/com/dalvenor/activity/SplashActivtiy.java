/*
 * Shows the splash layout for three seconds, then opens the home tab by URI and finishes so Back
 * cannot return here. Back during the wait goes to GeneralUtil.appExitByBackKey instead of the
 * default handling.
 */
package com.dalvenor.activity;

import android.os.Handler;
import android.view.KeyEvent;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.utils.GeneralUtil;

/** 
 * @Description: 闪屏页
 */
public class SplashActivtiy extends BasicActivity {

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		setContentView(R.layout.splash_navi_layout);
		skipDelay(3000);
	}

	/**
	 * 延时
	 * */
	private void skipDelay(long delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivityByUri("mod://guard_page_homeTab");
				finish();
			}
		}, delay);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GeneralUtil.appExitByBackKey(getActivity());
			// Returning true marks Back as handled, so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
