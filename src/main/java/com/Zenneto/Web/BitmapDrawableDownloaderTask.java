package com.Zenneto.Web;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Fetches one image off the UI thread. The result is shown only if the view still belongs to this
 * task.
 */
public class BitmapDrawableDownloaderTask extends AsyncTask<String, Void, BitmapDrawable> {
    /**
     * Held weakly, so a pending download does not keep a scrolled-away or destroyed view alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    private String url;
    private ImageDownloaders downloader=null;
    private ImageCache iCache;
    public BitmapDrawableDownloaderTask(ImageView imageView, ImageCache cache) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        iCache = cache;
    }

    public BitmapDrawableDownloaderTask(ImageView imageView,ImageDownloaders img)
    {
    	imageViewReference = new WeakReference<ImageView>(imageView);
        downloader = img;
    }


    @Override
    protected BitmapDrawable doInBackground(String... params) {
        // Only the first URL passed to execute is used. A task of ImageCache's has no downloader
        // and loads through that cache.
        setUrl(params[0]);
        return (downloader != null) ? downloader.getBitmapDrawable(getUrl()) : iCache.getBitmapDrawable(getUrl());
    }

    @Override
    protected void onPostExecute(BitmapDrawable bitmap) {
        // A cancelled task neither caches nor shows its result.
        if (isCancelled()) {
            bitmap = null;
        }
        // ImageCache has cached the image in its load and hands it on to the callers waiting.
        if (downloader != null) {
            downloader.addBitmapToCache(getUrl(), bitmap);
        } else {
            iCache.onLoaded(getUrl(), bitmap);
        }
        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            // List views are reused. The view's placeholder names the task it is waiting for, so a
            // stale task must not overwrite a newer image.
            BitmapDrawableDownloaderTask bitmapDownloaderTask = (downloader != null) ? ImageDownloaders.getBitmapDrawableDownloaderTask(imageView) : ImageCache.getBitmapDrawableDownloaderTask(imageView);
            // Change bitmap only if this process is still associated with it
            // Or if the downloader is not in CORRECT mode
            if (imageView != null && (this == bitmapDownloaderTask || (downloader != null && downloader.mode != ImageDownloaders.Mode.CORRECT))) {
                imageView.setImageBitmap(bitmap != null ? bitmap.getBitmap() : null);
            }
        }
    }

    public void setUrl(String strUrl) {
        this.url = strUrl;
    }

    public String getUrl() {
        return url;
    }

}
