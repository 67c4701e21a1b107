/*
 * Backs Volley's ImageLoader with an in-memory LRU cache keyed by request URL and bounded at
 * 10485760 bytes (10 MiB) of bitmap pixel data.
 */
package com.selrovan.usersdk.widget;

import android.graphics.Bitmap;

import android.support.v4.util.LruCache;
import com.android.volley.toolbox.ImageLoader;

public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> cache = new BitmapLruCache(this, 10485760); // 10M

	@Override
	public Bitmap getBitmap(String url) {
		return this.cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		this.cache.put(url, bitmap);
	}
}
