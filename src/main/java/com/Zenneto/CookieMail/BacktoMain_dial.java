/*
 * A yes/no panel that only reports the user's choice as a result code and closes. It keeps no
 * state, so the caller learns the answer only through onActivityResult.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

/**
 * Asked when Back leaves Write (request 99): Yes answers RESULT_OK so Write keeps the typed text,
 * No answers RESULT_CANCELED so Write returns the text it was given.
 */
public class BacktoMain_dial extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.backtomain_dial);

		findViewById(R.id.backtomain_yes_btn).setOnClickListener(this);
		findViewById(R.id.backtomain_no_btn).setOnClickListener(this);
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Laying Theme_Panel over whatever theme the manifest gives makes the activity show as a
		// floating panel rather than a full screen.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backtomain_yes_btn) {
			setResult(RESULT_OK);
		} else if (v.getId() == R.id.backtomain_no_btn) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
