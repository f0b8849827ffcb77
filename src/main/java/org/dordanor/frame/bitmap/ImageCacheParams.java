package org.dordanor.frame.bitmap;

/**
 * 缓存参数
 */
public class ImageCacheParams {

    /** 内存缓存大小（字节） */
    public int memCacheSize;

    /** 为 true 时用软引用缓存，内存紧张时图片可被立即回收 */
    public boolean recycleImmediately;
}
