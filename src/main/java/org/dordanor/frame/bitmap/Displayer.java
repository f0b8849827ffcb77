/*
 * Callbacks that show a loaded value with its config, or a failure bitmap.
 */
package org.dordanor.frame.bitmap;

import android.graphics.Bitmap;
import android.view.View;

public interface Displayer<T> {

    void loadCompletedisplay(View view, T bitmap, BitmapDisplayConfig config);

    void loadFailDisplay(View view, Bitmap bitmap);
}
