/*
 * Shows a pickable list of the fonts, each carrying a bookmark flag stored in a database table,
 * and returns the chosen font's index to the caller. onResume opens the database and, on the first
 * resume only, fills listFontInflater from the table, seeding it from Font_Info if the table is
 * empty. onPause writes every entry back by row id and closes the database, so open and close pair
 * across each resume and pause. The bookmark button's selected state acts as the mode flag: it
 * decides whether the list and the search box work over all fonts or only bookmarked ones. Typing
 * in the search box rebuilds array_sort by prefix match and swaps in a new adapter.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.Zenneto.Database.FontDbAdapter;

import java.util.ArrayList;

public class Font_Select_View extends Activity implements OnClickListener{
	int textlength = 0;

	/**
	 * array_sort holds the results of the latest search. listFontInflater holds all fonts in index
	 * order, where position i corresponds to row id i+1. bookmark_sort holds the entries whose
	 * bookmark flag is set.
	 */
	private ArrayList<FontInflater> array_sort = new ArrayList<FontInflater>();
	private ArrayList<FontInflater> listFontInflater = new ArrayList<FontInflater>();
	private ArrayList<FontInflater> bookmark_sort = new ArrayList<FontInflater>();
	private EditText searchview;
	private Font_Info font_information = new Font_Info();
	private Cursor cursor;
	private SimpleCursorAdapter adapter;
	/**
	 * Set to true by init, so later resumes keep the in-memory lists instead of reading the table
	 * again and appending duplicate entries.
	 */
	private boolean Change= false;
	
	private ListView listview;
	private FontDbAdapter FontDB;
	
	private Button bookmarkbutton;

    public void onCreate(Bundle savedInstanceState) 
	{  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
             
        setContentView(R.layout.font_select_view); 
        
        FontDB = new FontDbAdapter(this);
        
        this.bookmarkbutton = (Button)findViewById(R.id.bookmark_button);
        this.listview = (ListView)findViewById(R.id.font_listview);
        this.searchview = (EditText)findViewById(R.id.font_search);
		     
    	// The adapter receives listFontInflater while that list is still empty; init fills the
    	// same list on the first onResume.
    	FontInflaterListAdapter adapter = new FontInflaterListAdapter(this, listFontInflater);  

    	bookmarkbutton.setOnClickListener(this);
    	listview.setAdapter(adapter);
        listview.setOnItemClickListener(listener);
        
        searchview.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
        		// Both branches run the same prefix filter; only the source list differs, all
        		// fonts or bookmarked fonts.
        		if(bookmarkbutton.isSelected() == false)
        		{
                    textlength = searchview.getText().length();           
                 
                    array_sort.clear();           
                 
                    for(int i=0;i < listFontInflater.size();i++)
                    {
                        // An entry shorter than the query cannot match and is skipped, which also
                        // keeps subSequence in range. The comparison ignores case over the first
                        // textlength characters: query "ab" matches "AbC" but not "a". An empty
                        // query matches every entry.
                        if(textlength <= listFontInflater.get(i).length())
                        {
                            if(searchview.getText().toString().equalsIgnoreCase(
                                    (String)listFontInflater.get(i).
                                    subSequence(0, textlength)))
                            {
                            	array_sort.add(listFontInflater.get(i));
                            }
                        }                
                    }
                    
                	// A fresh adapter over array_sort replaces the current one on each keystroke.
                	FontInflaterListAdapter adapter = new FontInflaterListAdapter(Font_Select_View.this, array_sort);  
                    listview.setAdapter(adapter);
        		}
        		else if(bookmarkbutton.isSelected() == true)
        		{
                    textlength = searchview.getText().length();           
                 
                    array_sort.clear();           
                 
                    for(int i=0;i < bookmark_sort.size();i++)
                    {
                        if(textlength <= bookmark_sort.get(i).length())
                        {
                            if(searchview.getText().toString().equalsIgnoreCase(
                                    (String)bookmark_sort.get(i).
                                    subSequence(0, textlength)))
                            {
                            	array_sort.add(bookmark_sort.get(i));
                            }
                        }                
                    }
                    
                	FontInflaterListAdapter adapter = new FontInflaterListAdapter(Font_Select_View.this, array_sort);  
                    listview.setAdapter(adapter);
        		}
            }
        });
        
	}

	/**
	 * Must run after FontDB.open(); onResume keeps that order.
	 */
	private void init()
	{
    	cursor = FontDB.getFontInfo();
    	startManagingCursor(cursor);     	
    	// When the table is empty, entries are built from Font_Info with the shared example
    	// string, and one row is inserted per font in index order. The else branch and onPause
    	// later look rows up by id i+1.
    	if(cursor.getCount() == 0)
    	{
			for(int i = 0; i < Font_Info.TOTAL_NUMBER; i++)
	        {
				FontInflater temp = new FontInflater(i, font_information.getFontName(i)
	        			, getString(R.string.ex_font));
				listFontInflater.add(temp);  
				array_sort.add(temp);

				FontDB.insertFontInfo(listFontInflater.get(i).getFontTitle()
				, listFontInflater.get(i).getFontEx()
				, listFontInflater.get(i).length()
				, listFontInflater.get(i).isSelected());
				
				this.cursor.requery();
	        }
    	}
    	else
    	{
			for(int i = 0; i < Font_Info.TOTAL_NUMBER; i++)
	        {
				// Each row is fetched by id i+1 and its cursor closed after reading, so positions
				// in listFontInflater line up with row ids. Column 1 is read as the title and
				// column 2 as the example text.
				this.cursor = FontDB.getFontInfo(i+1);
				
	        	boolean select = false;
	        	// Column 4 holds the bookmark flag: 0 gives false, 1 gives true, and any other
	        	// value leaves it false.
	        	if( this.cursor.getInt(4) == 0 )
	        	{
	        		select = false; 
	        	}
	        	else if ( this.cursor.getInt(4) == 1 )
	        	{
	        		select = true;
	        	}
	        	
	        	FontInflater temp = new FontInflater(i, this.cursor.getString(1)
	        			, this.cursor.getString(2), select);
	        	this.cursor.close();
				
				listFontInflater.add(temp);  
				array_sort.add(temp);
				
				// Bookmarked entries also go into bookmark_sort, which the search box filters
				// while bookmark mode is on.
				if(listFontInflater.get(i).isSelected() == true)
				{
					bookmark_sort.add(listFontInflater.get(i));
				}
	        }
    	}
    	
		Change = true;
	}
    
    @Override
	protected void onResume() 
	{
		super.onResume();
		
		// The database is opened on every resume because onPause closes it.
		FontDB.open();

		if(Change == false)
		{
			init();
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();

		// Writes all 16 entries back to rows i+1, saving any bookmark changes made in the list.
		// This relies on init having filled listFontInflater.
		for(int i = 0; i < Font_Info.TOTAL_NUMBER; i++)
        {
			FontDB.updateFontInfo(i+1, listFontInflater.get(i).getFontTitle()
					, listFontInflater.get(i).getFontEx()
					, listFontInflater.get(i).length()
					, listFontInflater.get(i).isSelected());
        }
		
		FontDB.close();
	}

	public void onClick(View v)
	{
		if (v.getId() == R.id.bookmark_button) {
			// Entering bookmark mode rebuilds bookmark_sort from the current flags, so bookmarks
			// changed since init are included.
			if(bookmarkbutton.isSelected() == false)
			{
				bookmark_sort.clear();

				for(int i = 0; i < Font_Info.TOTAL_NUMBER; i++)
				{
					if(listFontInflater.get(i).isSelected() == true)
					{
						bookmark_sort.add(listFontInflater.get(i));
					}
				}

				FontInflaterListAdapter adapter = new FontInflaterListAdapter(Font_Select_View.this, bookmark_sort);

				listview.setAdapter(adapter);

				bookmarkbutton.setSelected(true);
			}
			else
			{
				// Leaving bookmark mode shows the full list, without applying any search text
				// still in the box.
				FontInflaterListAdapter adapter = new FontInflaterListAdapter(Font_Select_View.this, listFontInflater);

				listview.setAdapter(adapter);

				bookmarkbutton.setSelected(false);
			}
		}
	}

    OnItemClickListener listener = new OnItemClickListener()
    {
    	public void onItemClick(AdapterView<?> list, View view, int position, long id)
    	{    		
    		Intent intent = getIntent();
			
    		// Returns the font's own index from the list shown (all, filtered or bookmarked), so
    		// filtering does not change which font is chosen. The launching intent is reused as
    		// the result.
    		intent.putExtra("_fonttype", ((FontInflater) list.getItemAtPosition(position)).getPosition());
    		    		 
    		setResult(RESULT_OK, intent);
    		finish();    		
    	}
    };


}
