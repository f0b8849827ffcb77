/*
 * Shows a profile screen with a login entry, an avatar and a menu of items that open other pages
 * by uri. onConfigContent binds the views and sets the logged-out look. onResume then reads the
 * stored phone and avatar each time the screen returns to the front, switching to the logged-in
 * look when a phone is present. The logout item clears the stored user fields and restores the
 * logged-out look. Most menu items open their page only when a phone is stored; the login and
 * about items open without that check.
 */
package com.dalvenor.flagment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.GuardSettings;

import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.utils.ImageUtil;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;

public class NaviMineFragment extends BasicTitleSelfFragment implements View.OnClickListener{
	
	private ScrollView svContent;
	private TextView tvLogin,tvExit,tvFatigue,tvVideo,tvGlass,tvDetail,tvInvite,tvAbout;
	private LinearLayout llCoupon,llWallet;
	private ImageView ivLogo;
	
	/**
	 * Set in onConfigContent and read later by onResume and onClick, so it must be set before
	 * either runs.
	 */
	private GuardSettings settings;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		return View.inflate(getActivity(), R.layout.navi_mine_layout, null);
	}

	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		setNaviTitle("我");
	}

	@Override
	@SuppressLint("NewApi")
	protected void onConfigContent() {
		super.onConfigContent();
		settings = GuardApplication.getSettings(getActivity());
		
		svContent = (ScrollView) getActivity().findViewById(R.id.svMineContent);
		tvLogin = (TextView) getActivity().findViewById(R.id.tvMineLogin);
		tvExit = (TextView) getActivity().findViewById(R.id.tvMineExit);
		tvFatigue = (TextView) getActivity().findViewById(R.id.tvMineFatigue);
		tvVideo = (TextView) getActivity().findViewById(R.id.tvMineVideo);
		tvGlass = (TextView) getActivity().findViewById(R.id.tvMineGlass);
		tvDetail = (TextView) getActivity().findViewById(R.id.tvMineDetail);
		tvInvite = (TextView) getActivity().findViewById(R.id.tvMineInvite);
		tvAbout = (TextView) getActivity().findViewById(R.id.tvMineAbout);
		llCoupon = (LinearLayout) getActivity().findViewById(R.id.llMineCoupon);
		llWallet = (LinearLayout) getActivity().findViewById(R.id.llMineWallet);
		ivLogo = (ImageView) getActivity().findViewById(R.id.ivMineLogo);
		// The logged-out state is the default here; onResume reveals the logout item only when a
		// phone is stored.
		ivLogo.setVisibility(View.VISIBLE);
		tvExit.setVisibility(View.GONE);
		
		// setOverScrollMode exists only from API level 9, which is why this version check and the
		// NewApi suppression are needed.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			svContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		tvLogin.setOnClickListener(this);
		tvFatigue.setOnClickListener(this);
		tvVideo.setOnClickListener(this);
		tvGlass.setOnClickListener(this);
		tvDetail.setOnClickListener(this);
		tvInvite.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		llCoupon.setOnClickListener(this);
		llWallet.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		String phone = GuardApplication.getSettings(getActivity()).USER_PHONE.getValue();
		// A stored phone replaces the login text, removes the login click so it cannot reopen the
		// login page, and enables the logout item. There is no else branch, so the logged-out look
		// comes from onConfigContent or the logout handler.
		if (!TextUtils.isEmpty(phone)) {
			tvExit.setVisibility(View.VISIBLE);
			tvLogin.setText(phone);
			tvLogin.setOnClickListener(null);
			tvExit.setOnClickListener(this);
		}
		String img = settings.USER_IMG.getValue();
		// The avatar is stored as a string and decoded with ImageUtil; if decoding yields null,
		// only a log line is written and the view keeps its current image.
		if (!TextUtils.isEmpty(img)) {
			Bitmap bitmap = ImageUtil.stringtoBitmap(img);
			if (bitmap == null) {
				LogUtil.e(true, "", "bitmap == null");
			}else {
				LogUtil.e(true, "", "bitmap != null");
				ivLogo.setImageBitmap(ImageUtil.stringtoBitmap(img));
			}
		}else {
			// With no stored avatar, the default logo is shown.
			ivLogo.setImageResource(R.drawable.mine_logo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvMineLogin:
			startActivityByUri("mod://guard_page_userLogin");
			break;
		case R.id.tvMineExit:
			// Logout resets seven user fields. Clearing USER_PHONE is what makes the login checks
			// here and on the home order tile fail again.
			settings.USER_PHONE.resetToDefault();
			settings.USER_NICK.resetToDefault();
			settings.USER_BIRTHDAY.resetToDefault();
			settings.USER_JOB.resetToDefault();
			settings.USER_ADDR.resetToDefault();
			settings.USER_IMG.resetToDefault();
			settings.USER_SCHOOL.resetToDefault();
			// Restores the logged-out look that onResume changed: login text, the login click
			// handler back on, logout hidden and the default logo.
			tvLogin.setText("点击登录");
			tvExit.setVisibility(View.GONE);
			tvLogin.setOnClickListener(this);
			ivLogo.setImageResource(R.drawable.mine_logo);
			break;
		case R.id.llMineCoupon:
			// Each gated item checks the stored phone at click time and shows a login prompt toast
			// when it is empty.
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_myCoupon");				
			}
			break;
		case R.id.llMineWallet:
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_myWallet");				
			}
			break;
		// This item opens the optometry order page, the same target as the home screen's order
		// tile.
		case R.id.tvMineFatigue:
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_optometryOrder");				
			}
			break;
		case R.id.tvMineVideo:
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_myVideo");				
			}
			break;
		case R.id.tvMineGlass:
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_myGlass");				
			}
			break;
		case R.id.tvMineDetail:
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_userDetail");				
			}
			break;
		case R.id.tvMineInvite:
			if (TextUtils.isEmpty(GuardApplication.getSettings(getActivity()).USER_PHONE.getValue())) {
				ToastUtil.ToastShort(getActivity(), "请登录");
			}else {
				startActivityByUri("mod://guard_page_inviteEarn");				
			}
			break;
		case R.id.tvMineAbout:
			// Opens without a login check.
			startActivityByUri("mod://guard_page_aboutUs");
			break;
		}
	}

}
