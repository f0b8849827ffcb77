/*
 * Cache of Android Bitmap values that leaves all cache behaviour to AbsBitmapCache and only
 * chooses the memory cache implementation.
 */
package org.dordanor.frame.bitmap;

import android.graphics.Bitmap;

public class BitmapCache extends AbsBitmapCache<Bitmap> {

    public BitmapCache(ImageCacheParams cacheParams) {
        super(cacheParams);
    }

    /**
     * 内存图片管理方式
     *
     * @param cacheParams
     */
    @Override
    protected void initMemoryCache(ImageCacheParams cacheParams) {
        // A true recycleImmediately selects the soft-reference implementation; otherwise the base
        // one is used. Both get the same memCacheSize.
        if (cacheParams.recycleImmediately) {
            mMemoryCache = new SoftMemoryCacheImpl(cacheParams.memCacheSize);
        } else {
            mMemoryCache = new BaseMemoryCacheImpl(cacheParams.memCacheSize);
        }
    }
}
