/*
 * A thin wrapper that converts between ImageDownloaders' BitmapDrawable entries and plain Bitmaps,
 * adding no cache or network logic of its own.
 */
package com.Zenneto.Web;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap-level face of ImageDownloaders for screens that handle Bitmaps: the cache and the
 * download are ImageDownloaders' own. Create it on a thread with a Looper.
 */
public class ImageDownloader {
	private final ImageDownloaders downloaders = new ImageDownloaders();

	public Bitmap getBitmapFromCache(String url) {
		BitmapDrawable bd = downloaders.getBitmapFromCache(url);
		// A cache miss gives null here, just as it does from the wrapped call.
		return (bd != null) ? bd.getBitmap() : null;
	}

	/**
	 * Returns null on a non-200 status or any error.
	 */
	public Bitmap downloadBitmap(String url) {
		return downloaders.downloadBitmap(url);
	}

	/**
	 * A null bitmap is not cached.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			// Wrapping the bitmap in a BitmapDrawable gives it the form ImageDownloaders stores.
			downloaders.addBitmapToCache(url, new BitmapDrawable(bitmap));
		}
	}

	/**
	 * BitmapFactory.decodeStream can stop early when skip() on a slow stream returns 0. This skip
	 * reads a byte instead, and only stops short at the end of the stream.
	 */
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			// Each round asks the wrapped stream for only the count still missing. For skip(10),
			// an in.skip of 4, then 0 with one byte read, then 5 gives 10.
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					if (read() < 0) {
						// At the end of the stream the count so far is returned, which can be less
						// than n.
						break; // end of stream
					}
					bytesSkipped = 1;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
