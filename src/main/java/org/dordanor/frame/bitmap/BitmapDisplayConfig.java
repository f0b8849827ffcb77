package org.dordanor.frame.bitmap;

import android.graphics.Bitmap;

/**
 * 显示配置
 */
public class BitmapDisplayConfig {

    /** 加载失败时显示的图片 */
    public Bitmap loadFailBitmap;
}
