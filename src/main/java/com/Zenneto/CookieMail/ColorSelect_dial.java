/*
 * A colour grid in which every button carries its colour as a ColorDrawable background. onClick
 * reads that background back, so the returned int is exactly what the layout painted. The custom
 * button is first repainted with the caller's current colour, so a tap on it returns that colour
 * unchanged.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

/**
 * Colour picker. Each color_select_ button shows its colour as its background, and a tap returns
 * that colour as "_color" with RESULT_OK. color_select_custom shows the current colour, given as
 * "Color". Back finishes with RESULT_CANCELED.
 */
public class ColorSelect_dial extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.colorselect_dial);

		// Without a "Color" extra, the custom swatch shows black and would return black.
		findViewById(R.id.color_select_custom).setBackgroundColor(getIntent().getIntExtra("Color", Color.BLACK));

		int[] buttons = { R.id.color_select_black, R.id.color_select_white, R.id.color_select_gray,
				R.id.color_select_lightgray, R.id.color_select_red, R.id.color_select_orange,
				R.id.color_select_yellow, R.id.color_select_green, R.id.color_select_mint,
				R.id.color_select_sky, R.id.color_select_blue, R.id.color_select_navy,
				R.id.color_select_purple, R.id.color_select_purplepink, R.id.color_select_pink,
				R.id.color_select_darkpink, R.id.color_select_custom };
		// All seventeen buttons share this activity as listener, and onClick does not check ids
		// because every one answers the same way.
		for (int i = 0; i < buttons.length; i++) {
			findViewById(buttons[i]).setOnClickListener(this);
		}
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// This cast needs each registered button's background to be a plain ColorDrawable; a view
		// with an image or gradient background would throw here.
		intent.putExtra("_color", ((ColorDrawable) v.getBackground()).getColor());
		setResult(RESULT_OK, intent);
		finish();
	}
}
