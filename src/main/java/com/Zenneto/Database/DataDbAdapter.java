/*
 * Stores and reads the positions of text and stickers placed on images, and the image rows they
 * belong to, in one SQLite file through one open connection. A caller builds the adapter with a
 * Context, calls open() before any other method, and calls close() when done; every query and
 * write goes through the mDB handle that open() sets. Text and sticker rows are tied to an image
 * row by their imageid column, so the getAll and deleteAll methods select or remove everything
 * placed on one image.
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

import com.Zenneto.Database.DataCubbyhole.createimagetable;

import java.io.File;

public class DataDbAdapter {
	private static final String DATABASE_NAME = "datacubbyhole.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 4;
	private Context mCtx = null;
	private DatabaseHelper mDBHelper;
	private SQLiteDatabase mDB;
	/**
	 * Deletes the plain files directly inside path; path must end with a separator, because each
	 * name is appended as-is, e.g. "/sdcard/x/" plus "a.jpg". Subfolders are not entered. A path
	 * that is not a folder gives a null list and nothing happens, and any exception is swallowed.
	 */
	public void removeFiles(String path) {
		try{File file = new File(path);
		String[] list = file.list();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				String filename = list[i];
				File f = new File(path + filename);
				if (f.exists())
					f.delete();
			}
		}} catch (Exception e) {
		}
	}	
	public DataDbAdapter(Context context) {
		this.mCtx = context;
	}
	/**
	 * getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade when
	 * the stored version is lower than DATABASE_VERSION. Returns this so the call can be chained
	 * after the constructor.
	 */
	public DataDbAdapter open() throws SQLException {
		mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null,
				DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}
	/**
	 * Only valid after open(), because mDB is set there.
	 */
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
			db.execSQL(DataCubbyhole.textinfo._CREATE);
			db.execSQL(DataCubbyhole.stickerinfo._CREATE);
			db.execSQL(createimagetable._CREATE);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards all rows: the three tables are dropped and rebuilt from
			// the current schema.
			db.execSQL("DROP TABLE IF EXISTS imageinfo");
			db.execSQL("DROP TABLE IF EXISTS textinfo");
			db.execSQL("DROP TABLE IF EXISTS stickerinfo");
			onCreate(db);
		}
	}
	public long insertImageInfo(int cubbyhole, String path, String imagepath, String urlpath, long date)
	{
		ContentValues values = new ContentValues();
		values.put(createimagetable.CUBBYHOLE, cubbyhole);
		values.put(createimagetable.PATH, path);
		values.put(createimagetable.IMAGEPATH, imagepath);
		values.put(createimagetable.URLPATH, urlpath);
		values.put(createimagetable.DATE, date);			
		return mDB.insert(createimagetable._TABLENAME, null, values);
	}
	
	public long insertStickerInfo(int number, int position_x, int position_y, int imageId)
	{
		ContentValues values = new ContentValues();
		values.put(DataCubbyhole.stickerinfo.NUMBER, number);
		values.put(DataCubbyhole.stickerinfo.POSITION_X, position_x);
		values.put(DataCubbyhole.stickerinfo.POSITION_Y, position_y);
		values.put(DataCubbyhole.stickerinfo.IMAGEID, imageId);
		return mDB.insert(DataCubbyhole.stickerinfo._TABLENAME, null, values);
	}
	
	/**
	 * Color.colorToHSV splits the font colour into hue (0 to 360), saturation and value (0 to 1),
	 * and these go into the r, g and b columns; e.g. 0xFFFF0000 is stored as 0, 1, 1. Alpha is not
	 * kept. Booleans are stored as 1 or 0. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertTextInfo(String message, int position_x, int position_y, int fonttype_position,int fontsize, int fontcolor, boolean bold, boolean italic,boolean underline, int imageId)
	{
		ContentValues values = new ContentValues();
		float[] array = new float[3];
		Color.colorToHSV(fontcolor, array);
		values.put(DataCubbyhole.textinfo.MESSAGE, message);
		values.put(DataCubbyhole.textinfo.POSITION_X, position_x);
		values.put(DataCubbyhole.textinfo.POSITION_Y, position_y);
		values.put(DataCubbyhole.textinfo.FONTTYPE, fonttype_position);
		values.put(DataCubbyhole.textinfo.FONTSIZE, fontsize);
		values.put(DataCubbyhole.textinfo.FONTCOLOR_R, array[0]);
		values.put(DataCubbyhole.textinfo.FONTCOLOR_G, array[1]);
		values.put(DataCubbyhole.textinfo.FONTCOLOR_B, array[2]);
		values.put(DataCubbyhole.textinfo.FONTBOLD, bold);
		values.put(DataCubbyhole.textinfo.FONTITALIC, italic);
		values.put(DataCubbyhole.textinfo.FONTUNDERLINE, underline);
		values.put(DataCubbyhole.textinfo.IMAGEID, imageId);
		return mDB.insert(DataCubbyhole.textinfo._TABLENAME, null, values);
	}

	/**
	 * Returns true when a row with this id existed and was rewritten. The where clause is built
	 * from the numeric id, e.g. "_id=7".
	 */
	public boolean updateImageInfo(long id, int cubbyhole, String path, String imagepath, String urlpath, long date)
	{
		ContentValues values = new ContentValues();
		values.put(createimagetable.CUBBYHOLE, cubbyhole);
		values.put(createimagetable.PATH, path);
		values.put(createimagetable.IMAGEPATH, imagepath);
		values.put(createimagetable.URLPATH, urlpath);
		values.put(createimagetable.DATE, date);			
		return mDB.update(createimagetable._TABLENAME, values, BaseColumns._ID + "=" +id, null) > 0;
	}
	
	public boolean updateStickerInfo(long id, int number, int position_x, int position_y, int imageId)
	{
		ContentValues values = new ContentValues();
		values.put(DataCubbyhole.stickerinfo.NUMBER, number);
		values.put(DataCubbyhole.stickerinfo.POSITION_X, position_x);
		values.put(DataCubbyhole.stickerinfo.POSITION_Y, position_y);
		values.put(DataCubbyhole.stickerinfo.IMAGEID, imageId);
		return mDB.update(DataCubbyhole.stickerinfo._TABLENAME, values, BaseColumns._ID + "=" +id, null) > 0;
	}
	
	/**
	 * Colour is stored as HSV in the same way as in insertTextInfo, so reading it back means
	 * treating the three columns as hue, saturation and value.
	 */
	public boolean updateTextInfo(long id, String message, int position_x, int position_y, int fonttype_position,	int fontsize, int fontcolor, boolean bold, boolean italic, boolean underline, int imageId)
	{
		ContentValues values = new ContentValues();
		float[] array = new float[3];
		Color.colorToHSV(fontcolor, array);
		values.put(DataCubbyhole.textinfo.MESSAGE, message);
		values.put(DataCubbyhole.textinfo.POSITION_X, position_x);
		values.put(DataCubbyhole.textinfo.POSITION_Y, position_y);
		values.put(DataCubbyhole.textinfo.FONTTYPE, fonttype_position);
		values.put(DataCubbyhole.textinfo.FONTSIZE, fontsize);
		values.put(DataCubbyhole.textinfo.FONTCOLOR_R, array[0]);
		values.put(DataCubbyhole.textinfo.FONTCOLOR_G, array[1]);
		values.put(DataCubbyhole.textinfo.FONTCOLOR_B, array[2]);
		values.put(DataCubbyhole.textinfo.FONTBOLD, bold);
		values.put(DataCubbyhole.textinfo.FONTITALIC, italic);
		values.put(DataCubbyhole.textinfo.FONTUNDERLINE, underline);		
		values.put(DataCubbyhole.textinfo.IMAGEID, imageId);	
		return mDB.update(DataCubbyhole.textinfo._TABLENAME, values, BaseColumns._ID + "=" +id, null) > 0;
	}
	
	/**
	 * True only when a row was removed; an unknown id gives false.
	 */
	public boolean deleteImageInfo(long id) {		
		return mDB.delete(createimagetable._TABLENAME, BaseColumns._ID + "=" + id,
				null) > 0;
	}
	public boolean deleteStickerInfo(long id) {		
		return mDB.delete(DataCubbyhole.stickerinfo._TABLENAME, BaseColumns._ID + "=" + id,
				null) > 0;
	}
	public boolean deleteTextInfo(long id) {	
		return mDB.delete(DataCubbyhole.textinfo._TABLENAME, BaseColumns._ID + "=" + id,
				null) > 0;
	}
	
	/**
	 * Queries the same table name as getImageInfo, so both return the rows of the table that
	 * onCreate builds.
	 */
	public Cursor oldgetImageInfo() {
		return mDB.query(DataCubbyhole.imageinfo._TABLENAME, null, null, null, null, null, null);
	}
	public Cursor getImageInfo() {
		return mDB.query(createimagetable._TABLENAME, null, null, null, null, null, null);
	}
	
	/**
	 * Rows of one cubbyhole, 1 to 3.
	 */
	public Cursor getCubbyholeImageInfo(int cubbyhole) {
		// The number is bound as a string argument to the ? placeholder. A cubbyhole with no rows
		// gives an empty cursor, not null.
		return mDB.query(createimagetable._TABLENAME, null, createimagetable.CUBBYHOLE + "=?",
				new String[] { String.valueOf(cubbyhole) }, null, null, null);
	}
	
	public Cursor getStickerInfo() {
		return mDB.query(DataCubbyhole.stickerinfo._TABLENAME, null, null, null, null, null, null);
	}	

	public Cursor getTextInfo() {
		return mDB.query(DataCubbyhole.textinfo._TABLENAME, null, null, null, null, null, null);		
	}
	
	/**
	 * When a row matches, the cursor is moved to it so columns can be read at once. With no match
	 * it stays before the first row, so the caller must check getCount first.
	 */
	public Cursor getImageInfo(long id) {		
		Cursor c = mDB.query(createimagetable._TABLENAME, null, BaseColumns._ID + "=" + id,
				null, null, null, null);
		if ((c != null) && (c.getCount() != 0)) {
			c.moveToFirst();
		}
		return c;
	}
	public Cursor oldgetImageInfo(long id) {		
		Cursor c = mDB.query(DataCubbyhole.imageinfo._TABLENAME, null, BaseColumns._ID + "=" + id,
				null, null, null, null);
		if ((c != null) && (c.getCount() != 0)) {
			c.moveToFirst();
		}
		return c;
	}
	public Cursor getStickerInfo(long id) {		
		Cursor c = mDB.query(DataCubbyhole.stickerinfo._TABLENAME, null, BaseColumns._ID + "=" + id,
				null, null, null, null);
		if ((c != null) && (c.getCount() != 0)) {
			c.moveToFirst();
		}
		return c;
	}

	public Cursor getTextInfo(long id) {
		Cursor c = mDB.query(DataCubbyhole.textinfo._TABLENAME, null, BaseColumns._ID + "=" + id,				
				null, null, null, null);
		if ((c != null) && (c.getCount() != 0)) {
			c.moveToFirst();
		}
		return c;
	}

	/**
	 * Returns the cursor before its first row; the caller steps through it with moveToNext. An
	 * image with no text gives an empty cursor.
	 */
	public Cursor getAllTextInfo(long image_id) {
		String query = "Select * from " + DataCubbyhole.textinfo._TABLENAME + " Where " +DataCubbyhole.textinfo.IMAGEID +"="+image_id+";";
		Cursor c = mDB.rawQuery(query, null);
		return c;
	}

	public Cursor getAllStickerInfo(long image_id) {
		String query = "Select * from " + DataCubbyhole.stickerinfo._TABLENAME + " Where " +DataCubbyhole.stickerinfo.IMAGEID +"="+image_id+";";
		Cursor c = mDB.rawQuery(query, null);
		return c;
	}
	
	/**
	 * True when at least one text row for this image was removed.
	 */
	public boolean deleteAllTextInfo(long image_id) {	
		return mDB.delete(DataCubbyhole.textinfo._TABLENAME, DataCubbyhole.textinfo.IMAGEID + "=" +image_id,
				null) > 0;
	}
	
	public boolean deleteAllStickerInfo(long image_id) {	
		return mDB.delete(DataCubbyhole.stickerinfo._TABLENAME, DataCubbyhole.stickerinfo.IMAGEID + "=" +image_id,
				null) > 0;
	}
	
}
