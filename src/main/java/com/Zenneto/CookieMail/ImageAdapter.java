/*
 * Supplies image cells for an AbsListView from a list of image URLs. Each cell is a plain
 * ImageView sized to a third of the screen's width and height. Its picture is fetched off the UI
 * thread by an ImageDownload task, which checks ImageDownloader's cache before downloading. The
 * view's tag records which position the cell shows, so a finished task can tell whether its view
 * has since been reused. showLoadingDialog is a separate helper that returns a shown,
 * indeterminate progress dialog for the caller to dismiss.
 */
package com.Zenneto.CookieMail;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Zenneto.Web.ImageDownloader;

import java.util.ArrayList;
import java.util.Timer;

public class ImageAdapter extends BaseAdapter 
{
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private ArrayList<Bitmap> images =new ArrayList<Bitmap>();	
	private ArrayList<String> url = new ArrayList<String>();
	private Timer m_timer;
    /**
     * A null list leaves the empty list in place, so getCount returns 0.
     */
    public ImageAdapter(ArrayList<String> url) 
    {
    	if(url != null)
    		this.url = url;
    }
    
	@Override
	public int getCount()
	{
		return url.size();		
	}

	@Override
	public Object getItem(int position) 
	{
		return url.get(position).toString();
	}

	@Override
	public long getItemId(int position)
	{
		// Ids come from the URL's hash code, so equal URLs share an id.
		return url.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			convertView = new ImageView(parent.getContext());
		      
			// Each cell is a third of each screen dimension: on a 1080x1920 display, a cell is
			// 360x640.
			int display_width = convertView.getResources().getDisplayMetrics().widthPixels;
			int display_height = convertView.getResources().getDisplayMetrics().heightPixels;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(display_width/3, display_height/3);
			convertView.setLayoutParams(param);
			convertView.setPadding(0, 0, 0, 0);
		}
		
		// The view's tag is the position it shows. A task starts only when a view comes new or
		// recycled from another position, and a late one for its old position is dropped.
		if (!Integer.valueOf(position).equals(convertView.getTag()))
		{
			convertView.setTag(position);
			// Clears the previous picture so a recycled cell does not show another position's
			// image while its download runs.
			convertView.setBackgroundDrawable(null);
			ImageDownload down = new ImageDownload(convertView);
			down.execute(position);
		}
		
		return convertView;
	}
	
	public ProgressDialog showLoadingDialog(Context context, boolean isCancelable) 
	{
		ProgressDialog aPD = new ProgressDialog(context);
	
		aPD.setMessage("로딩 중입니다.");
		aPD.setIndeterminate(true);
		aPD.setCancelable(isCancelable);
		aPD.show();
	
		return aPD;
	}
	
	class ImageDownload extends AsyncTask<Integer, Integer, Bitmap>
	{
		private View imageView;
		private String Url;
		private Integer position;
		
		public ImageDownload(View imageView)
		{
			this.imageView = imageView;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
	    protected Bitmap doInBackground(Integer ... params)
	    {
			// url here is the adapter's list, read by index on the worker thread.
			position = params[0];
			Url = url.get(params[0]);
			
			Bitmap bitmap;
			
			Log.v("Timer", "Run");
			
			bitmap = imageDownloader.getBitmapFromCache(Url);
			// On a cache miss, the bitmap is downloaded and stored under its URL, so later cells
			// for the same URL skip the network.
			if (bitmap == null)
			{
				bitmap = imageDownloader.downloadBitmap(Url);
				imageDownloader.addBitmapToCache(Url, bitmap);
			}
			
			return bitmap;
	    }
		@Override
		protected void onProgressUpdate(Integer ... progress)
		{
		}
				 
		@Override
		protected void onPostExecute(Bitmap bm)
		{
			// If the view was reused, its tag now holds a different position, so this stale result
			// is discarded.
			if (!position.equals(imageView.getTag()))
				return;
			Drawable drawable = new BitmapDrawable(bm);
			imageView.setBackgroundDrawable(drawable);
			
			Log.v("SUCCESS IMAGE", "LOAD SUCCESS");
		}
				 
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}	
	}
}
