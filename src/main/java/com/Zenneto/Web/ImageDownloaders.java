/*
 * Loads images from URLs into ImageViews and keeps decoded drawables and downloaded files in
 * two-tier caches. download checks the drawable cache first. On a miss, forceDownload either works
 * synchronously or hands the URL to a BitmapDrawableDownloaderTask. The synchronous path writes
 * the response to a cache file named from the URL hash and decodes it. Each tier pairs an
 * access-ordered map of at most 50 entries with a map of soft references that receives the evicted
 * entries. getBitmapDrawable reads the view stored by download, so download must run before it,
 * and each download call restarts a timer that empties the drawable caches.
 */
package com.Zenneto.Web;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.Zenneto.CookieMail.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloaders {
	/**
	 * One hour in milliseconds; a cache file last modified longer ago than this is treated as
	 * stale and fetched again.
	 */
	private static final long CACHE_TIMEOUT = 60 * 60 * 1000;
	/**
	 * Largest size of each hard cache; one more entry demotes the least recently used one to the
	 * matching soft map.
	 */
	private static final int HARD_CACHE_CAPACITY = 50;
	/**
	 * Ten seconds after the last download call, the drawable caches are cleared.
	 */
	private static final int DELAY_BEFORE_PURGE = 10 * 1000;
	/**
	 * Second tier for drawables evicted from sHardBitmapDrawableCache; the garbage collector may
	 * clear these references, so a lookup can find an empty one.
	 */
	private static final ConcurrentHashMap<String, SoftReference<BitmapDrawable>> sSoftBitmapDrawableCache = new ConcurrentHashMap<String, SoftReference<BitmapDrawable>>(
			25);
	/**
	 * Second tier for cache files; downloadImage also puts entries here directly, not only through
	 * eviction.
	 */
	private static final ConcurrentHashMap<String, SoftReference<File>> sSoftFileCache = new ConcurrentHashMap<String, SoftReference<File>>(
			25);
	private static final ConcurrentHashMap<String, Context> sContextMap = new ConcurrentHashMap<String, Context>();
	private static final String LOG_TAG = "ImageDownloader";
	/**
	 * Download state lives in fields shared by every call on this instance; downloadImage is
	 * reached only through the synchronized getBitmapDrawable, which serializes its use.
	 */
	private BufferedHttpEntity bufHttpEntity = null;
	private InputStream inputStream = null;
	private FileOutputStream fo;
	private int statusCode;
	private int size;
    private byte[] buffer = new byte[256];
	private static ImageDownloaders instance = null;
	/**
	 * View from the most recent download call; getBitmapDrawable takes its resources to build the
	 * fallback image.
	 */
	private ImageView imageview;
	private DownloadedDrawable downloadedDrawable;
	private BitmapDrawableDownloaderTask task;
	private BitmapDrawable bd;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static ImageDownloaders getInstance() {
		return (instance == null) ? instance = new ImageDownloaders()
				: instance;
	}

	// MD5 of the URL in hex, used as the cache file name
	private String getHash(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(url.getBytes());
			return new BigInteger(digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			// Without MD5, the URL itself becomes the cache file name.
			return url;
		}
	}

	/**
	 * Chooses how forceDownload fetches: NO_ASYNC_TASK blocks the caller, and the other two modes
	 * start a task. The mode also picks the HTTP client in downloadImage and downloadBitmap.
	 */
	public Mode mode = Mode.NO_ASYNC_TASK;

	public enum Mode {
		NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
	}

	public void download(final String url,
			final ImageView imageView) {
		imageview = imageView;
		resetPurgeTimer();
		bd = getBitmapFromCache(url);

		if (bd == null) {
			forceDownload(url, imageView);
		} else {
			// An older task still running into this view for another URL would later overwrite the
			// cached image, so it is cancelled first.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bd.getBitmap());
		}
	}

	private void forceDownload(String url,
			ImageView imageView) {
		// A null URL clears the view instead of fetching.
		if (url == null) {
			imageView.setImageDrawable(null);
			return;
		}

		// Goes on only if no task for this same URL is already bound to the view; a task bound to
		// a different URL is cancelled inside the check.
		if (cancelPotentialDownload(url, imageView)) {
            switch (mode) {
			    case NO_ASYNC_TASK:
				// The blocking path stores the drawable in the hard cache, so the next download
				// call for the URL is a cache hit.
				bd = getBitmapDrawable(url);
				addBitmapToCache(url, bd);
				imageView.setImageBitmap(bd.getBitmap());
				break;
			// This mode sets no placeholder, so the view carries no link to the task, and later
			// calls can neither find it nor cancel it.
			case NO_DOWNLOADED_DRAWABLE:
				imageView.setMinimumHeight(156);
				task = new BitmapDrawableDownloaderTask(imageView, this);
				task.execute(url);
				break;
			case CORRECT:
				task = new BitmapDrawableDownloaderTask(imageView, this);
				// The placeholder is set before execute so that getBitmapDrawableDownloaderTask
				// can find this task through the view if another request for the view arrives.
				downloadedDrawable = new DownloadedDrawable(task);
				imageView.setImageDrawable(downloadedDrawable);
				imageView.setMinimumHeight(156);
				task.execute(url);
				break;
			}
		}
	}

	// Returns false if the same URL is already being downloaded into this view
	private static boolean cancelPotentialDownload(String url,
			ImageView imageView) {
		// Example: the view holds a placeholder whose task loads "a"; a request for "b" cancels
		// that task and returns true, while a request for "a" returns false.
		BitmapDrawableDownloaderTask bitmapDrawableDownloaderTask = getBitmapDrawableDownloaderTask(imageView);

		if (bitmapDrawableDownloaderTask != null) {
			String bitmapUrl = bitmapDrawableDownloaderTask.getUrl();
			
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDrawableDownloaderTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	public static BitmapDrawableDownloaderTask getBitmapDrawableDownloaderTask(
			ImageView imageView) {
		// Only a DownloadedDrawable carries a task; a null view, any other drawable, or a
		// placeholder whose task was collected all give null.
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	// Downloads the image into the cache directory unless a fresh copy is already there
	private File downloadImage(String url) {
		HttpClient httpClient;

		// The client choice here is the reverse of downloadBitmap, where CORRECT uses
		// DefaultHttpClient. The finally block closes either client.
		if (mode == Mode.NO_ASYNC_TASK) {
			httpClient = new DefaultHttpClient();
		} else {
			httpClient = android.net.http.AndroidHttpClient
					.newInstance("Android");
		}

		HttpGet getRequest = new HttpGet(url);
		File f = null;

		// A File kept in the soft map is reused; if its reference was cleared, the entry is
		// dropped.
		if (sSoftFileCache.containsKey(url)) {
			f = sSoftFileCache.get(url).get();

			if (f == null) {
				sSoftFileCache.remove(url);
			}
		}

		// Otherwise the path is the cache directory plus the URL hash, so a URL maps to the same
		// file every time.
		if (f == null) {
			f = new File(CommonResources.COMMON_CONTEXT.getCacheDir(),
					getHash(url));
		}
		long expiryTime, time;
		// Example: a file modified at time T stays valid until T + 3,600,000 ms; for a missing
		// file lastModified is 0, so it counts as expired and the delete does nothing.
		expiryTime = f.lastModified() + CACHE_TIMEOUT;
		time = new Date().getTime();
		try {
			boolean expired = (expiryTime < time);
			if (expired) {
				f.delete();
			}
			if (!f.exists()) {
				HttpResponse response = httpClient.execute(getRequest);
				statusCode = response.getStatusLine().getStatusCode();

				// On a non-200 status nothing is written and null is returned; the outer finally
				// still releases the client.
				if (statusCode != HttpStatus.SC_OK) {
					return null;
				}
				try {
					bufHttpEntity = new BufferedHttpEntity(
							response.getEntity());
					inputStream = bufHttpEntity.getContent();

					// If the file already exists, createNewFile returns false, nothing is written,
					// and the existing file is still returned.
					if (f.createNewFile()) {
						fo = new FileOutputStream(f);

						try {
							while ((size = inputStream.read(buffer)) > 0) {
								fo.write(buffer, 0, size);
							}

							fo.flush();
						} catch (IOException e) {
							// A copy cut short must not stay behind as a cached image.
							f.delete();
							throw e;
						} finally {
							fo.close();
						}
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}

					// The entity is consumed after its stream is closed, on both success and
					// failure.
					bufHttpEntity.consumeContent();
				}
			} else {
				Log.w("test",
						"Image file already exits , url : " + url);
			}

			// The first download records the file in the soft map; an existing entry is kept.
			if (!sSoftFileCache.containsKey(url)) {
				sSoftFileCache.put(url, new SoftReference<File>(f));
			}
		} catch (IOException e) {
			// Each failure branch logs and returns null, which callers read as no file; the
			// request is aborted in every branch except the IllegalStateException one.
			getRequest.abort();
			e.printStackTrace();
			Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url,
					e);
			return null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.w(LOG_TAG, "Incorrect URL: " + url);
			return null;
		} catch (Exception e) {
			getRequest.abort();
			e.printStackTrace();
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + url,
					e);
			return null;
		} finally {
			// Each client type is released in its own way, whatever the outcome.
			if ((httpClient instanceof android.net.http.AndroidHttpClient)) {
				((android.net.http.AndroidHttpClient) httpClient).close();
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return f;
	}

	/**
	 * Fills the file caches for url and discards the drawable, which is not added to the drawable
	 * cache.
	 */
	public void callDownloadImage(String url){
		getBitmapDrawable(url);
	}
	
	/**
	 * Resolves url to a file from the caches, or downloads one, and decodes it. It is
	 * synchronized, so only one thread at a time runs the download path and its shared fields.
	 */
	synchronized BitmapDrawable getBitmapDrawable(String url) {
		File f = getImageFileFromCache(url);
		
		if(f == null) {
			Log.w("check", url + " need to make cache file.");
			try {
				f = downloadImage(url);
				// addImageFileToCache ignores null, so after a failed download nothing is stored
				// and the next call tries again.
				addImageFileToCache(url, f);
			}catch(Exception e) {
				Log.e("check", url + " download failed");
				f = null;
			}
		}
		else {
			// Logging calls the lookup a second time, which touches the hard map again.
			Log.w("check", url + " is cached ? _ " + getImageFileFromCache(url));
		}
			
		// Takes its resources from the view of the latest download call.
		final Resources rs = imageview.getResources();
		// Falls back to the default letter image when no file is available
		return ((f != null && f.exists()) ? new BitmapDrawable(BitmapFactory.decodeFile(f.getAbsolutePath())):
			new BitmapDrawable(BitmapFactory.decodeResource(rs,R.drawable.letter_basic)));
	}

	/**
	 * Switching modes empties the drawable caches, so later requests fetch through the new path;
	 * the file caches stay.
	 */
	public void setMode(Mode mode) {
		this.mode = mode;
		clearCache();
	}

	/**
	 * LinkedHashMap is not thread-safe, and in access order even a get changes it, so every use of
	 * the map locks it.
	 */
	public void addImageFileToCache(String url, File file) {
		if (file != null) {
			synchronized (sHardFileCache) {
				sHardFileCache.put(url, file);
			}
		}
	}
	
	/**
	 * Re-inserting a hit keeps it at the most-recent end. A file gone from disk or past
	 * CACHE_TIMEOUT is no hit, and a soft entry for it is dropped.
	 */
	private File getImageFileFromCache(String url) {
		synchronized (sHardFileCache) {
			File f = sHardFileCache.get(url);
			
			// A stale hard entry is left in place, and the lookup falls through to the soft map.
			if (isFresh(f)) {
				sHardFileCache.remove(url);
				sHardFileCache.put(url, f);
				return f;
			}
		}

		SoftReference<File> fileReference = sSoftFileCache.get(url);
		
		if (fileReference != null) {
			File f = fileReference.get();
			
			if (isFresh(f)) {
				return f;
			}else{
				sSoftFileCache.remove(url);
			}
		}

		return null;
	}

	// A cached file counts while it is on disk and younger than CACHE_TIMEOUT.
	private static boolean isFresh(File f) {
		// Example: lastModified 1,000 and now 3,601,000 gives 3,601,000 >= 3,601,000, so the file
		// is fresh; one millisecond later it is stale.
		return f != null && f.exists() && f.lastModified() + CACHE_TIMEOUT >= new Date().getTime();
	}
	
	/**
	 * Null drawables are skipped; a put beyond 50 entries triggers removeEldestEntry.
	 */
	public void addBitmapToCache(String url, BitmapDrawable bd) {
		if (bd != null) {
			synchronized (sHardBitmapDrawableCache) {
				sHardBitmapDrawableCache.put(url, bd);
			}
		}
	}
	
	/**
	 * Fetches and decodes directly in memory, with no cache. It returns null on a non-200 status,
	 * a missing entity, or any exception.
	 */
	public Bitmap downloadBitmap(String url) {
		final HttpClient httpClient = (mode == Mode.CORRECT ? new DefaultHttpClient()
				: android.net.http.AndroidHttpClient
						.newInstance("Android"));
		final HttpGet getRequest = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return null;
			}

			// A null entity falls through to the final return null.
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					final Bitmap bitmap = BitmapFactory
							.decodeStream(new ImageDownloader.FlushedInputStream(inputStream));
					return bitmap;
				} finally {
					// The stream is closed and the entity consumed even when decoding has already
					// returned.
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (IOException e) {
			getRequest.abort();
			Log.w(LOG_TAG, "I/O error while retrieving bitmap from " + url, e);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(LOG_TAG, "Incorrect URL: " + url);
		} catch (Exception e) {
			getRequest.abort();
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
		} finally {
			if ((httpClient instanceof android.net.http.AndroidHttpClient)) {
				((android.net.http.AndroidHttpClient) httpClient).close();
			} else {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	// Placeholder drawable that remembers the task downloading into its view
	static class DownloadedDrawable extends ColorDrawable {
		/**
		 * The weak reference lets a finished or cancelled task be collected, so the getter may
		 * return null.
		 */
		private final WeakReference<BitmapDrawableDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(
				BitmapDrawableDownloaderTask bitmapDownloaderTask) {
			// Black fill shown while the image loads.
			super(Color.BLACK);
			bitmapDownloaderTaskReference = new WeakReference<BitmapDrawableDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDrawableDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}

	/**
	 * Checks the hard map first and refreshes the hit's recency. Then it checks the soft map,
	 * dropping cleared references. Soft hits are not moved back into the hard map, and null means
	 * a miss.
	 */
	BitmapDrawable getBitmapFromCache(String url) {
		synchronized (sHardBitmapDrawableCache) {
			final BitmapDrawable bd = sHardBitmapDrawableCache.get(url);

			if (bd != null) {
				sHardBitmapDrawableCache.remove(url);
				sHardBitmapDrawableCache.put(url, bd);
				return bd;
			}
		}

		SoftReference<BitmapDrawable> bitmapReference = sSoftBitmapDrawableCache.get(url);

		if (bitmapReference != null) {
			final BitmapDrawable bd = bitmapReference.get();

			if (bd != null) {
				return bd;
			} else {
				sSoftBitmapDrawableCache.remove(url);
			}
		}

		return null;
	}

	// Entries evicted from the hard cache move to the soft cache
	private final HashMap<String, BitmapDrawable> sHardBitmapDrawableCache = new LinkedHashMap<String, BitmapDrawable>(
			25, 0.75f, true) {
		private static final long serialVersionUID = 142495182048991343L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, BitmapDrawable> eldest) {
			// With access order on, the eldest entry is the least recently used. Example: with 50
			// entries, a new put makes 51 > 50, so the eldest moves to the soft map and is removed
			// here.
			if (size() > HARD_CACHE_CAPACITY) {
				sSoftBitmapDrawableCache.put(eldest.getKey(),
						new SoftReference<BitmapDrawable>(eldest
								.getValue()));
				return true;
			} else
				return false;
		}
	};

	private final HashMap<String, File> sHardFileCache = new LinkedHashMap<String, File>(
			25, 0.75f, true) {
		private static final long serialVersionUID = -1492948367709209794L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, File> eldest) {
			// Same scheme for files; a demoted file remains on disk.
			if (size() > HARD_CACHE_CAPACITY) {
				sSoftFileCache.put(eldest.getKey(),
						new SoftReference<File>(eldest
								.getValue()));
				return true;
			} else
				return false;
		}
	};

	/**
	 * Only the drawable tiers are emptied; cache files and both file maps survive.
	 */
	public void clearCache() {
		sHardBitmapDrawableCache.clear();
		sSoftBitmapDrawableCache.clear();
	}

	/**
	 * Bound to the looper of the thread that creates the instance; purger runs on that thread.
	 */
	private final Handler purgeHandler = new Handler();
	private final Runnable purger = new Runnable() {
		public void run() {
			clearCache();
		}
	};

	private void resetPurgeTimer() {
		// The pending purge is removed before a new one is posted, so clearing happens ten seconds
		// after the last download call, not the first.
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}
}
