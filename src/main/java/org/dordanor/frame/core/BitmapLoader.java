/*
 * Loads an image into an ImageView: a memory cache hit is shown at once. On a miss, one of three
 * daemon threads shared by all loaders downloads and decodes the image, caches it, and posts the
 * result to the main thread. mViewUrls ties each view to its latest request, so a result that
 * arrives for a view that has since asked for another address is dropped.
 */
package org.dordanor.frame.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.dordanor.frame.R;
import org.dordanor.frame.bitmap.BitmapCache;
import org.dordanor.frame.bitmap.BitmapDisplayConfig;
import org.dordanor.frame.bitmap.Displayer;
import org.dordanor.frame.bitmap.Downloader;
import org.dordanor.frame.bitmap.ImageCacheParams;
import org.dordanor.frame.bitmap.SimpleDisplayer;
import org.dordanor.frame.bitmap.SimpleDownloader;

/**
 * 图片加载：后台线程下载并解码，放入内存缓存，回到主线程显示
 */
public class BitmapLoader {

	/** 下载线程池，后台线程不阻止进程退出 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "BitmapLoader");
					t.setDaemon(true);
					return t;
				}
			});

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private BitmapCache mCache;
	private Downloader mDownloader;
	private Displayer<Bitmap> mDisplayer;
	private BitmapDisplayConfig mConfig;

	/** 每个视图最后请求的地址，列表复用视图时旧的结果不再显示（只在主线程读写） */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

	private BitmapLoader() {
	}

	public static BitmapLoader create(Context context) {
		BitmapLoader loader = new BitmapLoader();
		ImageCacheParams params = new ImageCacheParams();
		// One eighth of the VM heap limit, for example 32 MB when the limit is 256 MB.
		params.memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		params.recycleImmediately = false;
		loader.mCache = new BitmapCache(params);
		loader.mDownloader = new SimpleDownloader();
		loader.mDisplayer = new SimpleDisplayer();
		loader.mConfig = new BitmapDisplayConfig();
		loader.mConfig.loadFailBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ic_launcher);
		return loader;
	}

	/**
	 * 显示网络图片，须在主线程调用
	 */
	public void display(final ImageView view, final String url) {
		Bitmap cached = url == null ? null : mCache.getFromMemoryCache(url);
		if (cached != null) {
			// A cache hit clears the view's pending address, so a download still running for that
			// view is not shown over this image.
			mViewUrls.remove(view);
			mDisplayer.loadCompletedisplay(view, cached, mConfig);
			return;
		}
		mViewUrls.put(view, url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = mDownloader.download(url);
				final Bitmap bitmap = data == null ? null : BitmapFactory
						.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					// Cached even when its view has moved on, so a later request for the same
					// address hits the cache.
					mCache.addToMemoryCache(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The image is shown only if this url is still the view's latest request.
						// If the view later asked for B, a late result for A is dropped, though A
						// stays cached. With SimpleDownloader, a null url gives null data and null
						// on both sides of the check, so the fail image is shown.
						if (!mViewUrls.containsKey(view)
								|| !TextUtils.equals(url, mViewUrls.get(view))) {
							return;
						}
						mViewUrls.remove(view);
						if (bitmap != null) {
							mDisplayer.loadCompletedisplay(view, bitmap, mConfig);
						} else {
							mDisplayer.loadFailDisplay(view, mConfig.loadFailBitmap);
						}
					}
				});
			}
		});
	}
}
