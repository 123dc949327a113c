/*
 * BaseAdapter that shows sticker thumbnails from drawable resource IDs, given either as an array
 * or as a list. The array wins when both are present, and with neither the adapter is empty. Each
 * cell is an 80 by 80 ImageView with 2 px padding, and each item's id is its resource ID.
 */
package com.Zenneto.CookieMail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerImageAdapter extends BaseAdapter{ 
	private Context m_Context; 
	private Integer[] StickerIds = null; 
	private ArrayList<Integer> StickerId = null;
	
	public StickerImageAdapter(Context c) 
	{ 
		m_Context = c; 
	}

	public StickerImageAdapter(Context c, Integer[] ids) 
	{ 
		m_Context = c; 
		StickerIds = ids; 
	}

	public StickerImageAdapter(Context c, ArrayList<Integer> ids) 
	{ 
		m_Context = c; 
		StickerId = ids; 
	}
	
	@Override
	public int getCount() 
	{ 
		// For example, an array of 5 ids gives 5; the Context-only constructor leaves both sources
		// null and gives 0.
		return ((StickerIds != null) ? StickerIds.length : ((StickerId != null) ? StickerId.size() : 0)); 
	} 

	@Override
	public Object getItem(int position) 
	{ 
		// Callers identify an item through getItemId, which returns the resource ID itself.
		return null; 
	} 

	@Override
	public long getItemId(int position) 
	{ 
		return ((StickerIds != null) ? StickerIds[position] : ((StickerId != null) ? StickerId.get(position) : 0)); 
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ImageView imageView; 

		// A recycled view keeps its size and padding, so only new views set them, and the image is
		// set on every call.
		if (convertView == null) 
		{ 
			imageView = new ImageView(m_Context); 
			imageView.setLayoutParams(new AbsListView.LayoutParams(80, 80)); 
			imageView.setPadding(2, 2, 2, 2); 
		} 
		else 
		{ 
			imageView = (ImageView) convertView; 
		} 

		if(StickerIds != null)
		{
			imageView.setImageResource(StickerIds[position]); 
		}
		else if(StickerId != null)
		{
			imageView.setImageResource(StickerId.get(position));
		}

		return imageView; 
	} 

}
