package com.Zenneto.CookieMail.API;

import android.app.Activity;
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
	    // Only the press of back is taken here, so the IME never sees it and cannot close on it;
	    // the activity gets it instead. The release and every other key get the default handling.
	    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
	        return ((Activity) getContext()).onKeyDown(keyCode, event);//Consume the back key before the IME handles it.
	        } else {
	    return super.onKeyPreIme(keyCode, event);
	         }
	    }
}
