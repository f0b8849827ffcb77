/*
 * Home screen material that holds the tab bar description through a getter and setter.
 */
package org.dordanor.frame.type;

/**
 * Home场景素材
 *
 */
public class HomeMaterial implements BasicType {

	private TabBarMaterial tabBar;

	public TabBarMaterial getTabBar() {
		return tabBar;
	}

	public void setTabBar(TabBarMaterial tabBar) {
		this.tabBar = tabBar;
	}

}
