/*
 * Loads images by URL into BitmapDrawables, using a memory map of weak references, files in the
 * app cache directory, and HTTP. loadAsync keeps one callback list per URL hash so a URL already
 * loading isn't fetched twice, shows a black DownloadedDrawable placeholder, and starts a
 * BitmapDrawableDownloaderTask. That task calls getBitmapDrawable on a background thread, then
 * onLoaded, which hands the result to every waiting callback. The one shared instance comes from
 * getInstance, and CommonResources.COMMON_CONTEXT must be set before any load.
 */
package com.Zenneto.Web;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class ImageCache {
    /**
     * One HTTP client shared by every load; a failed request releases its connection through
     * abort().
     */
    private AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
    private HttpGet httpRequest = null;
    private HttpResponse response = null;
    private InputStream is = null;
    private BufferedHttpEntity bufHttpEntity = null;
    private int statusCode;
    private byte[] buffer = new byte[256];

    private int size;
    private static final long CACHE_TIMEOUT =  30000L ; //30 seconds in milliseconds
    private final Object _lock = new Object(); //object to lock around
    /**
     * loadSync stores WeakReferences here, so the garbage collector can clear an entry once
     * nothing else holds the drawable.
     */
    private HashMap<String, Object> _cache = new HashMap<String, Object>();  //url is key, bitmapdrawable object returned

    private HashMap<String, Object> _callbacks = new HashMap<String, Object>();  //url hash is key, list is returned
    private BitmapDrawable bd;
    private FileOutputStream fo;
    private File f;
    private WeakReference<BitmapDrawable> ref;
    public String url;
    private BitmapDrawableDownloaderTask task;
    private DownloadedDrawable downloadedDrawable;
    private List<ImageCallback> callbacks;
    private static ImageCache _instance = null;


    private ImageCache() {
    }

    public static synchronized ImageCache getInstance() {
        if (_instance == null) {
            _instance = new ImageCache();
        }
        return _instance;
    }

    /**
     * Returns the URL's MD5 written in base 16 through BigInteger, used as both cache file name
     * and _callbacks key. The same URL always gives the same key, and without MD5 the plain URL is
     * used.
     */
    private String getHash(String url) {
        String hashedUrl = url;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            hashedUrl = new BigInteger(digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            // falls back to the plain url
        }
        return hashedUrl;
    }

    /**
     * Returns the drawable while its weak reference still holds one. A cleared reference is
     * removed so later calls see a plain miss, and an unknown URL gives null.
     */
    private BitmapDrawable bmdFromCache(String url) {
    	Log.w("check","cache size : "+_cache.size());
        BitmapDrawable bmd = null;
        synchronized (_lock) {
            if (_cache.containsKey(url)) {
                ref = (WeakReference<BitmapDrawable>) _cache.get(url);
                if (ref != null) {
                    bmd = ref.get();
                    if (bmd == null) {
                        _cache.remove(url);
                    }
                }
            }
        }
        return bmd;
    }

    /**
     * Synchronized so only one load at a time uses the request, stream, file and drawable fields.
     * Example: a file written at time T is reused until T+30000 ms and refetched after. A missing
     * file reports lastModified 0, so it counts as timed out and takes the download path.
     */
    private synchronized BitmapDrawable loadSync(String url) {
        try {
            try {
                String key = getHash(url);
                bd = bmdFromCache(url);
                f = new File(CommonResources.COMMON_CONTEXT.getCacheDir(),key);
                boolean cachedTimedOut = f.lastModified() + CACHE_TIMEOUT < new Date().getTime();

                // A live drawable with a fresh file is returned untouched; a fresh file whose
                // drawable was collected is decoded again without downloading.
                if (bd == null || cachedTimedOut) {
                    if (cachedTimedOut) f.delete();
                    if(!f.exists()) {
                        httpRequest = new HttpGet(url);
                        response = client.execute(httpRequest);
                        statusCode = response.getStatusLine().getStatusCode();
                        if (statusCode != HttpStatus.SC_OK) {
                            Log.w("ImageDownloader", "Error " + statusCode +
                                " while retrieving bitmap from " + url);
                            // Releases the connection so the shared client can serve later requests.
                            httpRequest.abort();
                            return null;
                        }
                        bufHttpEntity = new BufferedHttpEntity(response.getEntity());
                        is = bufHttpEntity.getContent();

                        if (f.createNewFile()) {
                            fo = new FileOutputStream(f);//temp file will be same as our hash
                            try {
                                while ((size = is.read(buffer)) > 0) {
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
                    }
                    // If the file isn't a decodable image, decodeFile returns null and the
                    // drawable wraps no bitmap; that drawable is still cached.
                    bd = new BitmapDrawable(BitmapFactory.decodeFile(f.getAbsolutePath()));
                    synchronized (_lock) {
                        _cache.put(url, new WeakReference<BitmapDrawable>(bd));
                    }
                }
            } catch (Exception ex) {
                if (httpRequest != null) {
                    httpRequest.abort();
                }
                Log.e(getClass().getName(), ex.getMessage(), ex);
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bd;

    }

    public void addBitmapToCache(String url, BitmapDrawable bFile) {
        if (bFile != null) {
            synchronized (_cache) {
                // Add to memory cache
                _cache.put(url, bFile);
            }
        }
    }
    
    public BitmapDrawable getBitmapDrawableFromCache(String url) {
    	Log.w("check","url : "+url);
        		return (BitmapDrawable) _cache.get(url);
    }

    /**
     * Later requests for the same hash, while its load runs, only add their callback and return,
     * leaving their view untouched; onLoaded answers them.
     */
    public void loadAsync(String url, final ImageCallback callback, ImageView imageView) {
        final String key = getHash(url);
        synchronized (_lock) {
            callbacks = (List<ImageCallback>) _callbacks.get(key);
            // A list under this hash means a load for the URL is already running.
            if (callbacks != null) {
                if (callback != null) callbacks.add(callback);
                return;
            } else {
                callbacks = new ArrayList<ImageCallback>();
                // The list is stored even when callback is null, since its presence is what marks
                // the URL as in flight.
                if (callback != null) callbacks.add(callback);
                _callbacks.put(key, callbacks);
            }
        }
        task = new BitmapDrawableDownloaderTask(imageView,this);
        // The placeholder ties the view to this task. On finishing, the task sets its bitmap only
        // if the view's placeholder still points to it, so a recycled view doesn't get an older
        // row's image.
        downloadedDrawable = new DownloadedDrawable(task);
        imageView.setImageDrawable(downloadedDrawable);
        imageView.setMinimumHeight(156);
        task.execute(url);
    }
    public BitmapDrawable getBitmapDrawable(String url) {
        return loadSync(url);
    }

    /**
     * Called when the load for url ends: each waiting callback gets the image, and the next request
     * for url starts a load of its own.
     */
    void onLoaded(String url, BitmapDrawable bitmap) {
        List<ImageCallback> waiting;
        synchronized (_lock) {
            // The list is removed before any callback runs, so a callback asking for the same URL
            // starts a new load rather than joining the finished one. bitmap is null when the load
            // failed or was cancelled.
            waiting = (List<ImageCallback>) _callbacks.remove(getHash(url));
        }
        if (waiting != null) {
            for (ImageCallback callback : waiting) {
                callback.onImageLoaded(bitmap, url);
            }
        }
    }
    

    public interface ImageCallback {
        void onImageLoaded(BitmapDrawable bitmap, String url);
    }

    /**
     * Holds its task through a weak reference, so the placeholder alone doesn't keep the task
     * alive.
     */
    static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDrawableDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDrawableDownloaderTask bitmapDownloaderTask) {
            super(Color.BLACK);
            bitmapDownloaderTaskReference =
                new WeakReference<BitmapDrawableDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDrawableDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Returns the task behind the view's placeholder, or null when the view is null, shows any
     * other drawable, or the task was collected.
     */
    public static BitmapDrawableDownloaderTask getBitmapDrawableDownloaderTask(ImageView imageView)
    {
        if (imageView != null) 
        {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) 
            {
            	DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }
}
