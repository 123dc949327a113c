/*
 * A fixed help screen whose only behaviour is closing itself; the screen that opened it shows
 * again, and no result is returned.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

/**
 * How-to-use screen opened from Option. The close button finishes it.
 */
public class HowtoUse extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.howtouse);

		findViewById(R.id.howtouse_close_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id check keeps any other view given this listener from closing the screen.
		if (v.getId() == R.id.howtouse_close_btn) {
			finish();
		}
	}
}
