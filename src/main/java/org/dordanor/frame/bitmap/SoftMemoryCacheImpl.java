/*
 * Keeps bitmaps by key behind soft references in an LruCache with a byte budget, so the collector
 * may clear them under memory pressure. get treats a cleared entry as a miss and drops it.
 */
package org.dordanor.frame.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * 软引用的 LRU 内存缓存：内存紧张时图片可被回收，取到的被回收项按未命中处理
 */
public class SoftMemoryCacheImpl implements IMemoryCache<Bitmap> {

    /** 记下放入时的字节数，引用被回收后大小仍一致 */
    private static class SizedReference extends SoftReference<Bitmap> {
        final int size;

        SizedReference(Bitmap bitmap) {
            super(bitmap);
            // The size is fixed at put time because LruCache needs sizeOf to return the same value
            // for an entry while it holds it, even after the bitmap has been cleared.
            size = bitmap.getByteCount();
        }
    }

    private final LruCache<String, SizedReference> mCache;

    public SoftMemoryCacheImpl(int size) {
        mCache = new LruCache<String, SizedReference>(size) {
            @Override
            protected int sizeOf(String key, SizedReference value) {
                return value.size;
            }
        };
    }

    @Override
    public void put(String key, Bitmap value) {
        mCache.put(key, new SizedReference(value));
    }

    @Override
    public Bitmap get(String key) {
        SizedReference ref = mCache.get(key);
        if (ref == null) {
            return null;
        }
        Bitmap bitmap = ref.get();
        if (bitmap == null) {
            // Removing the cleared entry frees the bytes it counted against the budget.
            mCache.remove(key);
        }
        return bitmap;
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
