/*
 * Bar layout with left, middle and right slot groups that are found by id once inflation finishes.
 * Each setter replaces whatever the slot holds with one new view. Each getter returns the slot's
 * first child, or null when the slot is empty.
 */
package org.dordanor.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.dordanor.frame.R;

public class NavigationBar extends RelativeLayout {

    private ViewGroup vgLeftLayout;
    private ViewGroup vgMidLayout;
    private ViewGroup vgRightLayout;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three slot fields stay null until this runs, so the getters and setters need a bar
     * inflated from a layout that contains these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.vgLeftLayout = (ViewGroup) this.findViewById(R.id.rlNaviLeft);
        this.vgMidLayout = (ViewGroup) this.findViewById(R.id.rlNaviMid);
        this.vgRightLayout = (ViewGroup) this.findViewById(R.id.rlNaviRight);
    }

    public View getLeftLayout() {
        return vgLeftLayout.getChildCount() > 0 ?
                vgLeftLayout.getChildAt(0) : null;
    }

    public void setLeftLayout(View LeftLayout) {
        // Removes children from the last index down, clearing each one's animation first; walking
        // backwards keeps the remaining indices valid during removal.
        for (int i = vgLeftLayout.getChildCount() - 1; i >= 0; i--) {
            View child = vgLeftLayout.getChildAt(i);
            child.clearAnimation();
            vgLeftLayout.removeViewAt(i);
        }
        vgLeftLayout.addView(LeftLayout);
    }

    public View getMidLayout() {
        return vgMidLayout.getChildCount() > 0 ?
                vgMidLayout.getChildAt(0) : null;
    }

    public void setMidLayout(View midView) {
        // Unlike the side slots, children here are removed without clearing their animations.
        vgMidLayout.removeAllViews();
        vgMidLayout.addView(midView);
    }

    public View getRightLayout() {
        return vgRightLayout.getChildCount() > 0 ?
                vgRightLayout.getChildAt(0) : null;
    }

    public void setRightLayout(View RightLayout) {
        for (int i = vgRightLayout.getChildCount() - 1; i >= 0; i--) {
            View child = vgRightLayout.getChildAt(i);
            child.clearAnimation();
            vgRightLayout.removeViewAt(i);
        }
        vgRightLayout.addView(RightLayout);
    }

    /**
     * Implemented by screens that own a bar. setupNaviBar receives the id of the bar view.
     */
    public interface INavigationBar {
        NavigationBar getNaviBar();

        void setupNaviBar(int resId);
    }

}
