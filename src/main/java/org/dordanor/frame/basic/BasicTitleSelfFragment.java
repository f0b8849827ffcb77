/*
 * Lets a fragment own a navigation bar inside its own view instead of using the host activity's
 * bar. It overrides getNaviBar, so callers going through BasicTitleFragment get the bar found in
 * this fragment's layout. The setters follow the activity version: they inflate a title, text or
 * image view, set its params and pass it to the bar's middle, left or right slot. The
 * loadableListHolder helpers toggle a loading child and an empty-data child, and do nothing until
 * the fragment has a view.
 */
package org.dordanor.frame.basic;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dordanor.frame.R;
import org.dordanor.frame.utils.DeviceUtil;
import org.dordanor.frame.view.NavigationBar;

public class BasicTitleSelfFragment extends BasicTitleFragment implements
        NavigationBar.INavigationBar {

    /**
     * Separate from BasicTitleFragment's private field, which holds the host activity; this one
     * holds the bar view from the fragment's own layout.
     */
    protected NavigationBar naviBar;// 导航条

    @Override
    public void setupNaviBar(int resId) {
        // Searches getView(), so this must run after the fragment's view is created; the
        // activity's layout is not searched.
        naviBar = (NavigationBar)getView().findViewById(resId);
        if(naviBar==null){
            throw new RuntimeException("the res of navigationBar not found !!!");
        }
    }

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
        // Unlike the activity, the parent hook runs first, so on a first call naviBar is still
        // unset while that hook runs.
        super.onConfigNaviBar();
            setupNaviBar(R.id.navigation_bar);
    }

    public void setNaviTitle(int resid) {
        // Resolves the resource and delegates; unlike the activity version, the host's title is
        // left unchanged.
        setNaviTitle(getResources().getString(resid));
    }

    /**
     * Takes a CharSequence, so styled text keeps its spans. Requires setupNaviBar to have run, as
     * the view goes straight to naviBar.
     */
    public void setNaviTitle(CharSequence title) {
        TextView tvTitle = (TextView) View.inflate(getActivity(), R.layout.navi_bar_title,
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
        TextView tvLeft = (TextView) View.inflate(getActivity(), R.layout.navi_bar_text,
                null);
        tvLeft.setText(left);
        tvLeft.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The margin in pixels comes from the navi_bar_magin dimension, cut to an int; for example
        // 12.5 becomes 12.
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
        ImageView ivLeft = (ImageView) View.inflate(getActivity(), R.layout.navi_bar_img,
                null);
        ivLeft.setImageResource(drawableId);
        ivLeft.setOnClickListener(listener);
        // Vertically centred, with 10dp converted by DeviceUtil.dp2px as left and right padding to
        // widen the clickable area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        int dp10 = DeviceUtil.dp2px(10f);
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
     *
     * @param listener
     */
    public void setBackView(final OnClickListener listener) {
        // A non-null listener receives every click; a null one finishes the host activity, not
        // just this fragment.
        setLeftImage(R.drawable.navi_bar_back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    getActivity().finish();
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
        // Unlike the activity version, no color state list is applied, so the text keeps the color
        // that the navi_bar_text layout gives it.
        TextView tvRight = (TextView) View.inflate(getActivity(), R.layout.navi_bar_text,
                null);
        tvRight.setText(right);
        tvRight.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.rightMargin = (int) (getResources().getDimension(
                R.dimen.navi_bar_magin));
        params.gravity = Gravity.CENTER;
        tvRight.setLayoutParams(params);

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
        ImageView ivRight = (ImageView) View.inflate(getActivity(), R.layout.navi_bar_img,
                null);
        ivRight.setImageResource(drawableId);
        ivRight.setOnClickListener(listener);

        // Wraps content in both directions and uses a right margin instead of the left image's
        // padding.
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
     * 设置无数据时候的view
     *
     * @param view
     */
    public void setEmptyView(View view) {
        // getView() is null before the view is created and after it is destroyed, so the helper
        // then returns quietly; a layout without loadableListHolder is skipped too.
        View rootView=getView();
        if(rootView!=null){
            LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.loadableListHolder);
            if(parent!=null){
                parent.getChildAt(0).setVisibility(View.GONE);
                if (parent.getChildCount() > 1) {
                    parent.removeViewAt(1);
                }
                // Added without explicit layout params, so the holder's defaults apply, whereas
                // the activity version requests match-parent in both directions.
                parent.addView(view);
                parent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLoadingView() {
        View rootView=getView();
        if(rootView!=null){
            LinearLayout parent = (LinearLayout) rootView.findViewById(R.id.loadableListHolder);
            if(parent!=null){
                parent.getChildAt(0).setVisibility(View.GONE);
                parent.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingView() {
        View rootView=getView();
        if(rootView!=null){
            LinearLayout parent = (LinearLayout) getView().findViewById(R.id.loadableListHolder);
            if(parent!=null){
                // Removes any empty view first, so only the loading child shows inside the holder.
                if (parent.getChildCount() > 1) {
                    parent.removeViewAt(1);
                }
                parent.getChildAt(0).setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
            }
        }
    }
}
