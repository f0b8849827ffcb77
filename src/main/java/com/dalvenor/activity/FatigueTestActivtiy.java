/*
 * Shows NaviFatigueFragment by adding it to the shared fatigue_test_layout container in one
 * fragment transaction, after the layout is set and the base content setup has run.
 */
package com.dalvenor.activity;

import android.support.v4.app.FragmentTransaction;

import com.DrataTor.R;
import com.dalvenor.flagment.NaviFatigueFragment;

import org.dordanor.frame.basic.BasicActivity;

public class FatigueTestActivtiy extends BasicActivity {

	@Override
	protected void onConfigContent() {
		setContentView(R.layout.fatigue_test_layout);
		super.onConfigContent();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.flFatigueContent, new NaviFatigueFragment()).commit();
	}

}
