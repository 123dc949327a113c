/*
 * Keeps a list of fonts and a list of written text entries, each entry with its font, size, colour
 * and style, in a second SQLite file. As with the data adapter, open() must run before any read or
 * write, and close() ends the connection held in mDB. fontinfo and writeinfo are independent
 * tables. The insert and update methods build ContentValues from their arguments, and the
 * single-id getters leave the cursor on its row.
 */
package com.Zenneto.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.provider.BaseColumns;

public class FontDbAdapter {

	private static final String DATABASE_NAME = "fontbookmark.db";
	/**
	 * A version higher than the one on disk triggers onUpgrade, which rebuilds only writeinfo.
	 */
	private static final int DATABASE_VERSION = 3;
	private Context mCtx = null;
	private DatabaseHelper mDBHelper;
	private SQLiteDatabase mDB;

	public FontDbAdapter(Context context) {
		this.mCtx = context;
	}
	public FontDbAdapter open() throws SQLException {		
		mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null,
				DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}
	public void close() {			
			mDB.close();			
	}
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the file does not yet exist; neither table refers to the other.
			db.execSQL(FontBookmark.fontinfo._CREATE);	
			db.execSQL(FontBookmark.writeinfo._CREATE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			// Only writeinfo is dropped and recreated, so its rows are lost on upgrade while
			// fontinfo keeps its rows and layout.
			db.execSQL("DROP TABLE IF EXISTS writeinfo");
			db.execSQL(FontBookmark.writeinfo._CREATE);
		}
	}

	/**
	 * selected is stored as 1 or 0. Returns the new row id, or -1 when the insert fails, for
	 * example when fontTitle or fontEx is null, since those columns are not null.
	 */
	public long insertFontInfo(String fontTitle, String fontEx, int length, boolean selected)
	{
		ContentValues values = new ContentValues();
		values.put(FontBookmark.fontinfo.FONTTITLE, fontTitle);
		values.put(FontBookmark.fontinfo.FONTEX, fontEx);
		values.put(FontBookmark.fontinfo.LENGTH, length);
		values.put(FontBookmark.fontinfo.SELECTED, selected);
		return mDB.insert(FontBookmark.fontinfo._TABLENAME, null, values);
	}
	/**
	 * The colour goes through Color.colorToHSV, so the r, g and b columns hold hue (0 to 360),
	 * saturation and value (0 to 1); e.g. 0xFF0000FF is stored as 240, 1, 1.
	 */
	public long insertWriteInfo(String message, int position_x, int position_y, int fonttype_position,int fontsize, int fontcolor, boolean bold, boolean italic,boolean underline)
	{
		ContentValues values = new ContentValues();
		float[] array = new float[3];
		Color.colorToHSV(fontcolor, array);
		values.put(FontBookmark.writeinfo.MESSAGE, message);
		values.put(FontBookmark.writeinfo.POSITION_X, position_x);
		values.put(FontBookmark.writeinfo.POSITION_Y, position_y);
		values.put(FontBookmark.writeinfo.FONTTYPE, fonttype_position);
		values.put(FontBookmark.writeinfo.FONTSIZE, fontsize);
		values.put(FontBookmark.writeinfo.FONTCOLOR_R, array[0]);
		values.put(FontBookmark.writeinfo.FONTCOLOR_G, array[1]);
		values.put(FontBookmark.writeinfo.FONTCOLOR_B, array[2]);
		values.put(FontBookmark.writeinfo.FONTBOLD, bold);
		values.put(FontBookmark.writeinfo.FONTITALIC, italic);
		values.put(FontBookmark.writeinfo.FONTUNDERLINE, underline);		
		return mDB.insert(FontBookmark.writeinfo._TABLENAME, null, values);
	}	
	/**
	 * Rewrites every column of the row with this id; true only if such a row existed.
	 */
	public boolean updateFontInfo(long id, String fontTitle, String fontEx, int length, boolean selected)
	{
		ContentValues values = new ContentValues();
		values.put(FontBookmark.fontinfo.FONTTITLE, fontTitle);
		values.put(FontBookmark.fontinfo.FONTEX, fontEx);
		values.put(FontBookmark.fontinfo.LENGTH, length);
		values.put(FontBookmark.fontinfo.SELECTED, selected);
		return mDB.update(FontBookmark.fontinfo._TABLENAME, values, BaseColumns._ID + "=" +id, null) > 0;
	}
	
	public boolean updateWriteInfo(long id, String message, int position_x, int position_y, int fonttype_position,	int fontsize, int fontcolor, boolean bold, boolean italic, boolean underline)
	{
		ContentValues values = new ContentValues();
		float[] array = new float[3];
		Color.colorToHSV(fontcolor, array);
		values.put(FontBookmark.writeinfo.MESSAGE, message);
		values.put(FontBookmark.writeinfo.POSITION_X, position_x);
		values.put(FontBookmark.writeinfo.POSITION_Y, position_y);
		values.put(FontBookmark.writeinfo.FONTTYPE, fonttype_position);
		values.put(FontBookmark.writeinfo.FONTSIZE, fontsize);
		values.put(FontBookmark.writeinfo.FONTCOLOR_R, array[0]);
		values.put(FontBookmark.writeinfo.FONTCOLOR_G, array[1]);
		values.put(FontBookmark.writeinfo.FONTCOLOR_B, array[2]);
		values.put(FontBookmark.writeinfo.FONTBOLD, bold);
		values.put(FontBookmark.writeinfo.FONTITALIC, italic);
		values.put(FontBookmark.writeinfo.FONTUNDERLINE, underline);		
		return mDB.update(FontBookmark.writeinfo._TABLENAME, values, BaseColumns._ID + "=" +id, null) > 0;
	}
	public boolean deleteFontInfo(long id) {	
		return mDB.delete(FontBookmark.fontinfo._TABLENAME, BaseColumns._ID + "=" + id,
				null) > 0;
	}
	public boolean deleteWriteInfo(long id) {	
		return mDB.delete(FontBookmark.writeinfo._TABLENAME, BaseColumns._ID + "=" + id,
				null) > 0;
	}
	/**
	 * With a null where clause every writeinfo row is removed; returns false when the table was
	 * already empty.
	 */
	public boolean deleteWriteInfo() {		
		return mDB.delete(FontBookmark.writeinfo._TABLENAME, null,
				null) > 0;
	}
	
	/**
	 * Returns all rows with the cursor before the first; the caller iterates.
	 */
	public Cursor getFontInfo() {		
		return mDB.query(FontBookmark.fontinfo._TABLENAME, null, null, null, null, null, null);
	}
	public Cursor getWriteInfo() {		
		return mDB.query(FontBookmark.writeinfo._TABLENAME, null, null, null, null, null, null);
	}	
	/**
	 * Moved to the first row when the id matches; with no match the cursor is empty, so check it
	 * with getCount.
	 */
	public Cursor getFontInfo(long id) {		
		Cursor c = mDB.query(FontBookmark.fontinfo._TABLENAME, null, BaseColumns._ID + "=" + id,				
				null, null, null, null);
		if ((c != null) && (c.getCount() != 0)) {
			c.moveToFirst();
		}		
		return c;
	}

	public Cursor getWriteInfo(long id) {
		Cursor c = mDB.query(FontBookmark.writeinfo._TABLENAME, null, BaseColumns._ID + "=" + id,				
				null, null, null, null);
		if ((c != null) && (c.getCount() != 0)) {
			c.moveToFirst();
		}		
		return c;
	}
}
