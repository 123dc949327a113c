/*
 * Holds one text overlay of a composed image: its message, x/y position, font index, size, ARGB
 * colour and bold, italic and underline flags, plus background and category positions. It is
 * Parcelable so that lists of overlays can travel in intent extras between the editor and the
 * cubbyhole dialogs, which store them in the database and rebuild them from it. writeToParcel and
 * readFromParcel must keep the same field order.
 */
package com.Zenneto.CookieMail;

import android.os.Parcel;
import android.os.Parcelable;

public class DataInflater implements Parcelable{
	/** 텍스트 데이터를 Intent로 주고받기 위한 Parcelable 클래스 */
	private int bg_position, textNumber, category_position, message_x, message_y;
	private int font_size, font_type_position, color ;
	private String message;
	/**
	 * Each style flag is a one-element array because Parcel.readBooleanArray fills an existing
	 * array, and that array's length must match the written one.
	 */
	private boolean [] bold = new boolean[1];
	private boolean [] italic = new boolean[1];
	private boolean [] underline = new boolean[1];
	private Font_Info font_information =  new Font_Info();
	
	/**
	 * A new blank overlay copies font size, font index and colour from CookieMail's static option
	 * fields when it is built, so later changes to those options do not affect it.
	 */
	public DataInflater ( int category_position, int position ) 
	{
		this.bg_position = position;
		this.category_position = category_position;
		message = null;
		bold[0] = false;
		italic[0] = false;
		underline[0] = false;
		message_x = 0;
		message_y = 0;
		font_size = CookieMail.option_size;
		font_type_position = CookieMail.option_font;
		color = CookieMail.option_color;
	}
	
	public DataInflater ( int category_position, int position, String message, int message_x, int message_y, int font_type_position, int font_size, int color, boolean bold, boolean italic, boolean underline)
	{
		this.bg_position = position;
		this.category_position = category_position;
		this.message = message;
		this.message_x = message_x;
		this.message_y = message_y;
		this.font_type_position = font_type_position;
		this.font_size = font_size;
		this.color = color;
		this.bold[0] = bold;
		this.italic[0] = italic;
		this.underline[0] = underline;	
	}
	
	public DataInflater (Parcel in)
	{
        readFromParcel(in);
	}
	
	public void setCategoryPosition(int position)
	{
		this.category_position = position;
	}
	
	/**
	 * The argument is not used; the stored category position is returned.
	 */
	public int getCategoryPosition(int position)
	{
		return this.category_position;
	}
	
	public void setPosition ( int position )
	{
		this.bg_position = position;
	}
	
	public int getPosition() 
	{
		return this.bg_position;
	}
	
	public String getMessage ()
	{
		return this.message;
	}
	
	public void setMessage ( String message )
	{
		this.message = message;
	}
	
	public boolean boldState ()
	{
		return this.bold[0];
	}
	
	public void boldChange ( boolean bold )
	{
		this.bold[0] = bold;
	}
	
	public boolean italicState ()
	{
		return this.italic[0];
	}
	
	public void italicChange ( boolean italic )
	{
		this.italic[0] = italic;
	}
	
	public boolean underlineState()
	{
		return this.underline[0];
	}
	
	public void underlineChange ( boolean underline )
	{
		this.underline[0] = underline;
	}
	
	public int getTextNumber()
	{
		// textNumber has no setter and no constructor argument, so it is 0 unless it was read from
		// a parcel.
		return textNumber;	
	}
	
	public int getMessageX()
	{
		return this.message_x;
	}
	
	public int getMessageY()
	{
		return this.message_y;
	}
	
	public void setMessageXY(int message_x, int message_y)
	{
		this.message_x = message_x;
		this.message_y = message_y;
	}
	
	public int getfontSize()
	{
		return this.font_size;
	}
	
	public void setfontSize( int size )
	{
		this.font_size = size;
	}
	
		public int getColor ()
	{
		return this.color;
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}
	
	public int getFontTypePosition()
	{
		return this.font_type_position;
	}
	
	public String getFontType()
	{
		// The stored index is turned into a font string through Font_Info, and the list adapter
		// uses that string as an asset path.
		return font_information.getFont(this.font_type_position);
	}
	
	public void setFontType(int position)
	{
		this.font_type_position = position;
	}
	
	/**
	 * Copies content and style only, not positions or coordinates. The style flags are copied
	 * into this object's own arrays, so a later change to one object leaves the other as it is.
	 */
	public void setCopy( DataInflater copy_data )
	{
		this.message = copy_data.message;
		this.bold[0] = copy_data.bold[0];
		this.italic[0] = copy_data.italic[0];
		this.underline[0] = copy_data.underline[0];
		this.font_size = copy_data.font_size;
		this.color = copy_data.color;
		this.font_type_position = copy_data.font_type_position;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match readFromParcel exactly, because a Parcel is read back in sequence
		// with no field names.
		dest.writeString(message);
		dest.writeBooleanArray(bold);
		dest.writeBooleanArray(italic);
		dest.writeBooleanArray(underline);
		dest.writeInt(textNumber);
		dest.writeInt(bg_position);
		dest.writeInt(category_position);
		dest.writeInt(message_x);
		dest.writeInt(message_y);
		dest.writeInt(font_size);
		dest.writeInt(color);
		dest.writeInt(font_type_position);	
	}
	
	private void readFromParcel(Parcel in)
	{
		message = in.readString();
		// These reads fill the one-element arrays made by the field initialisers, which run before
		// the Parcel constructor's body.
		in.readBooleanArray(bold);
		in.readBooleanArray(italic);
		in.readBooleanArray(underline);
		textNumber = in.readInt();
		bg_position = in.readInt();
		category_position = in.readInt();
		message_x= in.readInt();
		message_y = in.readInt();
		font_size = in.readInt();
		color = in.readInt();
		font_type_position = in.readInt();
	}

    /**
     * Android finds this static CREATOR by name when it unparcels, as in the save dialog's
     * getParcelableArrayList call.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
       	
	 	public DataInflater createFromParcel(Parcel in) {
            return new DataInflater(in); 
        }
       	
		public DataInflater[] newArray(int size) {
            return new DataInflater[size]; 
        }
    	};
}
