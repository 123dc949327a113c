/*
 * Three grids, one per cubbyhole number, each backed by a cursor over that cubbyhole's imageinfo
 * rows. All three cursors come from one DataDbAdapter, opened in onCreate and closed in onDestroy.
 * A tap hands the row id to Cubbyhole_edit_dial. Its answer either forwards all of its extras to a
 * new CookieMail or, for any other code, reloads the grids from the database.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;
import android.widget.ViewFlipper;

import com.Zenneto.Database.DataDbAdapter;

/**
 * Shows the letters saved in cubbyhole 1, 2 or 3. A tap opens Cubbyhole_edit_dial for that
 * imageinfo row; its edit answer reopens the letter in CookieMail.
 */
public class Cubbyhole extends Activity implements OnClickListener {
	private DataDbAdapter DataDB;
	private ViewFlipper flipper;
	/**
	 * Index k shows cubbyhole k + 1, and the buttons and flipper children follow the same order.
	 */
	private GridView[] grids = new GridView[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cubbyhole);

		findViewById(R.id.cubby_button_1).setOnClickListener(this);
		findViewById(R.id.cubby_button_2).setOnClickListener(this);
		findViewById(R.id.cubby_button_3).setOnClickListener(this);
		flipper = (ViewFlipper) findViewById(R.id.cubbyhole_viewflip);
		grids[0] = (GridView) findViewById(R.id.cubbyhole_grid1);
		grids[1] = (GridView) findViewById(R.id.cubbyhole_grid2);
		grids[2] = (GridView) findViewById(R.id.cubbyhole_grid3);

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The adapter's item id is the row's _id.
				Intent it = new Intent(Cubbyhole.this, Cubbyhole_edit_dial.class);
				it.putExtra("CUBBY_IMAGE", (int) id);
				startActivityForResult(it, 1);
			}
		};
		// One listener serves all three grids, since the row id alone says which letter was
		// tapped.
		for (int k = 0; k < grids.length; k++) {
			grids[k].setOnItemClickListener(listener);
		}

		DataDB = new DataDbAdapter(this);
		// The adapter must be open before loadGrid queries it, and it stays open while the managed
		// cursors are in use.
		DataDB.open();
		loadGrid();
	}

	/**
	 * Fills each cubbyhole's grid with the pictures of its imageinfo rows.
	 */
	private void loadGrid() {
		for (int k = 0; k < grids.length; k++) {
			Cursor cursor = DataDB.getCubbyholeImageInfo(k + 1);
			// startManagingCursor ties the cursor to the activity's lifecycle. A reload makes new
			// cursors and adapters rather than refreshing the old ones.
			startManagingCursor(cursor);
			// SimpleCursorAdapter needs an _id column in the cursor; the path column's value is
			// bound to the image_raw view.
			grids[k].setAdapter(new SimpleCursorAdapter(this, R.layout.image_raw, cursor,
					new String[] { "path" }, new int[] { R.id.image_raw }));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataDB.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cubby_button_1) {
			flipper.setDisplayedChild(0);
		} else if (v.getId() == R.id.cubby_button_2) {
			flipper.setDisplayedChild(1);
		} else if (v.getId() == R.id.cubby_button_3) {
			flipper.setDisplayedChild(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// RESULT_OK carries texts, 100 has none; both edit the letter.
			if (resultCode == RESULT_OK || resultCode == 100) {
				Intent it = new Intent(this, CookieMail.class);
				// putExtras copies every extra from the dialog's answer, so the edit dialog's keys
				// must be the ones CookieMail.onCreate reads.
				it.putExtras(data);
				startActivity(it);
			} else {
				loadGrid();
			}
		}
	}
}
