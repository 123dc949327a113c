/*
 * Builds list rows for a set of font sizes. Each row shows the size as a "px" label drawn at that
 * size, and a marker image appears only on the row whose size equals the current size passed in.
 * Rows are inflated once and reused through a ViewHolder kept in the view's tag, so each getView
 * call only rebinds the text, the size and the marker.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FontSizeListAdapter extends ArrayAdapter 
{
	private final Context context;  
    private ArrayList<Integer> fontsize_list = new ArrayList<Integer>();
    private int item;
    
    /**
     * item is the size to mark. The context must be an Activity, because getView casts it to get a
     * layout inflater.
     */
    public FontSizeListAdapter(Context context, 
    							ArrayList<Integer> fontsize_list, int item) 
    {      
        super(context, R.layout.font_size_raw, fontsize_list);  
        this.context = context;  
        this.fontsize_list = fontsize_list;
        this.item = item;
    }
    
    @Override
    public int getCount() 
    {
    	return fontsize_list.size();
    }
    
    @Override
    public long getItemId(int position) 
    {
    	return position;
    }
   
    static class ViewHolder 
    {		
		protected TextView text1;    
		protected ImageView imageview1;
	}
    
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
    	View view = null;    
        
    	// A new row is inflated only when no recycled view is offered. Its looked-up children are
    	// stored in the tag, so reusing the row skips findViewById.
    	if(convertView == null)
    	{			
	        LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();      
	        view = inflater.inflate(R.layout.font_size_raw, null);   
	        final ViewHolder viewHolder = new ViewHolder();
	        
	        viewHolder.text1 = (TextView) view.findViewById(R.id.fontsize_raw_text1);
	        viewHolder.imageview1 = (ImageView) view.findViewById(R.id.fontsize_raw_image); 
	        view.setTag(viewHolder);
    	}   
        else
		{
			view = convertView;
		}
        
        final ViewHolder holder = (ViewHolder) view.getTag();   
        final Integer i = fontsize_list.get(position);
        holder.text1.setText(Integer.toString(i)+"px");
        // The number itself becomes the text size. TextView reads a plain float as scaled pixels,
        // so 20 renders at 20sp.
        holder.text1.setTextSize(i);  
        // The marker is hidden first because a recycled row may still show it from the size that
        // row held before.
        holder.imageview1.setVisibility(View.INVISIBLE);
        // `i` is unboxed, so this compares values, not Integer identity. Only the current size
        // is made visible.
        if(i == item)
        	holder.imageview1.setVisibility(View.VISIBLE);  
        
        return view;
    }
}
