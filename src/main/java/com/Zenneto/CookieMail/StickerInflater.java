/*
 * Carries three ints, a position and two parameters, and flattens them into an Android Parcel so
 * the object can travel in Intents or Bundles. writeToParcel writes position, param_x and param_y
 * in that order, and the Parcel constructor reads them back in the same order through
 * readFromParcel. If one order changes without the other, values land in the wrong fields.
 */
package com.Zenneto.CookieMail;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerInflater implements Parcelable {
	private int position;
	private int param_x;
	private int param_y;
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances or arrays when
	 * unparcelling.
	 */
	public static final Parcelable.Creator<StickerInflater> CREATOR = new Parcelable.Creator<StickerInflater>() 
	{
		public StickerInflater createFromParcel(Parcel in)
		{
			return new StickerInflater(in);
		}
		
		public StickerInflater[] newArray(int size)
		{
			return new StickerInflater[size];
		}
	};
	
	public StickerInflater(int position, int param_x, int param_y) {
		this.param_x = param_x;
		this.param_y = param_y;
		this.position = position;
	}
	
	public void setPosition( int position ) {
		this.position = position;
	}
	public void setParamX( int param_x ) {
		this.param_x = param_x;
	}
	public void setParamY( int param_y ) {
		this.param_y = param_y;
	}
	public int getPosition() {
		return this.position;
	}
	public int getParamX() {
		return this.param_x;
	}
	public int getParamY() {
		return this.param_y;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.position); 
		dest.writeInt(this.param_x); 
		dest.writeInt(this.param_y);
	}
	
	public StickerInflater(Parcel in) 
	{
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) 
	{
		position = in.readInt(); 
		param_x = in.readInt(); 
		param_y = in.readInt();
	}
}
