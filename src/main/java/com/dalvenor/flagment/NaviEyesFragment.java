/*
 * Chooses between the fatigue questionnaire layout and the fatigue result layout, based on the
 * stored FATIGUE_TEST flag read when the view is created. isTest is set in onCreateView and reused
 * by onConfigNaviBar when it sets the title.
 */
package com.dalvenor.flagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;

import org.dordanor.frame.basic.BasicTitleSelfFragment;

public class NaviEyesFragment extends BasicTitleSelfFragment {
	private boolean isTest = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isTest = GuardApplication.getSettings(getActivity()).FATIGUE_TEST.getValue();
		View view = null;
		if (false == isTest)
			view = View.inflate(getActivity(), R.layout.navi_fatigue_layout, null);
		else
			view = View.inflate(getActivity(), R.layout.fatigue_result_layout, null);
		return view;
	}

	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		if (isTest)
			setNaviTitle("眼睛疲劳度测试");
		else
			setNaviTitle("眼睛疲劳度测试");
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
	}
}
