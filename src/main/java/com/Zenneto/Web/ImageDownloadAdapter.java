/*
 * Supplies a list view with one ImageView per Image, filled from that Image's thumbnail URL by the
 * shared ImageDownloaders instance. The list must be given through the constructor or setList
 * before the view calls getCount.
 */
package com.Zenneto.Web;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Zenneto.CookieMail.Image;

import java.util.ArrayList;

public class ImageDownloadAdapter extends BaseAdapter{
	private Context mContext;
	private ImageView imageView;
	private ArrayList<Image> list;
	private final String LOG_TAG="ImageAdapter";
	private ImageDownloaders imageDownloader=ImageDownloaders.getInstance();
	
	public ImageDownloadAdapter(Context c)
	{
		super();
		mContext = c;
	}
	public ImageDownloadAdapter(Context c,ArrayList<Image> list)
	{
		super();
		mContext=c;
		setList(list);
	}
	@Override
	public int getCount() {
		Log.i(LOG_TAG,"called getCount()");
		return this.getList().size();
	}

	@Override
	public Object getItem(int position) {
		Log.i(LOG_TAG,"called getItem()");
		return null;
	}

	@Override
	public long getItemId(int position) {
		Log.i(LOG_TAG,"called getItemId()");
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(LOG_TAG,"called getView()");
		if(convertView==null)
		{
			//if it's not recycled, initialize some attributes. No convertview
			imageView=new ImageView(mContext);
			// A new cell is a third of the screen's width and height in pixels; a 1080 by 1920
			// screen gives 360 by 640.
			int width=imageView.getResources().getDisplayMetrics().widthPixels;
			int height=imageView.getResources().getDisplayMetrics().heightPixels;
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width/3, height/3);
			imageView.setLayoutParams(lp);
			imageView.setPadding(0, 0, 0, 0);
		}else
		{
			imageView=(ImageView)convertView;
		}
		// Sets the mode on the shared downloader, so it holds for every user. In CORRECT mode a
		// finished download writes into the view only while it is still that view's current task.
		imageDownloader.setMode(ImageDownloaders.Mode.CORRECT);
		Log.v("ThumbNail", this.getList().get(position).getThumbNail());
		imageDownloader.download(this.getList().get(position).getThumbNail(), imageView);
		
		return imageView;
	}
	
	public void setList(ArrayList<Image> list)
	{
		this.list=list;
	}
	public ArrayList<Image> getList(){
		return this.list;
	}
}
