/*
 * Settings screen for the default letter font, size and colour, which are held in static fields of
 * CookieMail. Picker and info activities are launched with request codes 1 to 6. When a picker
 * returns, onActivityResult writes the value back to the static field, refreshes the button and
 * stores all three settings through OptionDbAdapter, with the colour saved as HSV. Each launching
 * button's selected flag blocks a second launch until the result comes back. The screen also logs
 * out of Twitter and me2day after a confirmation dialog, and can reset everything: it restores the
 * defaults, clears both logins, empties the image cache, deletes the image files listed in the
 * database and wipes the stored write info.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.Zenneto.Database.FontDbAdapter;
import com.Zenneto.Database.OptionDbAdapter;
import com.Zenneto.Web.ImageDownloaders;
import com.nhn.android.me2day.sample.base.Me2dayInfo;

import java.io.File;

public class Option extends Activity implements OnClickListener{
	
	/**
	 * Basefont and Basesize show the current value as text, while Basecolor shows it as a tint on
	 * its background.
	 */
	private Button Basefont, Basesize, Basecolor;
	private ImageButton twitter, me2day, credit, reset, howtouse, version, terms;
	private ArrayAdapter fontA, sizeA, colorA, numberA;
	private Spinner color, font, size, number;
	private OptionDbAdapter OptionDB;
	
	/**
	 * Turns the font index in CookieMail.option_font into an asset path for
	 * Typeface.createFromAsset and into a display label.
	 */
	private Font_Info font_information = new Font_Info();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.option);
		
        // Only created here; it is opened and closed around each write in UpdateOptionDB and
        // resetOption.
        OptionDB = new OptionDbAdapter(this);
        
		howtouse = (ImageButton)findViewById(R.id.option_btn_howtouse);
		terms =	(ImageButton) findViewById(R.id.option_btn_qna);
		version = (ImageButton)findViewById(R.id.option_btn_version);
		credit = (ImageButton)findViewById(R.id.option_btn_credit);
		twitter = (ImageButton)findViewById(R.id.option_btn_twitter);
		me2day =(ImageButton)findViewById(R.id.option_btn_me2day);
		reset = (ImageButton)findViewById(R.id.option_btn_reset);
		
		Basefont = (Button)findViewById(R.id.option_btn_basefont);
		Basesize = (Button)findViewById(R.id.option_btn_basesize);
		Basecolor = (Button)findViewById(R.id.option_btn_basecolor);
		// Basecolor's text colour is left alone because its value is shown by tinting its
		// background.
		Basefont.setTextColor(Color.BLACK);
		Basesize.setTextColor(Color.BLACK);
		
		Basefont.setOnClickListener(this);
		Basesize.setOnClickListener(this);
		Basecolor.setOnClickListener(this);
		howtouse.setOnClickListener(this);
		terms.setOnClickListener(this);
		version.setOnClickListener(this);
		credit.setOnClickListener(this);
		twitter.setOnClickListener(this);
		me2day.setOnClickListener(this);
		reset.setOnClickListener(this);
		
		// Must run after the buttons are found, since it writes into them.
		setNumber();
	}//onCreate
	
	/**
	 * Fills the three buttons from the static settings, for example option_size 26 becomes "26px".
	 * The colour is applied as a SRC_ATOP filter, so the button's drawable keeps its shape and
	 * takes the chosen colour.
	 */
	private void setNumber()
	{
		Typeface fontstyle = Typeface.createFromAsset(getAssets(), font_information.getFont(CookieMail.option_font));
		Basefont.setTypeface(fontstyle);
		Basefont.setText(font_information.getFontName(CookieMail.option_font));
		
		Basesize.setText(Integer.toString(CookieMail.option_size) + "px");
		Basecolor.getBackground().setColorFilter(CookieMail.option_color, PorterDuff.Mode.SRC_ATOP);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        switch(keyCode)
        {
        // Back opens Main_Menu and finishes this screen, then the event still goes on to the
        // superclass.
        case KeyEvent.KEYCODE_BACK:
            Intent intent = new Intent(this, Main_Menu.class);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Dispatches on the view id. For the buttons that open another activity, the selected flag is
	 * set after the launch and cleared only in onActivityResult, on both RESULT_OK and
	 * RESULT_CANCELED.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId()== R.id.option_btn_howtouse){
			Intent intent = new Intent(this, HowtoUse.class);
			startActivity(intent);
		
		}
		else if (v.getId()== R.id.option_btn_qna){
			if(!terms.isSelected()){
			Intent intent = new Intent(this, Option_QnA_dial.class);
			startActivityForResult(intent, 4);
			terms.setSelected(true);
			}
			
		} else if(v.getId()==R.id.option_btn_version){
			if(!version.isSelected()){
			Intent intent = new Intent(this,Option_Version_dial.class);
			startActivityForResult(intent, 5);
			version.setSelected(true);
			}
			
		} else if(v.getId()==R.id.option_btn_credit){
			if(!credit.isSelected()){
			Intent intent =new Intent(this,Option_Credit_dial.class);
			startActivityForResult(intent, 6);
			credit.setSelected(true);
			}
		} else if(v.getId()==R.id.option_btn_twitter){
			// The Twitter and me2day buttons only open a confirmation dialog, and the logout
			// happens on Yes.
			resetTwitter();
		} else if(v.getId()==R.id.option_btn_me2day){
			resetMe2day();
		} else if(v.getId()==R.id.option_btn_reset){
			// Reset runs at once, with no confirmation step.
			resetOption();
		} else if(v.getId()==R.id.option_btn_basefont){
			if(!Basefont.isSelected()){
			setFont();
			Basefont.setSelected(true);
			}
		} else if(v.getId()==R.id.option_btn_basesize){
			if(!Basesize.isSelected()){
			Intent intent = new Intent(this, Font_Size_dial.class);
			// Passes the current size so the size picker can start from it.
			intent.putExtra("Font_Size", CookieMail.option_size);
			startActivityForResult(intent, 3);
			Basesize.setSelected(true);
			}
		} else if(v.getId()==R.id.option_btn_basecolor){
			if(!Basecolor.isSelected()){
			setColor();
			Basecolor.setSelected(true);
			}
		}
	}//CLICK
	
	/**
	 * Removes the stored write info through FontDbAdapter, opening the adapter before the call and
	 * closing it after.
	 */
	private void deleteTextDB()
	{
		FontDbAdapter FontDB;
		FontDB = new FontDbAdapter(this);
		FontDB.open();
		Cursor cursor = FontDB.getWriteInfo();
		FontDB.deleteWriteInfo();
		cursor.close();
		FontDB.close();
	}
	
	/**
	 * Restores font 0, black and size 26, and refreshes the buttons to match. It then clears both
	 * logins and the image cache, stores the defaults, deletes each image file listed in the image
	 * table and then those rows, and finally clears the text table.
	 */
	private void resetOption(){
		
		//FONT TYPE
		CookieMail.option_font = 0;
		
		//COLOR
		CookieMail.option_color = Color.BLACK;
		
		//SIZE
		CookieMail.option_size = 26;
		Basesize.setText("26px");
		
		Typeface fontstyle = Typeface.createFromAsset(getAssets(), font_information.getFont(CookieMail.option_font));
		Basefont.setTypeface(fontstyle);
		Basefont.setText(font_information.getFontName(CookieMail.option_font));
		Basecolor.getBackground().setColorFilter(CookieMail.option_color, PorterDuff.Mode.SRC_ATOP);
		// Forces the tinted background to redraw with the new filter.
		Basecolor.getBackground().invalidateSelf();
		
		//LOGIN
		// 미투데이		
		Me2dayInfo.LogIn_URL = null;
		
		//트위터
		logoutTwitter();
		
		//IMAGE
		
		ImageDownloaders imageDownload = new ImageDownloaders();
		// Empties the downloader's cache before the stored image files are handled.
		imageDownload.clearCache();
		Log.v("Option Clear", "CLEAR CACHE");
		
		OptionDB.open();
		float []hsv = new float[3];
		// Colour is stored as an HSV triple; for example Color.BLACK gives hue 0, saturation 0 and
		// value 0.
		Color.colorToHSV(CookieMail.option_color, hsv);
		
		// Uses the same two leading arguments as UpdateOptionDB, so the same option record
		// receives the defaults.
		OptionDB.updateOptionInfo(1, 1,  CookieMail.option_font, CookieMail.option_size, hsv[0], hsv[1], hsv[2]);
		
		Cursor imagecursor;
		imagecursor = OptionDB.getImageInfo();
		// The cursor is placed on its first row, and the loop then steps through getCount rows
		// with moveToNext.
		imagecursor.moveToFirst();
		
		try
		{
			for(int i = 0; i < imagecursor.getCount(); i++)
			{
				String str = imagecursor.getString(imagecursor.getColumnIndex("path"));
				Log.v("Option Clear", str);
				
				File file = new File(str);
				// The result of delete is ignored, so a path whose file is already gone is simply
				// passed over.
				file.delete();
				
				Log.v("Option Clear", "DB DELETE");
				
				imagecursor.moveToNext();
			}
			
			imagecursor.close();
			// Rows are removed only after every listed path has been read and its file handled; an
			// exception anywhere in the loop skips this step.
			OptionDB.deleteImageInfo();
		}
		catch(Exception e)
		{
			
		}
		
		OptionDB.close();
		
		// The text table is cleared last, through its own adapter.
		deleteTextDB();
	}
	private void resetMe2day(){
		DialogMe2day();
	}
	
	private void resetTwitter(){
		DialogTwitter();
	}
	private void setColor(){
		Intent intent = new Intent(this, ColorSelect_dial.class);
		intent.putExtra("Color",CookieMail.option_color);
		startActivityForResult(intent, 1);
		}
		
	private void setFont() {
		Intent intent = new Intent(this, Font_Select_View.class);
		startActivityForResult(intent, 2);
	} 
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Saves the current static font, size and colour, with the colour turned into HSV first,
	 * opening and closing the adapter around the write.
	 */
	private void UpdateOptionDB(){
		
		OptionDB.open();
		float []hsv = new float[3];
		Color.colorToHSV(CookieMail.option_color, hsv);
		
		OptionDB.updateOptionInfo(1, 1, CookieMail.option_font, CookieMail.option_size, hsv[0], hsv[1], hsv[2]);
		Log.v("Option DB", "SAVE");
		OptionDB.close();
	}
	/**
	 * Request codes: 1 colour, 2 font, 3 size, 4 QnA, 5 version, 6 credit. On RESULT_OK the three
	 * pickers store their value and save it, while the info screens only clear their flag. On
	 * RESULT_CANCELED every flag is cleared and nothing is saved. Any other result code leaves the
	 * flag set.
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);

			if(resultCode == RESULT_OK)
			{
				if(requestCode == 1)	//color select option
				{
					Basecolor.setSelected(false);
					// Falls back to 0 if the picker sends no "_color" extra.
					CookieMail.option_color = data.getIntExtra("_color", 0);
					Basecolor.getBackground().setColorFilter(CookieMail.option_color, PorterDuff.Mode.SRC_ATOP);
					
					UpdateOptionDB();
				}
				else if(requestCode == 2)	//font select option
				{
					Basefont.setSelected(false);
					// Falls back to font index 0 if no "_fonttype" extra is present.
					CookieMail.option_font = data.getIntExtra("_fonttype", 0);
					Typeface fontstyle = Typeface.createFromAsset(getAssets(), font_information.getFont(CookieMail.option_font));
					Basefont.setTypeface(fontstyle);
					Basefont.setText(font_information.getFontName(CookieMail.option_font));
					
					UpdateOptionDB();
				} 
				else if(requestCode == 3)	//font size option
				{	
					Basesize.setSelected(false);
					// Falls back to 26, the reset default, if no "FontSize" extra is present.
					CookieMail.option_size = data.getIntExtra("FontSize", 26);
					Basesize.setText(Integer.toString(CookieMail.option_size) + "px");
					
					UpdateOptionDB();
				}
				else if(requestCode == 4)	//QnA option
				{	
					terms.setSelected(false);
				}
				else if(requestCode == 5)	//version dialog
				{	
					version.setSelected(false);
				}
				else if(requestCode == 6)	//credit dialog
				{	
					credit.setSelected(false);
				}
			}
			else if(resultCode == RESULT_CANCELED)
			{
				if(requestCode == 1)	//color select option
				{	
					Basecolor.setSelected(false);
				}
				else if(requestCode == 2)	//font select option
				{	
					Basefont.setSelected(false);
				}
				else if(requestCode == 3)	//font size option
				{	
					Basesize.setSelected(false);
				}
				else if(requestCode == 4)	//QnA option
				{	
					terms.setSelected(false);
				}
				else if(requestCode == 5)	//version dialog
				{	
					version.setSelected(false);
				}
				else if(requestCode == 6)	//credit dialog
				{	
					credit.setSelected(false);
				}
			}
		}
	/**
	 * Uses setCancelable(false), so the back key cannot close the dialog and only Yes or No ends
	 * it. Yes calls logoutTwitter.
	 */
	public void DialogTwitter(){ 
		   
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("트위터 로그인 상태를 해제하시겠습니까?")
	           .setCancelable(false)
	           .setPositiveButton("Yes",
	                   new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                     // '네'를 눌렀을 시
	    					logoutTwitter();
	                        dialog.dismiss();
	                   }
	              })
	           .setNegativeButton("No",
	                   new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int id) {
	                      // '아니오'를 눌렀을 시
	                   dialog.cancel();
	            }
	        });
	    AlertDialog alert = alt_bld.create(); 
	    // 대화창의 제목을 지정
	    alert.setTitle("트위터로그아웃");
	    // 얼럿다이얼로그 아이콘을 지정
	    alert.setIcon(R.drawable.option_twitter);
	    alert.show();
	}
	/**
	 * Clears every WebView cookie only when CookieMail.login_check is set. It then always clears
	 * the flag and nulls the stored access token and secret. Both the dialog and resetOption call
	 * it.
	 */
	public void logoutTwitter(){
		if(CookieMail.login_check ){
		 CookieManager cookieManager = CookieManager.getInstance();
	   
		 cookieManager.removeAllCookie();
		}
		 
		CookieMail.login_check = false;
		Twitter_Util.setAppPreferences(this, "twitter_access_token", null);
		Twitter_Util.setAppPreferences(this, "twitter_access_token_secret", null);
		
	}
	/**
	 * Same pattern as DialogTwitter, but Yes calls logoutMe2day.
	 */
	public void DialogMe2day(){ 
		   
	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setMessage("미투데이 로그인 상태를 해제하시겠습니까?")
	           .setCancelable(false)
	           .setPositiveButton("Yes",
	                   new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                     // '네'를 눌렀을 시
	                    	logoutMe2day();
	                       dialog.cancel();
	                        
	                   }
	              })
	           .setNegativeButton("No",
	                   new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int id) {
	                      // '아니오'를 눌렀을 시
	                   dialog.cancel();
	            }
	        });
	    AlertDialog alert = alt_bld.create(); 
	    // 대화창의 제목을 지정
	    alert.setTitle("미투데이 로그아웃");
	    // 얼럿다이얼로그 아이콘을 지정
	    alert.setIcon(R.drawable.option_me2day);
	    alert.show();
	}
	/**
	 * The me2day logout consists only of clearing the static login URL.
	 */
	public void logoutMe2day(){
		  Me2dayInfo.LogIn_URL = null;
	        
	}
}//Option
