/*
 * Drop-down popup that shows a list, with an expand animation on show and a collapse animation on
 * dismiss. init inflates the layout and configures the window, then initAnimations builds both
 * animations around the list it found, so that order is required. Each show method calls the
 * PopupWindow method and then posts the expand animation. dismiss only starts the collapse
 * animation, and the window closes when that animation ends. When built with a CheckBox, closing
 * the window unchecks it.
 */
package org.dordanor.frame.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import org.dordanor.frame.R;

@SuppressLint("ClickableViewAccessibility")
public class FilterPopupView extends PopupWindow {
    /**
     * Duration in milliseconds shared by both animations.
     */
    private static final int ANIMATION_DURATION = 330;

    private ListView listView;
    /**
     * Set to the WRAP_CONTENT constant in init and used as the end height of the expand animation
     * and the start height of the collapse animation.
     */
    private int mPanelHeight;
    private View mMenuView;
    private VerticalExpandCollapseAnimation mExpandAnimation;
    private VerticalExpandCollapseAnimation mCollapseAnimation;


    private CheckBox mTagView;

    public static final int TYPE_FILTER = 0;
    public static final int TYPE_ORDER = 1;

    public FilterPopupView(Activity context) {
        super(context);
        init(context);
        initAnimations();
    }

    public FilterPopupView(Activity context, CheckBox tagView) {
        super(context);
        this.mTagView = tagView;
        init(context);
        initAnimations();

        // Runs when the window really closes, which happens in the collapse animation's end
        // callback, so the box stays checked while the panel collapses.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTagView.setChecked(false);
            }
        });

    }

    private void init(final Activity context) {
        mMenuView = View.inflate(context, R.layout.filter_pop_layout, null);
        listView = (ListView) mMenuView.findViewById(R.id.listView);

        mPanelHeight = FrameLayout.LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mPanelHeight);
        listView.setLayoutParams(params);

        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗口的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setFocusable(true);
        this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.filterPopAnim);
        this.setContentView(mMenuView);

        // A touch that lifts below the list's bottom edge closes the popup. Returning true
        // consumes every touch on this view, including touches that land on or above the list
        // area.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int listBottom = listView.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > listBottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void initAnimations() {
        mExpandAnimation = new VerticalExpandCollapseAnimation(listView, 0, mPanelHeight);
        mExpandAnimation.setDuration(ANIMATION_DURATION);
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        mCollapseAnimation = new VerticalExpandCollapseAnimation(listView, mPanelHeight, 0);
        mCollapseAnimation.setDuration(ANIMATION_DURATION);
        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // super.dismiss bypasses the overridden dismiss, which would only restart this
                // animation.
                FilterPopupView.super.dismiss();
            }
        });
    }

    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        runShowAnimation();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        runShowAnimation();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        runShowAnimation();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        runShowAnimation();
    }

    /**
     * Callers and the touch handler get the collapse animation here; the actual close happens in
     * that animation's end callback.
     */
    @Override
    public void dismiss() {
        runDismissAnimation();
    }

    /**
     * Posted through a Handler so the animation starts in a later message, after the show call has
     * returned.
     */
    private void runShowAnimation() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.startAnimation(mExpandAnimation);
            }
        });
    }

    private void runDismissAnimation() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.startAnimation(mCollapseAnimation);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * bottomView is added as a footer of the list, below the adapter's rows.
     */
    public void setBotom(RelativeLayout bottomView) {
        listView.addFooterView(bottomView);
    }

    /**
     * Item clicks go to the listener given here; the popup does not close itself on a click.
     */
    public void setItemClick(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }


}
