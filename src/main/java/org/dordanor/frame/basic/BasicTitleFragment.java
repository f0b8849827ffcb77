/*
 * Gives a fragment its host activity's navigation bar: onAttach keeps the activity only when it
 * implements NavigationBar.INavigationBar, and getNaviBar forwards to it.
 */
package org.dordanor.frame.basic;

import android.app.Activity;

import org.dordanor.frame.view.NavigationBar;

public class BasicTitleFragment extends BasicFragment {

    private NavigationBar.INavigationBar naviBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationBar.INavigationBar) {
            naviBar = (NavigationBar.INavigationBar) activity;
        }
    }

    public NavigationBar getNaviBar() {
        return this.naviBar.getNaviBar();
    }
}
