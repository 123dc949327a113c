/*
 * Feeds FontInflater items into a list whose rows show the font title and sample text in that
 * font's typeface, with a checkbox bound to the item's selected flag. Rows are recycled through a
 * ViewHolder kept in the row tag. Each checkbox's tag points to the item the row currently shows,
 * so the listener made when the row was first created updates that item.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class FontInflaterListAdapter extends ArrayAdapter<FontInflater>{
	/**
	 * The list is static, so every adapter instance reads the list passed to the most recently
	 * constructed one.
	 */
	private static ArrayList<FontInflater> listFontInflater = null;
	private final Activity context;
	
	public FontInflaterListAdapter(Activity context, ArrayList<FontInflater> listFontInflater) {
		super(context, R.layout.font_raw,listFontInflater);
		this.context = context;
		FontInflaterListAdapter.listFontInflater = listFontInflater;
	}
	
    static class ViewHolder {
        protected TextView text1,text2;
        protected CheckBox checkbox;
    }
    
    @Override
    public int getCount(){
    	return listFontInflater.size();
    }
    @Override
    public long getItemId(int position) {
    	return position;
    }
    
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = view;
		Font_Info font_information = new Font_Info();
		
		//재사용할 행이 없으면 새로 만들고 홀더를 하나 생성 한다.
		if( rowView == null ){
			//inflater를 이용하여 XML 레이아웃을 읽어들인다.
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.font_raw, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) rowView.findViewById(R.id.font_title);
			viewHolder.text2 = (TextView) rowView.findViewById(R.id.font_ex);
			viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.bookmark_check);
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The item comes from the checkbox tag rather than the captured position,
					// because a recycled row's position changes while this listener stays the
					// same.
					FontInflater element = (FontInflater) viewHolder.checkbox.getTag();
					element.setSelected(buttonView.isChecked());
				}	  
            });
			rowView.setTag(viewHolder);
			//체크 박스에 항목의 각 요소를 tag로 설정
			viewHolder.checkbox.setTag(listFontInflater.get(position));
		}
		else {
			ViewHolder viewHolder = (ViewHolder) rowView.getTag();
			viewHolder.checkbox.setTag(listFontInflater.get(position));
		}
	    ViewHolder holder = (ViewHolder) rowView.getTag();
	    holder.text1.setText(listFontInflater.get(position).getFontTitle());
	    holder.text2.setText(listFontInflater.get(position).getFontEx());
	    // A Typeface is created from the asset each time a row is bound, using the path Font_Info
	    // gives for the item's position.
	    Typeface typeFace = Typeface.createFromAsset(rowView.getResources().getAssets(), font_information.getFont(listFontInflater.get(position).getPosition()) );
	    holder.text1.setTypeface(typeFace);
	    holder.text2.setTypeface(typeFace);
	    
	    //체크박스가 포커스를 받지 않게 한다.
	    holder.checkbox.setFocusable(false);
	    // The tag is set before setChecked. When setChecked fires the listener on a recycled row,
	    // it therefore writes into the current item and not into the one the row showed before.
	    holder.checkbox.setChecked(listFontInflater.get(position).isSelected());
	    return rowView;
	}
}
