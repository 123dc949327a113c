/*
 * Floating version panel launched from the Option screen with request code 5. It shows a fixed app
 * name and closes on its button. Finishing without a result gives Option RESULT_CANCELED, which
 * clears its version button's flag.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Option_Version_dial extends Activity implements OnClickListener{
	
	private Button button;
	private TextView name;

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{        	
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_version);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
        		WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		name = (TextView)findViewById(R.id.version_name);
		button = (Button)findViewById(R.id.option_version_btn_close);
		button.setOnClickListener(this);
		name.setText("꾸밈메세지");
		
	} 
	/**
	 * Forces Theme_Panel over the base theme so the activity draws as a panel above the previous
	 * screen.
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme,    int resid, boolean first) { 
		super.onApplyThemeResource(theme, resid, first); 
		theme.applyStyle(android.R.style.Theme_Panel, true);
	} 

	@Override 
	public void onClick(View v) {
		if(v.getId()==R.id.option_version_btn_close){
			finish();
		}
	}
}
