/*
 * Application subclass that creates one GuardSettings when the app starts and hands its base class
 * a table from short string keys to the fully qualified class names of screens and fragments.
 * registMappings builds that table, getSettings returns the shared settings object, and the static
 * getSettings(Activity) lets any activity reach it. The static helper falls back to a fresh
 * GuardSettings when the running Application is not this class. The settings object exists only
 * after onCreate has run.
 */
package com.dalvenor;

import android.app.Activity;

import com.dalvenor.activity.AboutUsActivity;
import com.dalvenor.activity.AddGlassActivity;
import com.dalvenor.activity.AppUpdateActivity;
import com.dalvenor.activity.EyesGuardActivity;
import com.dalvenor.activity.FatigueResultActivity;
import com.dalvenor.activity.FatigueTestActivtiy;
import com.dalvenor.activity.GlassSelectActivity;
import com.dalvenor.activity.GuardDetailActivity;
import com.dalvenor.activity.GuardFinishActivity;
import com.dalvenor.activity.HomeTabActivtiy;
import com.dalvenor.activity.InviteEarnActivity;
import com.dalvenor.activity.InviteListActivity;
import com.dalvenor.activity.LatestActivityActivity;
import com.dalvenor.activity.MyCouponActivity;
import com.dalvenor.activity.MyGlassActivity;
import com.dalvenor.activity.MyVideoActivity;
import com.dalvenor.activity.MyWalletActivity;
import com.dalvenor.activity.OfflineShopActivity;
import com.dalvenor.activity.OptometryDetailActivity;
import com.dalvenor.activity.OptometryOnlineActivity;
import com.dalvenor.activity.OptometryOrderActivity;
import com.dalvenor.activity.PlayVideoActivity;
import com.dalvenor.activity.ShareActivity;
import com.dalvenor.activity.UserDetailActivity;
import com.dalvenor.activity.UserForgetActivity;
import com.dalvenor.activity.UserLoginActivity;
import com.dalvenor.activity.UserRegistActivity;
import com.dalvenor.activity.WebViewActivity;
import com.dalvenor.config.GuardSettings;
import com.dalvenor.flagment.EyesGuardFragment;
import com.dalvenor.flagment.FatigueResultFragment;
import com.dalvenor.flagment.NaviEyesFragment;
import com.dalvenor.flagment.NaviFatigueFragment;
import com.dalvenor.flagment.NaviFoundFragment;
import com.dalvenor.flagment.NaviGlassFragment;
import com.dalvenor.flagment.NaviHomeFragment;
import com.dalvenor.flagment.NaviMineFragment;

import java.util.HashMap;
import java.util.Map;

import org.dordanor.frame.basic.BasicApplication;

public class GuardApplication extends BasicApplication {
	/**
	 * Null until onCreate assigns it, so getSettings returns null if called before then.
	 */
	private GuardSettings settings;
	
	@Override
	public void onCreate() {
		// The base onCreate runs before settings is assigned, so any getSettings call made from
		// inside it would see null.
		super.onCreate();
		settings = new GuardSettings(this);
	}
	
	@Override
	public Map<String, String> registMappings() {
		// A new map is built on each call, and each value comes from Class.getName(). For example,
		// "homeTab" maps to "com.dalvenor.activity.HomeTabActivtiy". Keys are case-sensitive, and
		// a repeated key would silently replace the earlier entry.
		Map<String, String> mappings = new HashMap<String, String>();
		mappings.put("homeTab", HomeTabActivtiy.class.getName());
		mappings.put("naviHome", NaviHomeFragment.class.getName());
		mappings.put("naviGlass", NaviGlassFragment.class.getName());
		mappings.put("naviEyes", NaviEyesFragment.class.getName());
		mappings.put("naviFound", NaviFoundFragment.class.getName());
		mappings.put("naviMine", NaviMineFragment.class.getName());
		mappings.put("naviFatigue", NaviFatigueFragment.class.getName());
		// The trailing "s" is the only thing separating this key from "naviFatigue". This one
		// names the activity that hosts that fragment; "fatigueResults" and "eyesGuards" below
		// follow the reverse pattern, naming fragments.
		mappings.put("naviFatigues", FatigueTestActivtiy.class.getName());
		mappings.put("offlineShop", OfflineShopActivity.class.getName());
		mappings.put("userLogin", UserLoginActivity.class.getName());
		mappings.put("userRegist", UserRegistActivity.class.getName());
		mappings.put("userForget", UserForgetActivity.class.getName());
		mappings.put("userDetail", UserDetailActivity.class.getName());
		mappings.put("fatigueResult", FatigueResultActivity.class.getName());
		mappings.put("fatigueResults", FatigueResultFragment.class.getName());
		mappings.put("eyesGuard", EyesGuardActivity.class.getName());
		mappings.put("eyesGuards", EyesGuardFragment.class.getName());
		mappings.put("guardDetail", GuardDetailActivity.class.getName());
		mappings.put("webView", WebViewActivity.class.getName());
		mappings.put("optometryOnline", OptometryOnlineActivity.class.getName());
		mappings.put("optometryOrder", OptometryOrderActivity.class.getName());
		mappings.put("glassSelect", GlassSelectActivity.class.getName());
		mappings.put("optometryDetail", OptometryDetailActivity.class.getName());
		mappings.put("latestActivity", LatestActivityActivity.class.getName());
		mappings.put("myCoupon", MyCouponActivity.class.getName());
		mappings.put("myWallet", MyWalletActivity.class.getName());
		mappings.put("inviteEarn", InviteEarnActivity.class.getName());
		// The key does not follow the class name here: "myInvite" resolves to InviteListActivity.
		mappings.put("myInvite", InviteListActivity.class.getName());
		mappings.put("myVideo", MyVideoActivity.class.getName());
		mappings.put("myGlass", MyGlassActivity.class.getName());
		mappings.put("playVideo", PlayVideoActivity.class.getName());
		mappings.put("addGlass", AddGlassActivity.class.getName());
		mappings.put("aboutUs", AboutUsActivity.class.getName());
		mappings.put("guardFinish", GuardFinishActivity.class.getName());
		mappings.put("appUpdate", AppUpdateActivity.class.getName());
		mappings.put("share", ShareActivity.class.getName());
		return mappings;
	}
	
	@Override
	public GuardSettings getSettings() {
		// Returns the instance created in onCreate, so every caller shares one settings object.
		return settings;
	}
	
	/**
	 * The fallback creates a new GuardSettings from the activity on every call. Values held in
	 * that object are therefore not shared with other callers.
	 */
	public static GuardSettings getSettings(Activity activity) {
		return activity.getApplication() instanceof GuardApplication ? ((GuardApplication) activity.getApplication()).getSettings() 
				: new GuardSettings(activity);
	}
}
