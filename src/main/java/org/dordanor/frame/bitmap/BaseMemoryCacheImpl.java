/*
 * Keeps bitmaps by key in an LruCache with a byte budget. When the budget is exceeded, the least
 * recently used bitmaps are dropped.
 */
package org.dordanor.frame.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 强引用的 LRU 内存缓存，按图片字节数计算大小
 */
public class BaseMemoryCacheImpl implements IMemoryCache<Bitmap> {

    private final LruCache<String, Bitmap> mCache;

    public BaseMemoryCacheImpl(int size) {
        mCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts bytes, so the size given to the constructor is a byte limit; for example,
                // a 100x100 ARGB_8888 bitmap counts as 40000.
                return value.getByteCount();
            }
        };
    }

    @Override
    public void put(String key, Bitmap value) {
        mCache.put(key, value);
    }

    @Override
    public Bitmap get(String key) {
        return mCache.get(key);
    }

    @Override
    public void remove(String key) {
        mCache.remove(key);
    }

    @Override
    public void evictAll() {
        mCache.evictAll();
    }
}
