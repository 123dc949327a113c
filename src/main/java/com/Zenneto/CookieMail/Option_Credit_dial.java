/*
 * Floating credits panel that fills seven text views from a fixed array of addresses, in order,
 * and turns each into an email link. FLAG_BLUR_BEHIND and Theme_Panel make it sit over the Option
 * screen, which launches it with request code 6. The single close button calls finish without
 * setting a result, so Option receives RESULT_CANCELED and clears its credit button's selected
 * flag.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Option_Credit_dial extends Activity implements OnClickListener{
	
	private Button button;
	private TextView director_email,programmer_email, programmer2_email, designer_email
	,design_asistant_email,design_asistant2_email, design_asistant3_email;
	/**
	 * Indexes 0 to 6 match, one to one, the text views filled in onCreate.
	 */
	private String[] email_address= {"staff1@mail.example","staff2@mail.example","staff3@mail.example","staff4@mail.example","staff5@mail.example","staff6@mail.example","staff7@mail.example"};
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {         
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_credit);
        
		// Blurs the activity underneath while this panel is shown.
		getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		button = (Button)findViewById(R.id.option_credit_btn_close);
		director_email = (TextView)findViewById(R.id.credit_director_email);
		programmer_email = (TextView)findViewById(R.id.credit_programmer_email);
		programmer2_email =(TextView)findViewById(R.id.credit_programmer2_email);
		designer_email=(TextView)findViewById(R.id.credit_designer_email);
		design_asistant_email=(TextView)findViewById(R.id.credit_design_asistant_email);
		design_asistant2_email=(TextView)findViewById(R.id.credit_design_asistant2_email);
		design_asistant3_email=(TextView)findViewById(R.id.credit_design_asistant3_email);
		director_email.setText(email_address[0]);
		programmer_email.setText(email_address[1]);
		programmer2_email.setText(email_address[2]);
		designer_email.setText(email_address[3]);
		design_asistant_email.setText(email_address[4]);
		design_asistant2_email.setText(email_address[5]);
		design_asistant3_email.setText(email_address[6]);
		// Linkify runs after setText because it scans the text already in the view for email
		// patterns.
		Linkify.addLinks(director_email, Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(programmer_email, Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(programmer2_email, Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(designer_email,Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(design_asistant_email,Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(design_asistant2_email,Linkify.EMAIL_ADDRESSES);
		Linkify.addLinks(design_asistant3_email,Linkify.EMAIL_ADDRESSES);
		button.setOnClickListener(this);
	}
	/**
	 * Applies Theme_Panel with force set to true on top of the base theme, so the activity shows
	 * as a panel rather than full screen.
	 */
	@Override
    protected void onApplyThemeResource(Resources.Theme theme,    int resid, boolean first) { 
        super.onApplyThemeResource(theme, resid, first); 
        theme.applyStyle(android.R.style.Theme_Panel, true);
    } 
	
	/**
	 * No result is set, so the caller gets RESULT_CANCELED.
	 */
	@Override 
    public void onClick(View v) {
		if(v.getId()==R.id.option_credit_btn_close){
		finish();
		}
		
	}
}
