/*
 * Lets the user edit one styled text item. onCreate copies the DataInflater passed as TEXT_DATA
 * and fills the EditText and style buttons from it; later edits change only that copy. Colour,
 * font type and font size are picked in activities started with request codes 1, 2 and 3, and Back
 * opens a confirmation with code 99. onActivityResult applies each answer to both the copy and the
 * EditText. Sending or confirming Back returns the copy as CHANGE_DATA with the incoming NUMBER
 * and stores a non-empty message through FontDbAdapter; cancelling Back returns the original
 * TEXT_DATA unsaved.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Zenneto.CookieMail.API.EditText_Extends;
import com.Zenneto.Database.FontDbAdapter;
import com.localytics.android.LocalyticsSession;

import java.util.HashMap;
import java.util.Map;

public class Write extends Activity implements OnClickListener {
	/**
	 * Event name passed to tagEvent by both the send path and the confirmed-Back path.
	 */
	private static final String WRITE = "Write_Activity";
	
	// Database
	private FontDbAdapter FontDB;
	private Intent startIntent;
	private DataInflater textData;
	
	// 개체 생성 및 이벤트 부여
	private EditText_Extends letter_save;
	private Button bold;
	private Button italic;
	private Button underline;
	private ImageButton fcolor;
	private Button fontSize;
	private Button fontType;
	private Button send;
	private TextEvent textEvent;
	/**
	 * Maps a font position to its display name and to the asset path handed to
	 * Typeface.createFromAsset.
	 */
	private Font_Info font_information = new Font_Info();
	
	// 스타일 적용 렐러티비 레이아웃
	private RelativeLayout relativelayout;
	private RelativeLayout edit_relative;
	
	// 스타일 부여
	private int fontcolor;
	/**
	 * Last position returned by the font dialog (request 2); textData holds the value that is
	 * saved and returned.
	 */
	private int font_type_position;
	
	// Localytics 태깅 시스템
    private LocalyticsSession localyticsSession;
    private static final String LOCALYTICS_APP_KEY = "YOUR_LOCALYTICS_APP_KEY";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		FontDB = new FontDbAdapter(this);
		
		setContentView(R.layout.write);
		textEvent = new TextEvent();
		
		// 기본 설정 
		startIntent = getIntent();
		// The launching intent must carry extras with TEXT_DATA, because every later step
		// dereferences textData.
		// Edits go to a copy, so that Back then No still finds TEXT_DATA as given, also where the
		// host hands on the caller's own object instead of a parcelled one.
		Parcel copy = Parcel.obtain();
		((DataInflater) startIntent.getExtras().getParcelable("TEXT_DATA")).writeToParcel(copy, 0);
		copy.setDataPosition(0);
		textData = new DataInflater(copy);
		copy.recycle();
		
		letter_save = (EditText_Extends) findViewById(R.id.write_edittext); 	// edittext 설정	
		
		fontSize = (Button) findViewById(R.id.fontSize_btn);		// 글씨 사이즈 설정	
		bold = (Button) findViewById(R.id.bold);					// 볼드 버튼 설정
		italic = (Button) findViewById(R.id.italic);				// 이탤릭 버튼 설정
		underline = (Button) findViewById(R.id.underline);			// 언더바 버튼 설정
		fcolor = (ImageButton) findViewById(R.id.fColor_box);		// 글씨 색 설정
		fontType = (Button) findViewById(R.id.fontType_btn);		// 글씨체 설정
		send = (Button) findViewById(R.id.write_send);				// 전송 버튼 설정
		
        /*
         * Locatytics 설정을 해주기 위함이다. 
         */
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_SESSION_KEY");  
        // The session is opened here and again in onResume; onPause closes it and uploads.
        localyticsSession.open();
        localyticsSession.upload();
        
		//////////////////////////////////////////////////////////
		// 폰트 스타일 부여
        Typeface font = Typeface.createFromAsset( this.getAssets(), textData.getFontType() );
        
        // The font button shows the font's name drawn in that same font, so it previews the
        // current choice.
        fontType.setText( font_information.getFontName( textData.getFontTypePosition() ));
		fontType.setTextColor(Color.BLACK);
		fontType.setTypeface(font);

		// 폰트 선언
		fontSize.setOnClickListener(this);
		fontType.setOnClickListener(this);
		bold.setOnClickListener(this);
		italic.setOnClickListener(this);
		underline.setOnClickListener(this);
		fcolor.setOnClickListener(this);
		send.setOnClickListener(this);
		
		////////////////////////////////////////////////////////////
		// 텍스트 설정
		fontSize.setText( Integer.toString( textData.getfontSize() )+"px" );
		fontSize.setTextColor(Color.BLACK);
		
		fontcolor = textData.getColor();
		// SRC_ATOP tints the colour box's background drawable with the current colour while
		// keeping the drawable's shape and transparency.
		fcolor.getBackground().setColorFilter(fontcolor,PorterDuff.Mode.SRC_ATOP);
		
		/////////////////////
        // 텍스트 적용효과!
		textEvent.text_Style( letter_save, textData, bold, italic, underline );
	}
	
	@Override
	public void onResume() {
		super.onResume();
        localyticsSession.open();
        // Keeps the soft keyboard visible when the screen is entered and resizes the window around
        // it.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE ); 
	}
	
    @Override
    protected void onPause() {
          super.onPause();
          localyticsSession.close();
          localyticsSession.upload();
       }
	
	// 백버튼 눌리면 페이지가 변경
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode) {
	    case KeyEvent.KEYCODE_BACK :
	    	// Request 99. onActivityResult finishes this screen whether the dialog answers OK or
	    	// cancel.
	    	// Consumed, so Back itself does not finish this screen before the dialog answers.
	    	Intent it = new Intent( Write.this, BacktoMain_dial.class );
			startActivityForResult( it, 99 );
	    	
	                return true;
	    default :
	                break;
	        }
	    // Keys other than Back get the default handling.
	    return super.onKeyDown(keyCode, event);
	}
	
	
	public void onClick(View v) {	
		// The typeface is rebuilt from textData's current font on each click, so the bold and
		// italic toggles apply to the font chosen last.
		Typeface font = Typeface.createFromAsset( this.getAssets(), textData.getFontType() );
		
		if( v.getId() == R.id.fontSize_btn )  {			// 폰트 사이즈 변경
			// The selected state keeps a second size dialog from opening. onActivityResult clears
			// it for request 3 on both OK and cancel.
			if(!fontSize.isSelected()) {
				Intent it = new Intent( Write.this, Font_Size_dial.class );
				it.putExtra( "Font_Size", textData.getfontSize() );
				startActivityForResult( it, 3 );
				
				fontSize.setSelected(true);
			}		
		} else if( v.getId() == R.id.write_send ) { 	// 쓴 글씨 이미지 뷰에 저장
			hideKeyboard();
			// A message of only spaces becomes empty here. It is still returned as CHANGE_DATA but
			// skips the database save below.
			String empty_del = letter_save.getText().toString().trim();
			textData.setMessage( empty_del );
			
			// NUMBER is echoed back unchanged, defaulting to 0 when the caller sent none.
			int number = startIntent.getIntExtra( "NUMBER", 0 );
			// The launching intent is reused as the result, so it still carries TEXT_DATA next to
			// the edited CHANGE_DATA.
			startIntent.putExtra( "CHANGE_DATA", textData );
			startIntent.putExtra( "NUMBER", number );
			
			
			// Localytics ==> 데이터를 수집한다아아
			Map<String, String> values = new HashMap<String, String>();
			values.put( "FontType", font_information.getFontName( textData.getFontTypePosition() ) );
			values.put( "FontSize", Integer.toString( textData.getfontSize() ) + "px" );
			
			localyticsSession.tagEvent( WRITE, values );
			
			if( textData.getMessage().length() != 0 ) {
				saveTextDB();
			}
			
			setResult( RESULT_OK, startIntent );
			finish();
		} else if( v.getId() == R.id.fColor_box ) {		// 색 변경
			// Same guard as the size button; request 1 clears it whether the colour is accepted or
			// cancelled.
			if( !fcolor.isSelected() ) {
				Intent it = new Intent( Write.this, ColorSelect_dial.class );
				it.putExtra("Color", fontcolor);
				startActivityForResult(it, 1);
				
				fcolor.setSelected(true);
			}				
		} else if( v.getId() == R.id.fontType_btn ) {	// 글씨체 변경
			// 글씨체 다이얼로그
			Intent it = new Intent( Write.this, Font_Select_View.class );
			// This button has no selected-state guard, so each click starts a new font activity.
			startActivityForResult( it, 2 );
		}  else if( v.getId() == R.id.bold ) {			// Bold 설정
			// The new style combines bold with the italic button's state. With italic already
			// selected, turning bold on gives BOLD_ITALIC and turning it off gives ITALIC.
			if( !bold.isSelected() ) {

				if( italic.isSelected() ) {
					letter_save.setTypeface(font, Typeface.BOLD_ITALIC );
					textData.boldChange(true);
					
					bold.setSelected(true);
				} else {
					letter_save.setTypeface(font, Typeface.BOLD );
					textData.boldChange(true);
					
					bold.setSelected(true);
				}
				
			}
			else {
				if( italic.isSelected() ) { 
					letter_save.setTypeface(font, Typeface.ITALIC);
					textData.boldChange(false);
					
					bold.setSelected(false);
				} else {
					letter_save.setTypeface(font, Typeface.NORMAL);
					textData.boldChange(false);
					
					bold.setSelected(false);
				}
				
			}
		} else if( v.getId() == R.id.italic ) {			// Italic 설정
			// Mirrors the bold branch but reads the bold button. With bold selected, turning
			// italic on gives BOLD_ITALIC and turning it off gives BOLD.
			if( !italic.isSelected() ) {
				// 볼드 + 이탤릭 설정
				if( bold.isSelected() ) {
					letter_save.setTypeface( font, Typeface.BOLD_ITALIC );
					textData.italicChange(true);
					
					italic.setSelected(true);
				} else {
					letter_save.setTypeface( font, Typeface.ITALIC );
					textData.italicChange(true);
					
					italic.setSelected(true);
				}
			} else {
				if( bold.isSelected() ) {
					letter_save.setTypeface( font, Typeface.BOLD );
					textData.italicChange(false);
					
					italic.setSelected(false);
				} else {
					letter_save.setTypeface( font, Typeface.NORMAL);
					textData.italicChange(false);
					
					italic.setSelected(false);
				}
			}
			
		} else if( v.getId() == R.id.underline ) {		// 언더라인 설정
			if( !underline.isSelected() ) {
				// OR sets only the underline bit; the else branch clears it with AND-NOT and
				// leaves other paint flags untouched.
				letter_save.setPaintFlags( letter_save.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
				textData.underlineChange(true);
				
				underline.setSelected(true);
			} else {
				letter_save.setPaintFlags( letter_save.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG) );
				textData.underlineChange(false);
				
				underline.setSelected(false);
			}
		}
	}
	
	/*
	 * 작성한 글 정보를 데이터베이스에 저장한다.
	 */
	private void saveTextDB()
	{
		// 데이터 베이스를 열어준다.
		FontDB.open();
		
		// 데이터 베이스의 글 쓰기 정보를 불러온다.
		Cursor c = FontDB.getWriteInfo();
		c.close();
		
		// Both callers store the trimmed message in textData before calling here, so the saved row
		// matches what is returned.
		String message = textData.getMessage();
		int position_x = textData.getMessageX();
		int position_y = textData.getMessageY();
		int fonttype_position = textData.getFontTypePosition();
		int fontsize = textData.getfontSize();
		int fontcolor = textData.getColor();
		boolean bold = textData.boldState();
		boolean italic = textData.italicState();
		boolean underline = textData.underlineState();
		
		// 데이터 베이스에 글 데이터를 넣어준다.
		FontDB.insertWriteInfo( message, position_x, position_y, fonttype_position, fontsize, fontcolor, bold, italic, underline );
		
		// 데이터 베이스를 닫아준다.
		FontDB.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The colour button is looked up again by id before any result is handled.
		fcolor = (ImageButton) this.findViewById(R.id.fColor_box);
		if( resultCode == RESULT_OK ) {
			// 컬러 다이얼로그 반응
			if( requestCode == 1 ) {
				fcolor.setSelected(false);
				
				// The colour comes back in the _color extra, defaulting to 0 if absent. It updates
				// the box tint, the EditText and textData together.
				fcolor.getBackground().setColorFilter( data.getIntExtra("_color", 0), PorterDuff.Mode.SRC_ATOP);
				fontcolor = data.getIntExtra("_color", 0);
				letter_save.setTextColor(fontcolor);
				// 세이브 데이터에 저장된 fontcolor 선언
				textData.setColor(fontcolor);
				
			} else if( requestCode == 2 ) {
				fontType = (Button) this.findViewById(R.id.fontType_btn);
				// A missing _fonttype extra falls back to position 0.
				font_type_position = data.getIntExtra( "_fonttype", 0 );
				
				// font 변경
				Typeface font = Typeface.createFromAsset( this.getAssets(), font_information.getFont( font_type_position ) );
				// The new font keeps the bold and italic chosen.
				letter_save.setTypeface( font, ( textData.boldState() ? Typeface.BOLD : 0 ) | ( textData.italicState() ? Typeface.ITALIC : 0 ) );
				textData.setFontType(font_type_position);	
				
				// font title 변경
		        fontType.setText( font_information.getFontName( textData.getFontTypePosition() ) );
				fontType.setTypeface( font );
			} else if( requestCode == 3 ) {
				fontSize.setSelected(false);
				
				// A missing FontSize extra falls back to 26. The EditText and the button label
				// both take the stored value.
				textData.setfontSize( data.getIntExtra("FontSize", 26) );
				letter_save.setTextSize( textData.getfontSize() );

				fontSize.setText( Integer.toString( textData.getfontSize() )+"px" );
			} else if( requestCode == 99 ) {
				
				// Confirming Back finishes exactly like send: trimmed message, CHANGE_DATA with
				// NUMBER, analytics event, a database insert when non-empty, then RESULT_OK.
				String empty_del = letter_save.getText().toString().trim();
				textData.setMessage( empty_del );
				
				if( textData.getMessage() == null ) {
					textData.setMessage("");
				}
				
				int number = startIntent.getIntExtra( "NUMBER", 0 );
				startIntent.putExtra( "CHANGE_DATA", textData );
				startIntent.putExtra( "NUMBER", number );
				
				// Localytics ==> 데이터를 수집한다아아
				Map<String, String> values = new HashMap<String, String>();
				values.put( "FontType", font_information.getFontName( textData.getFontTypePosition() ) );
				values.put( "FontSize", Integer.toString( textData.getfontSize() ) + "px" );
				
				localyticsSession.tagEvent( WRITE, values );
				
				if( textData.getMessage().length() != 0 ) {
					saveTextDB();
				}
				
				setResult( RESULT_OK, startIntent );
				finish();
			}
		} else if( resultCode == RESULT_CANCELED ) {
			if( requestCode == 1 ) {
				fcolor.setSelected(false);
			} else if( requestCode == 3) {
				fontSize.setSelected(false);
			} else if( requestCode == 99 ) {
				// Cancelling Back drops the edits. The untouched TEXT_DATA from the launching
				// intent replaces textData and is returned as CHANGE_DATA, still with RESULT_OK,
				// and nothing is written to the database.
				Intent it = getIntent();
				textData = it.getExtras().getParcelable( "TEXT_DATA" );
				int number = it.getIntExtra( "NUMBER", 0 );
				
				if( textData.getMessage() == null ) {
					textData.setMessage("");
				}
				
				startIntent.putExtra( "CHANGE_DATA", textData );
				startIntent.putExtra( "NUMBER", number );
				
				setResult( RESULT_OK, startIntent );
				finish();
			}
		}
	}
	
	/*
	 * edittext 함수들
	 */ 
	// -- 키보드 내리기
	private void hideKeyboard() {
			// hides the software keyboard 
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard attached to the EditText's window; the send path calls this
			// before finishing.
			inputManager.hideSoftInputFromWindow( letter_save.getWindowToken(), 0);
	}
	
	//-- 키보드 열기
	private void showKeyboard(){
			// shows the software keyboard for the user to interact with the EditText 
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput( letter_save, 0 );
	}
	
	/**
	 * Each call builds a fresh short Toast, since tempToast starts as null in every call.
	 */
	public void toMessage( final String str ) {
		Toast tempToast = null;
		
		if ( tempToast == null )
			tempToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		else 
			tempToast.setText(str);
		
		tempToast.show();
	}
	
}
