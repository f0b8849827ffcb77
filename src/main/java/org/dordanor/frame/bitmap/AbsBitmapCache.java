/*
 * Base image cache keyed by URL, backed by a memory cache that the subclass picks.
 */
package org.dordanor.frame.bitmap;

/**
 * 图片缓存基类，子类在 initMemoryCache 中选定内存缓存
 *
 * @param <T>
 */
public abstract class AbsBitmapCache<T> {

    protected IMemoryCache<T> mMemoryCache;

    public AbsBitmapCache(ImageCacheParams cacheParams) {
        // Runs before the subclass constructor body, so initMemoryCache must set mMemoryCache and
        // must not rely on the subclass's own fields.
        initMemoryCache(cacheParams);
    }

    protected abstract void initMemoryCache(ImageCacheParams cacheParams);

    public void addToMemoryCache(String url, T value) {
        mMemoryCache.put(url, value);
    }

    public T getFromMemoryCache(String url) {
        return mMemoryCache.get(url);
    }
}
