/*
 * A list that offers sizes 10 to 40 in steps of 2 and answers with the size of the tapped row. The
 * adapter is given the caller's size, or 26 when none comes, so it can mark that row.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Size picker. The current size comes in as "Font_Size" and is marked; a tap returns the chosen
 * size as "FontSize" with RESULT_OK. Back finishes with RESULT_CANCELED.
 */
public class Font_Size_dial extends Activity {
	/**
	 * This list is filled once in onCreate, and a position maps straight to a size: position 8 is
	 * 26.
	 */
	private ArrayList<Integer> fontsize_list = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.font_size_dial);

		// 10px to 40px in steps of 2, so the 26px default is in the list.
		for (int size = 10; size <= 40; size += 2) {
			fontsize_list.add(size);
		}

		ListView listview = (ListView) findViewById(R.id.font_size_listview);
		listview.setAdapter(new FontSizeListAdapter(this, fontsize_list, getIntent().getIntExtra("Font_Size", 26)));
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The size is read back from the same list the adapter shows, so the answer always
				// matches the tapped row.
				intent.putExtra("FontSize", fontsize_list.get(position).intValue());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Theme_Panel laid over the activity's theme makes it a floating panel, as in the other
		// dialogs.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
}
