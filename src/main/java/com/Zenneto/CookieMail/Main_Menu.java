/*
 * An entry screen whose only state work is loadOption, which copies the stored base font, size and
 * colour into the static CookieMail fields. These run before any editor is opened from here, so
 * new texts start with them. The settings button finishes this screen, so loadOption runs again
 * only when a new Main_Menu is created.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.Zenneto.Database.OptionDbAdapter;

/**
 * Main menu. It loads the saved base options into the CookieMail fields and opens the app's
 * screens.
 */
public class Main_Menu extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_menu);

		findViewById(R.id.main_menu_button_general).setOnClickListener(this);
		findViewById(R.id.main_menu_button_cubbyhole).setOnClickListener(this);
		findViewById(R.id.main_menu_button_polaroid).setOnClickListener(this);
		findViewById(R.id.main_menu_button_information).setOnClickListener(this);
		findViewById(R.id.main_menu_button_setting).setOnClickListener(this);

		loadOption();
	}

	/**
	 * Reads optioninfo row 1, the row Option updates. On first run it inserts that row with the
	 * defaults Option.resetOption restores: font 0, 26px and black, kept as HSV.
	 */
	private void loadOption() {
		OptionDbAdapter OptionDB = new OptionDbAdapter(this);
		OptionDB.open();
		Cursor cursor = OptionDB.getOptionInfo(1);

		if (cursor.getCount() == 0) {
			CookieMail.option_font = 0;
			CookieMail.option_size = 26;
			CookieMail.option_color = Color.BLACK;
			// The three trailing zeros are the HSV parts of black: hue 0, saturation 0 and value
			// 0. HSVToColor turns them back into Color.BLACK on the next start.
			OptionDB.insertOptionInfo(1, 0, 26, 0, 0, 0);
		} else {
			CookieMail.option_font = cursor.getInt(cursor.getColumnIndex("type"));
			CookieMail.option_size = cursor.getInt(cursor.getColumnIndex("size"));
			// The columns named colorr, colorg and colorb hold hue, saturation and value in that
			// order, not red, green and blue.
			float[] hsv = { cursor.getFloat(cursor.getColumnIndex("colorr")),
					cursor.getFloat(cursor.getColumnIndex("colorg")),
					cursor.getFloat(cursor.getColumnIndex("colorb")) };
			// HSVToColor gives an opaque colour, so any alpha of the chosen colour is not kept.
			CookieMail.option_color = Color.HSVToColor(hsv);
		}
		// Cursor and adapter are both closed here, since the values now live in the static fields.
		cursor.close();
		OptionDB.close();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_menu_button_general) {
			startActivity(new Intent(this, CookieMail.class));
		} else if (v.getId() == R.id.main_menu_button_cubbyhole) {
			startActivity(new Intent(this, Cubbyhole.class));
		} else if (v.getId() == R.id.main_menu_button_polaroid) {
			startActivity(new Intent(this, Polaroid_Activity.class));
		} else if (v.getId() == R.id.main_menu_button_information) {
			startActivity(new Intent(this, LinkTwitter.class));
		} else if (v.getId() == R.id.main_menu_button_setting) {
			// Option's Back opens a new main menu, which reads the options again.
			startActivity(new Intent(this, Option.class));
			finish();
		}
	}
}
