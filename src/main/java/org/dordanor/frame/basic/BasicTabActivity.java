/*
 * Home-screen base whose content step loads the home layout and registers this activity and its
 * content container with EventDispatcher. It then has MaterialReader build tab views into the tab
 * container from the tab bar of the subclass's HomeMaterial. Back pops the fragment back stack
 * while it has entries, and otherwise does the default back action.
 */
package org.dordanor.frame.basic;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.dordanor.frame.R;
import org.dordanor.frame.core.EventDispatcher;
import org.dordanor.frame.core.MaterialReader;
import org.dordanor.frame.type.HomeMaterial;

public abstract class BasicTabActivity extends BasicActivity{
	
	private LinearLayout llTab;
	
	private MaterialReader reader;
	
	private EventDispatcher dispatcher;
	
	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		setContentView(R.layout.basic_home_layout);
		llTab = (LinearLayout)findViewById(R.id.tab_contain);
		dispatcher = EventDispatcher.getInstance();
		dispatcher.setHomeSceen(this,R.id.content);
		reader = MaterialReader.getInstance(getBaseContext());
		reader.setTabContainer(llTab);
		// reader is assigned only here, so resetTab called before onConfigContent throws
		// NullPointerException.
		reader.readerTabs(setMaterial().getTabBar());
	}
	
	
	public void resetTab(){
		// Rebuilds the tabs from a fresh setMaterial call, so changes in the returned material
		// show up.
		reader.readerTabs(setMaterial().getTabBar());
	}
	
	/**
	 * Called on every tab build, both at setup and in resetTab.
	 */
	public abstract HomeMaterial setMaterial();
	
	
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
