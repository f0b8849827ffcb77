/*
 * Cache keyed by string: store, read, drop one entry, or clear all.
 */
package org.dordanor.frame.bitmap;

/**
 * 高速缓存接口
 *
 * @param <T>
 */
public interface IMemoryCache<T> {

    void put(String key, T value);

    T get(String key);

    void remove(String key);

    void evictAll();

}
