/*
 * Builds rows for a list of saved texts, drawing each message in its stored font, color and size.
 * Rows reuse a one-field ViewHolder kept in the view tag. Each item's font index is turned into an
 * asset path through Font_Info and loaded as a Typeface.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LoadTextListAdapter extends ArrayAdapter<DataInflater> 
{
	/**
	 * This field is static, so every instance reads the list passed to the most recently
	 * constructed adapter.
	 */
	private static ArrayList<DataInflater> dataInflater = null;
	private static class ViewHolder 
	{		
		protected TextView text1; 
	}
	
	private final Activity context;  
	
    public LoadTextListAdapter(Activity context, ArrayList<DataInflater> dataInflater) 
    {      
        super(context, R.layout.load_textlist_item, dataInflater);  
        
        this.context = context;   
        LoadTextListAdapter.dataInflater = dataInflater;
    }
    
    @Override
    public int getCount()
	{
		return dataInflater.size();		
	}
    
    @Override
    public long getItemId(int position)
    {
    	return position;
    }
    
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	Font_Info font_information = new Font_Info();
    	View view = null;
    	
    	if(convertView == null)
    	{
	        LayoutInflater inflater = context.getLayoutInflater();      
	        view = inflater.inflate(R.layout.load_textlist_item, null);  
	 
	        final ViewHolder viewHolder = new ViewHolder();
	        
	        viewHolder.text1 = (TextView) view.findViewById(R.id.textView1);
	        view.setTag(viewHolder);
    	}
    	else
    	{
    		view = convertView;
    	}
		
        final ViewHolder holder = (ViewHolder) view.getTag();
        
        holder.text1.setText(dataInflater.get(position).getMessage());     
        // A Typeface is created from the asset on each bind. The stored font index must lie in
        // 0..15, or Font_Info throws.
        Typeface face = Typeface.createFromAsset(view.getResources().getAssets()
				, font_information.getFont(dataInflater.get(position).getFontTypePosition()));
        
        holder.text1.setTypeface(face);
        holder.text1.setTextColor(dataInflater.get(position).getColor());
        // The stored size is applied in TextView's default unit, scaled pixels.
        holder.text1.setTextSize(dataInflater.get(position).getfontSize());
        
        return view;
    }
    
}
