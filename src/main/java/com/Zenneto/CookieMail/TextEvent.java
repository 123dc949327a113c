/*
 * Applies text styling to Android views and hit-tests touches against a text area. Each text_Style
 * variant loads a typeface from an asset path taken from the DataInflater and picks one of four
 * Typeface styles from its bold and italic flags. It then sets or clears the underline paint flag.
 * text_initialize instead resets a view to fixed defaults. The EditText variant also marks the
 * bold, italic and underline buttons selected to match, and text_Style2 also places the view
 * through its FrameLayout margins.
 */
package com.Zenneto.CookieMail;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextEvent {
	public TextEvent(){}
	
	
	// 문자열 - 영역 터치 시 드래그 이벤트 통제
	public boolean TouchArea(int text_field_x, int text_field_x2, int text_field_y, int text_field_y2, int now_text_field_x, int now_text_field_y) {
		// Bounds are inclusive on every side, and only the bottom edge is widened by 38 before
		// testing. For a field spanning y 100 to 150, a touch at y 180 returns true because 180 <=
		// 188, while y 189 returns false.
		if( text_field_x <= now_text_field_x && now_text_field_x <= text_field_x2 && text_field_y <= now_text_field_y && now_text_field_y <= text_field_y2 + 38 )
		{
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * 새로운 문자열이 생성되었을 때의 초기화 작업
	 */
	public void text_initialize( TextView textView, FrameLayout.LayoutParams textParams ) {
		// Zero margins put the view back at the top-left of its FrameLayout. The params object is
		// changed in place and reapplied through setLayoutParams.
		textParams.leftMargin = 0;
		textParams.topMargin = 0;
		textView.setLayoutParams(textParams);
		textView.setText(null);
		textView.setTextSize(13);
		textView.setTextColor(Color.BLACK);	
		textView.setTypeface(null, Typeface.NORMAL);
		// AND with the inverted flag clears only the underline bit and leaves every other paint
		// flag as it was.
		textView.setPaintFlags( textView.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG) );
	}
	
	/*
	 * Database 정보를 불러왔을 때의 스타일 적용 과정
	 */
	public void text_Style( TextView textview, DataInflater text_details ) {
		// createFromAsset resolves the value of getFontType as a path inside the app's assets.
		Typeface current_Typeface = Typeface.createFromAsset( textview.getResources().getAssets() , text_details.getFontType() );
		
		textview.setText( text_details.getMessage() );
		textview.setTextSize( text_details.getfontSize() );
		textview.setTextColor( text_details.getColor() );
		
		// 볼드 효과
		if( text_details.boldState() ) {
			// 볼드 + 이텔릭 효과
			if( text_details.italicState() ) {
				// Both flags true gives BOLD_ITALIC. Bold alone gives BOLD, italic alone gives
				// ITALIC, and neither gives NORMAL below.
				textview.setTypeface( current_Typeface, Typeface.BOLD_ITALIC );
			} else {
				textview.setTypeface( current_Typeface, Typeface.BOLD );
			}	
		}
		else {
			if( text_details.italicState() ) {
				textview.setTypeface(current_Typeface, Typeface.ITALIC );
			} else {
				textview.setTypeface(current_Typeface, Typeface.NORMAL);
			}
			
		}
		
		// Underline is handled apart from the typeface style, so it combines with any of the four
		// styles: OR sets the bit, AND-NOT clears it.
		if( text_details.underlineState() ) {
			textview.setPaintFlags( textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
		} else {
			textview.setPaintFlags( textview.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG) );
		}
	}
	
	public void text_Style( EditText textview, DataInflater text_details, Button bold, Button italic, Button underline ) {
		// The colour goes through HSV and back. HSVToColor always returns alpha 0xFF, so a
		// translucent stored colour is shown fully opaque while hue, saturation and value are
		// kept.
		int w_color = text_details.getColor();
		float[] hsv = new float [3];
		Color.colorToHSV( w_color, hsv );
		w_color = Color.HSVToColor( hsv );
		
		Typeface current_Typeface = Typeface.createFromAsset( textview.getResources().getAssets() , text_details.getFontType() );
		
		textview.setTextSize( text_details.getfontSize() );
		textview.setText( text_details.getMessage() );
		textview.setTextColor( w_color );
		textview.setTypeface( current_Typeface );
		
		// 볼드 효과
		if( text_details.boldState() ) {
			// 볼드 + 이텔릭 효과
			if( text_details.italicState() ) {
				textview.setTypeface( current_Typeface, Typeface.BOLD_ITALIC );
				
				// Button selected states are set to match the stored flags, because Write.onClick
				// reads them to decide whether the next click turns a style on or off.
				bold.setSelected(true);
				italic.setSelected(true);
			} else {
				textview.setTypeface( current_Typeface, Typeface.BOLD );
				
				bold.setSelected(true);
				italic.setSelected(false);
			}	
		}
		else {
			if( text_details.italicState() ) {
				textview.setTypeface(current_Typeface, Typeface.ITALIC);

				bold.setSelected(false);
				italic.setSelected(true);
			} else {
				textview.setTypeface(current_Typeface, Typeface.NORMAL);
				
				bold.setSelected(false);
				italic.setSelected(false);
			}
			
		}
		
		if( text_details.underlineState() ) {
			textview.setPaintFlags( textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );

			underline.setSelected(true);
		} else {
			textview.setPaintFlags( textview.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG) );
			
			underline.setSelected(false);
		}
	}
	
	/**
	 * Applies the same styling as text_Style and also places the view. The stored message
	 * coordinates become the left and top margins of textParams, which is reapplied so the view
	 * moves.
	 */
	public void text_Style2( TextView textview, DataInflater text_details, FrameLayout.LayoutParams textParams ) {
		Typeface current_Typeface = Typeface.createFromAsset( textview.getResources().getAssets() , text_details.getFontType() );
		
		// Layout Params를 변경 시켜줌
		textParams.leftMargin = text_details.getMessageX();
		textParams.topMargin = text_details.getMessageY();
		textview.setLayoutParams(textParams);
		textview.setText( text_details.getMessage() );
		textview.setTextSize( text_details.getfontSize() );
		textview.setTextColor( text_details.getColor() );
		// 볼드 효과
		if( text_details.boldState() ) {
			// 볼드 + 이텔릭 효과
			if( text_details.italicState() ) {
				textview.setTypeface( current_Typeface, Typeface.BOLD_ITALIC );
			} else {
				textview.setTypeface( current_Typeface, Typeface.BOLD );
			}	
		}
		else {
			if( text_details.italicState() ) {
				textview.setTypeface(current_Typeface, Typeface.ITALIC);
			} else {
				textview.setTypeface(current_Typeface, Typeface.NORMAL);
			}
			
		}
		
		if( text_details.underlineState() ) {
			textview.setPaintFlags( textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
		} else {
			textview.setPaintFlags( textview.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG) );
		}
	}
	
}
