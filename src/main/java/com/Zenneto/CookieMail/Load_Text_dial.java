/*
 * Lets the user pick one previously saved text. On create it reads every saved row from the
 * database into Data, starting from the last row, and shows them through LoadTextListAdapter. On a
 * tap it returns the chosen DataInflater under the "DATA" extra and finishes. The window uses a
 * panel style layered over the activity's own theme.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.Zenneto.Database.FontDbAdapter;

import java.util.ArrayList;

public class Load_Text_dial extends Activity  {
	
	ArrayList<DataInflater> Data = new ArrayList<DataInflater>(); 

	private ListView listview;
    
	public void onCreate(Bundle savedInstanceState)  
    {	
		super.onCreate(savedInstanceState);        	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.load_text);
		    		     
        listview = (ListView)findViewById(R.id.load_text_view);
        
        textLoad();
        
        LoadTextListAdapter adapter = new LoadTextListAdapter(this, this.Data);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(listener);
	}    
	
    @Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Applying the panel style with force set to true overrides matching attributes of the
		// activity's theme.
		theme.applyStyle(android.R.style.Theme_Panel  ,true);
	}
	
    OnItemClickListener listener = new OnItemClickListener()
    {
    	public void onItemClick(AdapterView<?> list, View view, int position, long id)
    	{    		
    		Intent intent = new Intent();
    		// Data and the list share the same order, so the position picks out the tapped entry
    		// directly. The DataInflater travels inside the intent, so its type must be storable
    		// as an extra.
    		intent.putExtra("DATA", Data.get(position));
    		
    		setResult(RESULT_OK, intent);
    		finish();
    	}
    };

    /**
     * Opens its own database adapter and closes both the cursor and the database before returning,
     * so nothing stays open for the activity.
     */
    private void textLoad()
    {
    	FontDbAdapter FontDB = new FontDbAdapter(this);
		FontDB.open();     	
    	Cursor cursor = FontDB.getWriteInfo();
    	
    	if(cursor.getCount() != 0)
    	{
        	// The loop walks from the last row to the first: with 3 rows, Data receives rows 2, 1
        	// and 0 in that order.
        	cursor.moveToLast();
    		
        	for(int j = 0; j < cursor.getCount(); j++)
    		{
    			String message = cursor.getString(cursor.getColumnIndex("message"));
            	
            	int message_x = cursor.getInt(cursor.getColumnIndex("positionx"));
            	int message_y = cursor.getInt(cursor.getColumnIndex("positiony"));
            	
            	int font_type_position = cursor.getInt(cursor.getColumnIndex("fonttype"));
            	int font_size = cursor.getInt(cursor.getColumnIndex("fontsize"));
            	
            	float[] hsv = new float[3];
            	// The columns named for red, green and blue are read as hue, saturation and value.
            	// HSVToColor turns them into one ARGB int with full alpha.
            	hsv[0] = cursor.getFloat(cursor.getColumnIndex("fontcolorr"));
            	hsv[1] = cursor.getFloat(cursor.getColumnIndex("fontcolorg"));
            	hsv[2] = cursor.getFloat(cursor.getColumnIndex("fontcolorb"));        	
            	int font_color = Color.HSVToColor(hsv);
            	
            	boolean bold = false;
            	// Each style flag uses 0 for false and 1 for true; any other value leaves it
            	// false.
            	if(cursor.getInt(cursor.getColumnIndex("bold")) == 0)
            	{
            		bold = false;
            	}
            	else if(cursor.getInt(cursor.getColumnIndex("bold")) == 1)
            	{
            		bold = true;
            	}
            	
            	boolean italic= false;
            	if(cursor.getInt(cursor.getColumnIndex("italic")) == 0)
            	{
            		italic = false;
            	}
            	else if(cursor.getInt(cursor.getColumnIndex("italic")) == 1)
            	{
            		italic = true;
            	}
            	
            	boolean underline= false;
            	if(cursor.getInt(cursor.getColumnIndex("underline")) == 0)
            	{
            		underline= false;
            	}
            	else if(cursor.getInt(cursor.getColumnIndex("underline")) == 1)
            	{
            		underline = true;
            	}
        	
            	DataInflater temp = new DataInflater(0, 0, message, message_x, message_y
        			, font_type_position, font_size, font_color
        			, bold, italic, underline);
		
            	Data.add(temp);

            	Log.v("Data Save", Data.get(j).getMessage());
            	
            	// After the first row, the cursor moves before the start, and the loop ends
            	// because j has reached the row count.
            	cursor.moveToPrevious();
    		}
    	} 
    	cursor.close();
    	FontDB.close();
    }
}
