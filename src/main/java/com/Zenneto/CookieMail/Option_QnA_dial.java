/*
 * Floating contact panel over the Option screen, launched with request code 4. It shows a fixed
 * message, an email address, a hand-built Twitter link and a homepage link. Its close button
 * finishes without a result, so Option receives RESULT_CANCELED and clears its flag.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Option_QnA_dial extends Activity implements OnClickListener{
	
	private Button button; 
	private TextView mail, twit, homepage, info;
	private String Information="편지지 요청 및 문의사항은 아래의 링크로 연락주시기 바랍니다";
	private String[] address={"contact@app.example","http://app.example"};
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {         
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.option_qna);
		
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        
        button = (Button)findViewById(R.id.option_qna_btn_close);
        button.setOnClickListener(this);
        
        info = (TextView)findViewById(R.id.qna_title);
        mail=(TextView)findViewById(R.id.qna_mail_address);
        twit=(TextView)findViewById(R.id.qna_twitter_address);
        homepage=(TextView)findViewById(R.id.qna_homepage_address);
        mail.setText(address[0]);
        // Html.fromHtml turns the anchor into a link span, and the movement method set below is
        // needed for taps on it to open it.
        twit.setText(Html.fromHtml("<a href = \"http://mobile.twitter.com/exampleaccount\"> @exampleaccount"));
        homepage.setText(address[1]);
        twit.setMovementMethod(LinkMovementMethod.getInstance());
        // The mail and homepage views are linked by pattern matching instead, as email and web
        // URL.
        Linkify.addLinks(mail, Linkify.EMAIL_ADDRESSES);
        Linkify.addLinks(homepage, Linkify.WEB_URLS);
        info.setText(Information);
	}
	/**
	 * Forces Theme_Panel over the base theme so the activity shows as a floating panel.
	 */
	@Override
    protected void onApplyThemeResource(Resources.Theme theme,    int resid, boolean first) { 
        super.onApplyThemeResource(theme, resid, first); 
        theme.applyStyle(android.R.style.Theme_Panel, true);
    } 
	
	@Override 
    public void onClick(View v) {
		if(v.getId()==R.id.option_qna_btn_close){
			finish();
		}
	}
	
}
