/*
 * Reads display metrics from the application instance to report screen size and density, and
 * converts between dp, px and sp by multiplying or dividing by those densities. Each conversion
 * rounds by adding 0.5 before truncating to int.
 */
package org.dordanor.frame.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import org.dordanor.frame.basic.BasicApplication;

public class DeviceUtil {
    public static int getScreenWidth() {
        Context context = BasicApplication.getInstance();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        Context context = BasicApplication.getInstance();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getScreenDensity() {
        Context context = BasicApplication.getInstance();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    public static float getScaledDensity() {
        Context context = BasicApplication.getInstance();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.scaledDensity;
    }

    /**
     * Example at density 2.0: 10.3 dp gives 20.6 + 0.5 = 21.1, which truncates to 21 px.
     */
    public static int dp2px(float dpValue) {
        return (int) (getScreenDensity() * dpValue + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / getScreenDensity() + 0.5f);
    }

    public static int px2sp(float pxValue) {
        return (int) (pxValue / getScaledDensity() + 0.5f);
    }

    /**
     * Goes through whole pixels, so the value is rounded twice; at density 2.0 and scaled density
     * 2.0, 10 dp becomes 20 px and then 10 sp.
     */
    public static int dp2sp(float dpValue) {
        return px2sp(dp2px(dpValue));
    }
}
