/*
 * Gives an activity a navigation bar and a loading area. setupNaviBar looks the bar up once, and
 * onConfigNaviBar calls it with R.id.navigation_bar. The setters then inflate small title, text or
 * image views, give them layout params and margins, and hand them to the bar's left, middle or
 * right slot. setNaviTitle needs the bar already set, while the other setters skip the hand-off
 * when it is unset. A managed dialog with id LOAD_DIALOG serves as a loading popup, and the
 * loadableListHolder container switches between a loading child and an optional empty-data child.
 */
package org.dordanor.frame.basic;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dordanor.frame.R;
import org.dordanor.frame.utils.DeviceUtil;
import org.dordanor.frame.view.NavigationBar;

public class BasicTitleActivity extends BasicActivity implements
		NavigationBar.INavigationBar {

	/**
	 * Filled only by setupNaviBar and null until then; getNaviBar turns that null into an
	 * exception instead of returning it.
	 */
	protected NavigationBar naviBar;// 导航条

	/**
	 * Implements INavigationBar, so fragments attached to this activity reach this same bar; it
	 * fails fast when setupNaviBar has not run.
	 */
	@Override
	public NavigationBar getNaviBar() {
		if (naviBar == null) {
			throw new RuntimeException(
					"you may have forgotten to call setupNaviBar() !!!");
		}
		return naviBar;
	}

	@Override
	protected void onConfigNaviBar() {
		// Looks the bar up before delegating to the parent hook, so if that hook calls
		// getNaviBar() it finds the field already set.
		setupNaviBar(R.id.navigation_bar);
		super.onConfigNaviBar();
	}
	@Override
	public void setupNaviBar(int resId) {
		// A missing view id leaves naviBar null, and the exception below surfaces that at setup
		// instead of at a later setter call.
		naviBar=(NavigationBar) findViewById(resId);
		if(naviBar==null){
			throw new RuntimeException("the res of navigationBar not found !!!");
		}
	}
	/**
	 * 使用标题的字符id
	 * 
	 * @param resid
	 */
	public void setNaviTitle(int resid) {
		// Sets the activity's own title from the resource, then resolves the string so the bar
		// shows the same text.
		super.setTitle(resid);
		setNaviTitle(getResources().getString(resid));
	}

	/**
	 * 使用标题的字符串
	 * 
	 * @param title
	 */
	public void setNaviTitle(String title) {
		// Precondition: setupNaviBar has run, since the title view goes straight to naviBar. A
		// fresh title view is inflated on each call, centred and stretched to the bar height.
		super.setTitle(title);
		TextView tvTitle = (TextView) View.inflate(this, R.layout.navi_bar_title,
				null);
		tvTitle.setText(title);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		tvTitle.setLayoutParams(params);
		naviBar.setMidLayout(tvTitle);
	}

	/**
	 * 设置标题是一个自定义View
	 * 
	 * @param title
	 */
	public void setTitleView(View title) {
		if (naviBar != null) {
			naviBar.setMidLayout(title);
		}
	}

	/**
	 * 设置导航左边的文字
	 * 
	 * @param res
	 * @param listener
	 */
	public void setLeftText(int res, OnClickListener listener) {
		setLeftText(getString(res), listener);
	}

	/**
	 * 设置导航左边的文字
	 * 
	 * @param left
	 * @param listener
	 */
	public void setLeftText(String left, OnClickListener listener) {
		TextView tvLeft = (TextView) View.inflate(this, R.layout.navi_bar_text,
				null);
		tvLeft.setText(left);
		tvLeft.setOnClickListener(listener);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// The margin comes from the navi_bar_magin dimension in pixels, cut to a whole number by
		// the int cast; for example 12.5 becomes 12.
		params.leftMargin = (int) (getResources().getDimension(
				R.dimen.navi_bar_magin));
		params.gravity = Gravity.CENTER;
		tvLeft.setLayoutParams(params);
		if (naviBar != null) {
			naviBar.setLeftLayout(tvLeft);
		}
	}

	/**
	 * 设置导航左边的图片
	 * 
	 * @param drawableId
	 * @param listener
	 */
	public void setLeftImage(int drawableId, OnClickListener listener) {
		ImageView ivLeft = (ImageView) View.inflate(this, R.layout.navi_bar_img,
				null);
		ivLeft.setImageResource(drawableId);
		ivLeft.setOnClickListener(listener);
		// RelativeLayout params with CENTER_VERTICAL, unlike the FrameLayout params of the text
		// setters. The 10dp converted by DeviceUtil.dp2px pads only left and right, which widens
		// the clickable area without changing the height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		int dp10=DeviceUtil.dp2px(10f);
		ivLeft.setPadding(dp10, 0, dp10, 0);
		ivLeft.setLayoutParams(params);
		if (naviBar != null) {
			naviBar.setLeftLayout(ivLeft);
		}
	}

	/**
	 * 设置导航左边的自定义view
	 * 
	 * @param left
	 */
	public void setLeftView(View left) {
		if (naviBar != null) {
			naviBar.setLeftLayout(left);
		}
	}
	/**
	 * 设置返回所键为图标
	 * @param listener
	 */
	public void setBackView(OnClickListener listener){
		 // Wraps the caller's listener: a non-null one gets every click, and a null one makes the
		 // back image close this activity with finish().
		 setLeftImage(R.drawable.navi_bar_back, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(v);
				}else{
					finish();
				}
			}
		});
	}
	/**
	 * 设置导航右边的文字
	 * 
	 * @param res
	 * @param listener
	 */
	public void setRightText(int res, OnClickListener listener) {
		setRightText(getString(res), listener);
	}

	/**
	 * 设置导航右边的文字
	 * 
	 * @param right
	 * @param listener
	 */
	public void setRightText(String right, OnClickListener listener) {
		TextView tvRight = (TextView) View.inflate(this, R.layout.navi_bar_text,
				null);
		tvRight.setText(right);
		tvRight.setOnClickListener(listener);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.rightMargin = (int) (getResources().getDimension(
				R.dimen.navi_bar_magin));
		params.gravity = Gravity.CENTER;
		tvRight.setLayoutParams(params);

		// The text color comes from the navi_right_back color state list, so it changes with the
		// view's pressed and other states.
		tvRight.setTextColor(getResources().getColorStateList(
				R.drawable.navi_right_back));
		if (naviBar != null) {
			naviBar.setRightLayout(tvRight);
		}
	}
	/**
	 * 设置导航右边的文字
	 * 
	 * @param right
	 * @param listener
	 */
	public void setRightText(String right, OnClickListener listener, ColorStateList csl) {
		TextView tvRight = (TextView) View.inflate(this, R.layout.navi_bar_text,
				null);
		tvRight.setText(right);
		tvRight.setOnClickListener(listener);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.rightMargin = (int) (getResources().getDimension(
				R.dimen.navi_bar_magin));
		params.gravity = Gravity.CENTER;
		tvRight.setLayoutParams(params);

		// The caller's color state list; a null one keeps the plain white text.
		tvRight.setTextColor(csl != null ? csl : ColorStateList.valueOf(Color.WHITE));
		if (naviBar != null) {
			naviBar.setRightLayout(tvRight);
		}
	}


	/**
	 * 设置导航右边的图片
	 * 
	 * @param drawableId
	 * @param listener
	 */
	public void setRightImage(int drawableId, OnClickListener listener) {
		ImageView ivRight = (ImageView) View.inflate(this, R.layout.navi_bar_img,
				null);
		ivRight.setImageResource(drawableId);
		ivRight.setOnClickListener(listener);

		// Both dimensions wrap content here, unlike the left image, whose height matches the bar.
		// A right margin replaces the left image's horizontal padding.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) (getResources().getDimension(
				R.dimen.navi_bar_magin));
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		ivRight.setLayoutParams(params);
		if (naviBar != null) {
			naviBar.setRightLayout(ivRight);
		}
	}

	/**
	 * 设置导航右边的自定义view
	 * 
	 * @param right
	 */
	public void setRightView(View right) {
		if (naviBar != null) {
			naviBar.setRightLayout(right);
		}
	}

	/**
	 * Dialog id for the Activity's managed-dialog calls; the framework calls onCreateDialog with
	 * it only the first time and then reuses that dialog.
	 */
	private final static int LOAD_DIALOG = 1;
	/**
	 * Set only inside onCreateDialog and kept so that dismissLoadDialog can check whether the
	 * dialog is on screen.
	 */
	private Dialog loadDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == LOAD_DIALOG) {
			loadDialog = new Dialog(this, R.style.loadDialogTheme);
			loadDialog.setContentView(R.layout.empty_load_dialog);
			// Cancelable, so the back key can close the loading dialog without dismissLoadDialog.
			loadDialog.setCancelable(true);
			dialog = loadDialog;
		} else {
			// Any other id is left to the parent implementation.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void showLoadDialog() {
		showDialog(LOAD_DIALOG);
	}

	public void dismissLoadDialog() {

		// dismissDialog throws for an id that was never shown, so it runs only when the dialog
		// exists and is showing; a second call does nothing.
		if (loadDialog != null && loadDialog.isShowing()) {
			dismissDialog(LOAD_DIALOG);
		}
	}
	
	/**
	 * 设置无数据时候的view
	 * 
	 * @param view
	 */
	public void setEmptyView(View view) {
		// loadableListHolder holds the loading view at index 0 and at most one empty view at index
		// 1; here the container must exist in the layout.
		LinearLayout parent = (LinearLayout) findViewById(R.id.loadableListHolder);
		parent.getChildAt(0).setVisibility(View.GONE);
		// Removes the previous empty view, so repeated calls replace it rather than stacking
		// views.
		if (parent.getChildCount() > 1) {
			parent.removeViewAt(1);
		}
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		parent.addView(view,params);
		parent.setVisibility(View.VISIBLE);
	}
	
	public void hideLoadingView() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.loadableListHolder);
		// A layout without the holder is skipped; otherwise both the loading child and the whole
		// holder are hidden.
		if(parent!=null){
			parent.getChildAt(0).setVisibility(View.GONE);
			parent.setVisibility(View.GONE);
		}
	
	}
	
	public void setLoadingView() {
		LinearLayout parent = (LinearLayout) findViewById(R.id.loadableListHolder);
		// Drops any empty view set earlier, then shows the loading child and the holder, so
		// setEmptyView and setLoadingView can alternate.
		if (parent.getChildCount() > 1) {
			parent.removeViewAt(1);
		}
		parent.getChildAt(0).setVisibility(View.VISIBLE);
		parent.setVisibility(View.VISIBLE);
	}
}
