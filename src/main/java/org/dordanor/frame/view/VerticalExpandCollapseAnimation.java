/*
 * Animates a view's layout height from one value to another. initialize turns each end into
 * pixels, measuring the view when the value is a layout constant. Each frame then sets a linear
 * step between the two and requests layout, and the last frame restores the target value
 * unchanged.
 */
package org.dordanor.frame.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 改变视图高度的展开/收起动画。高度可为 WRAP_CONTENT 等布局常量：动画开始时量出它的实际高度，
 * 结束时仍设回这个常量。
 */
public class VerticalExpandCollapseAnimation extends Animation {
    private final View mView;
    private final int mFromHeight;
    private final int mToHeight;
    private int mStartPx;
    private int mEndPx;

    public VerticalExpandCollapseAnimation(View view, int fromHeight, int toHeight) {
        mView = view;
        mFromHeight = fromHeight;
        mToHeight = toHeight;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mStartPx = toPixels(mFromHeight, width);
        mEndPx = toPixels(mToHeight, width);
    }

    private int toPixels(int layoutHeight, int width) {
        // Zero and positive values are already pixels; negative values are layout constants and
        // get measured.
        if (layoutHeight >= 0) {
            return layoutHeight;
        }
        // Exact width with open height gives the view's full content height at that width.
        mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mView.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (interpolatedTime >= 1f) {
            params.height = mToHeight;
        } else {
            // Going from 0 to a measured 300 px, time 0.5 gives 150.
            params.height = mStartPx + (int) ((mEndPx - mStartPx) * interpolatedTime);
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
