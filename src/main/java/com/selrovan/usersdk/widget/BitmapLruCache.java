/*
 * An LruCache that weighs each entry by its bitmap's byte size, so the size limit counts bytes
 * rather than entries.
 */
package com.selrovan.usersdk.widget;

import android.graphics.Bitmap;

import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	BitmapCache owner;

	BitmapLruCache(BitmapCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
