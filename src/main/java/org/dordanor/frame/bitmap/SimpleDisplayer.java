/*
 * Shows both loaded and fallback bitmaps by setting them on the view, which must be an ImageView
 * or the cast fails.
 */
package org.dordanor.frame.bitmap;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 把图片直接设到 ImageView 上
 */
public class SimpleDisplayer implements Displayer<Bitmap> {

    @Override
    public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    public void loadFailDisplay(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
    }
}
