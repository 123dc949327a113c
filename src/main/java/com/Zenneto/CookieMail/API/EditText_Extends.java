package com.Zenneto.CookieMail.API;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditText_Extends extends EditText {
	 public EditText_Extends(Context context) {
	        super(context);
	    }

	    public EditText_Extends(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    @Override
	    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    // Only the press of back is swallowed here, so the IME never sees it and cannot close on
	    // it; the release and every other key get the default handling.
	    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;//Consume the back key before the IME handles it.
	        } else {
	    return super.onKeyPreIme(keyCode, event);
	         }
	    }
}
