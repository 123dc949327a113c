/*
 * Shows a splash layout for one second, then opens Main_Menu and finishes, so the intro is not
 * left on the back stack. The wait runs on a separate thread. The back key is not passed to the
 * superclass, so pressing back during the wait skips the activity's default back handling.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

public class Intro  extends Activity {
	
	@Override  
	public void onCreate(Bundle savedInstanceState) 
	{  
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.intro); 

		new Thread(new Runnable()
		{
			// new thread
			public void run()
			{
				try
				{
					// sleep 1 second
					Thread.sleep(1000);
					// and move on to the main menu
					startMainMenu();
				}
				// catch an exception
				catch (Exception e)
				{
					// If the sleep or the launch throws, the error is logged and the intro closes
					// without opening the menu.
					Log.e("Intro", e.getMessage());
					// and finish activity
					Intro.this.finish();
				}
			}
		}
		).start();
	}

    private void startMainMenu()
    {
    	Intent intent = new Intent(Intro.this, Main_Menu.class);
    	startActivity(intent);
    	finish();
    }    
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = true;
		
		switch(keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				ret = false;
			break;
			default:
				ret =  super.onKeyDown(keyCode, event);
			break;
		}
		
		return ret;
	}
}
