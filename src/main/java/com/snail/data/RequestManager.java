/*
 * Holds one app-wide Volley request queue and an image loader backed by a 4 MB in-memory bitmap
 * cache. initVolley must run before getImageLoader; until then getImageLoader returns null.
 */
package com.snail.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Volley的请求队列和图片加载器，在VolleyApplication里初始化一次。
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	public static void initVolley(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		// 内存缓存，最多4MB
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry is sized by its pixel bytes, so the 4 MB limit counts bytes, not
				// entries; a 100×100 ARGB_8888 bitmap has 400 row bytes and counts 400 × 100 =
				// 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		// The loader reads and stores bitmaps through the LRU cache above, keyed by whatever key
		// the loader passes. Past the limit the cache drops the least recently used bitmaps.
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
