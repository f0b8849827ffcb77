/*
 * Hosts the main tab bar: a radio group picks which of six prebuilt fragments fills the content
 * area, and the first one is shown on creation. At start it also asks the server for the latest
 * version. When that differs from the installed version, it opens the update page with the
 * server's description and link. The back key goes to the app-exit helper instead of closing the
 * activity.
 */
package com.dalvenor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.config.IntentUris;
import com.dalvenor.flagment.EyesGuardFragment;
import com.dalvenor.flagment.NaviFatigueFragment;
import com.dalvenor.flagment.NaviFoundFragment;
import com.dalvenor.flagment.NaviGlassFragment;
import com.dalvenor.flagment.NaviHomeFragment;
import com.dalvenor.flagment.NaviMineFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.utils.AppUtil;
import org.dordanor.frame.utils.GeneralUtil;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;

public class HomeTabActivtiy extends BasicActivity implements IntentUris {

	private FragmentManager fragmentManager;
	/**
	 * Built once in onCreate. The tab listener maps checked ids to positions 0 to 5, so the order
	 * of this list must not change.
	 */
	private List<Fragment> fragments;
	private RadioGroup radioGroup;
	/**
	 * Filled from the version reply; only desc and link are passed on to the update page.
	 */
	private String desc = "", link = "", version = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home_layout);
		// 检查版本更新
		getFinalHttp().post(
				BasicHttpUrls.CHECK_VERSION,
				verUpdate);

		fragments = new ArrayList<Fragment>();
		fragments.add(new NaviHomeFragment());
		fragments.add(new NaviFatigueFragment());
		fragments.add(new NaviGlassFragment());
		fragments.add(new NaviFoundFragment());
		fragments.add(new NaviMineFragment());
		fragments.add(new EyesGuardFragment());
		fragmentManager = getSupportFragmentManager();

		radioGroup = (RadioGroup) findViewById(R.id.tab_contain);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Shows fragment 0 directly, because the listener below only reacts to later check
		// changes.
		transaction.replace(R.id.content, fragments.get(0));
		transaction.commit();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				// Defaults to 0, so an unrecognised checked id, such as -1 when the group is
				// cleared, falls back to the first fragment.
				int index = 0;
				switch (checkedId) {
				case R.id.tbTabHome:
					index = 0;
					break;
				case R.id.tbTabEyes:
					// The eyes tab has two pages: once a nonzero fatigue score is stored it shows
					// fragment 5, otherwise fragment 1. For example, a score of 0 gives index 1.
					if (GuardApplication.getSettings(getActivity()).FATIGUE_SCORE
							.getValue() != 0)
						index = 5;
					else
						index = 1;
					break;
				case R.id.tbTabGlass:
					index = 2;
					break;
				case R.id.tbTabFound:
					index = 3;
					break;
				case R.id.tbTabMine:
					index = 4;
					break;
				}
				transaction.replace(R.id.content, fragments.get(index));
				transaction.commit();
			}
		});
	}

	private AjaxCallBack<String> verUpdate = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			try {
				JSONObject json = new JSONObject(t);
				LogUtil.e(true, "", "update json = " + t);
				String code = json.optString("error_code");
				if ("0".equals(code)) {
					desc = json.optString("des");
					link = json.optString("link");
					version = json.optString("version");
					String current = AppUtil.getAppVer(getActivity());
					// Compared as plain strings with equals; only an identical string skips the
					// update page.
					if (!current.equals(version)) {
						Bundle bundle = new Bundle();
						bundle.putString("content", desc);
						bundle.putString("link", link);
						startActivityByUri("mod://guard_page_appUpdate", bundle);
					}
				} else
					ToastUtil
							.ToastShort(getActivity(), json.optString("error_msg"));
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GeneralUtil.appExitByBackKey(getActivity());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
