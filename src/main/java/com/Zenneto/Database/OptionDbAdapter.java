/*
 * Stores app settings and image data in one SQLite file, option.db, across four tables: optioninfo
 * (font use flag, type, size and RGB parts), categoryinfo, imageinfo and stickerbookmark. A caller
 * constructs the adapter with a Context and calls open(), which gets a writable database through
 * the inner DatabaseHelper. It then uses the insert, update, delete and query methods, and ends
 * with close(). Rows of the first three tables are addressed by _id, stickerbookmark rows by their
 * stickerid column, and returned Cursors are left for the caller to close.
 */
package com.Zenneto.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OptionDbAdapter {

	private static final String DATABASE_NAME = "option.db"; 
	/**
	 * Raising this makes the next open run DatabaseHelper.onUpgrade, which drops and recreates
	 * optioninfo, categoryinfo, imageinfo and stickerbookmark, so their rows are lost.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String Stickerid=null;
	private Context mCtx = null;
	private DatabaseHelper mDBHelper;
	/**
	 * Stays null until open(), so every data method throws NullPointerException if called before
	 * it.
	 */
	private SQLiteDatabase mDB;
	
	
	public OptionDbAdapter(Context context) {
		mCtx = context;
	}
	
	/**
	 * Each call builds a new helper. getWritableDatabase runs onCreate when the file is new, or
	 * onUpgrade when the stored version is older than DATABASE_VERSION, and throws SQLException
	 * when the file can't be opened for writing. Returning this lets open() be chained after the
	 * constructor.
	 */
	public OptionDbAdapter open() throws SQLException {
		mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDB.close();
	}
	
	/**
	 * Returns the new row's _id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertOptionInfo(int usecheck,int fonttype,int fontsize,double fontcolor_r,double fontcolor_g,double fontcolor_b){
		ContentValues values = new ContentValues();
		
		values.put("usecheck", usecheck);
		values.put("type", fonttype);
		values.put("size", fontsize);
		values.put("colorr", fontcolor_r);
		values.put("colorg", fontcolor_g);
		values.put("colorb", fontcolor_b);
		
		return mDB.insert("optioninfo", null, values);
	}
	
	/**
	 * Every column is NOT NULL, so a null String argument makes insert return -1 instead of a row
	 * id.
	 */
	public long insertCategoryInfo(String name,int number,String reg_date,String path,String imageUrl)
	{
		ContentValues values = new ContentValues();
		
		values.put("name", name);
		values.put("number", number);
		values.put("regdate", reg_date);
		values.put("path", path);
		values.put("imageurl", imageUrl);
		

		return mDB.insert("categoryinfo", null, values);
	}
	public long insertImageInfo(String imageCategory,String imageNumber,String path,String urlPath,String thumbUrlPath)
	{
		ContentValues values = new ContentValues();
		
		values.put("category", imageCategory);
		values.put("number", imageNumber);
		values.put("path", path);
		values.put("urlpath", urlPath);
		values.put("thumburlpath", thumbUrlPath);

		return mDB.insert("imageinfo", null, values);
	}

	/**
	 * Nothing stops a second row with the same stickerid; findStickerBookmark tells whether one
	 * exists. A null StickerId breaks NOT NULL and gives -1.
	 */
	public long insertStickerBookmark(Integer StickerId,int request)
	{
		ContentValues values = new ContentValues();
		
		values.put("stickerid",StickerId);
		values.put("request", request);


		return mDB.insert("stickerbookmark", null, values);
	}

	/**
	 * Rewrites all six columns of the row whose _id equals rowId. Returns true when a row changed
	 * and false when no row has that id.
	 */
	public boolean updateOptionInfo(long rowId,int usecheck,int fonttype,int fontsize,double fontcolor_r,double fontcolor_g,double fontcolor_b){
		ContentValues values = new ContentValues();
		
		values.put("usecheck", usecheck);
		values.put("type", fonttype);
		values.put("size", fontsize);
		values.put("colorr", fontcolor_r);
		values.put("colorg", fontcolor_g);
		values.put("colorb", fontcolor_b);

		return mDB.update("optioninfo", values, "_id="+rowId, null) > 0;
	}
	
	public boolean updateCategoryInfo(long rowId,String name,int number,String reg_date,String path,String imageUrl){
		ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("number", number);
		values.put("regdate", reg_date);
		values.put("path", path);
		values.put("imageurl", imageUrl);
		return mDB.update("categoryinfo", values, "_id="+rowId, null) > 0;
	}
	public boolean updateImageInfo(long rowId,String imageCategory,String imageNumber,String path,String urlPath,String thumbUrlPath)
	{
		ContentValues values = new ContentValues();

		values.put("category", imageCategory);
		values.put("number", imageNumber);
		values.put("path", path);
		values.put("urlpath", urlPath);
		values.put("thumburlpath", thumbUrlPath);

		return mDB.update("imageinfo", values, "_id="+rowId, null) > 0;
	}

	/**
	 * Here rowId is matched against stickerid, not _id, and every row with that stickerid gets the
	 * new request; stickerid is written back unchanged.
	 */
	public boolean updateStickerBookmark(Integer rowId,int request)
	{
		ContentValues values = new ContentValues();

		values.put("stickerid", rowId);
		values.put("request", request);

		
		return mDB.update("stickerbookmark", values,"stickerid="+rowId, null) > 0;
	}
	/**
	 * Delete All
	 */
	public boolean deleteCategoryInfo(){
		// A null where clause removes every row while the table itself stays.
		return mDB.delete("categoryinfo", null, null) > 0;
	}
	public boolean deleteImageInfo(){
		return mDB.delete("imageinfo", null, null) > 0;
	}

	public boolean deleteStickerBookmark()
	{
		return mDB.delete("stickerbookmark", null, null) > 0;
	}

	public boolean deleteImageInfo(long rowId){
		return mDB.delete("imageinfo", "_id="+rowId, null) > 0;
	}
	
	public boolean deleteOptionInfo(long rowId){
		return mDB.delete("optioninfo", "_id="+rowId, null) > 0;
	}
	
	public boolean deleteCategoryInfo(long rowId) {
		return mDB.delete("categoryinfo", "_id="+rowId, null) > 0;
	}
	
	public boolean deleteStickerBookmark(Integer rowId)
	{
		// Removes every row carrying this stickerid, so duplicate bookmarks go together.
		return mDB.delete("stickerbookmark", "stickerid="+rowId, null) > 0;
	}

	
	
	/**
	 * Return a Cursor over all rows of the image table
	 * 
	 * @return Cursor over all images
	 */
	public Cursor getImageInfo(){
		// Unfiltered and unordered; the cursor starts before the first row, unlike the single-row
		// getters below.
		return mDB.query("imageinfo", null, null, null, null, null, null);
	}
	public Cursor getOptionInfo(){
		return mDB.query("optioninfo", null, null, null, null, null, null);
	}
	public Cursor getCategoryInfo() {
		return mDB.query("categoryinfo", null, null, null, null, null, null);
	}

	public Cursor getStickerBookmark()
	{
		return mDB.query("stickerbookmark", null, null, null, null, null, null);
	}
	public Cursor getStickerBookmark(Integer rowId)
	{
		// A match is positioned on its first row so the caller can read columns at once. With no
		// match the empty cursor comes back, so callers check getCount before reading.
		Cursor c = mDB.query("stickerbookmark", null, "stickerid="+rowId, null,null, null, null);
		
		if(c != null && c.getCount() != 0) {
			c.moveToFirst();
		}

		return c;
	}
	public Cursor getCategoryInfo(long rowId){
		Cursor c = mDB.query("categoryinfo", null, "_id="+rowId, null,null, null, null);
		if(c != null && c.getCount() != 0) {
			c.moveToFirst();
		}

		return c;
	}
	public Cursor getImageInfo(long rowId) {
		Cursor c=mDB.query("imageinfo", null,"_id="+rowId, null, null, null, null);

		if(c != null && c.getCount() != 0) {
			c.moveToFirst();
		}

		return c;
	}
	
	/**
	 * Drops and recreates categoryinfo, emptying it. The create string repeats the one in
	 * onCreate, and both must change together so the table has one shape whichever path built it.
	 */
	public void deletecategorytable()
	{
		String query="DROP TABLE IF EXISTS categoryinfo";
	
		String create="create table categoryinfo (_id integer primary key autoincrement,regdate string not null , name string not null , number integer not null, path string not null, imageurl string not null);";
		mDB.execSQL(query);

		mDB.execSQL(create);
		
	}
	public boolean findStickerBookmark(Integer rowId)
	{
		// For rowId 5 this runs Select * from stickerbookmark Where stickerid='5'. SQLite applies
		// the integer column's affinity to the quoted text, so it matches stickerid 5.
		StringBuffer sql=new StringBuffer().append("Select * from ").append("stickerbookmark").append(" Where ").append("stickerid").append("='").append(rowId).append("';");
		Cursor c = mDB.rawQuery(sql.toString(), null);
		int count = c.getCount();
		c.close();
		if(count==0)
			return false;
		else
			return true;

	}
	public Cursor getImageInfo(String rowCategory,String rowNumber) {
		
		String sql="Select * from imageinfo Where category=? and number=?;";
		Cursor c=mDB.rawQuery(sql,new String[]{rowCategory,rowNumber});
		if(c != null && c.getCount() != 0) {
			c.moveToFirst();
		}

		return c;
	}
	public Cursor getStickerBookmark(boolean order)
	{
		// Rows always come sorted by request, highest first, whatever order is passed.
		Cursor c = mDB.query("stickerbookmark", null, null, null, null, null, "request DESC");

		if(c != null && c.getCount() != 0) {
			c.moveToFirst();
		}

		return c;
	}
	public Cursor getOptionInfo(long rowId){
		Cursor c = mDB.query("optioninfo", null, "_id="+rowId, null, null, null, null);
		
		if(c != null && c.getCount() != 0) {
			c.moveToFirst();
		}

		return c;
	}
	
	/**
	 * Owns the schema: onCreate builds it for a new file, and onUpgrade rebuilds it when
	 * DATABASE_VERSION rises.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		// Constructor
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// optioninfo and categoryinfo use AUTOINCREMENT, so a deleted _id is never handed out
			// again. imageinfo and stickerbookmark use a plain integer primary key, where SQLite
			// can reuse the largest id once that row is deleted.
			db.execSQL("create table optioninfo (_id integer primary key autoincrement,usecheck integer not null ,type integer not null ,size integer not null ,colorr double not null, colorg double not null, colorb double not null);");
			db.execSQL("create table categoryinfo (_id integer primary key autoincrement,regdate string not null , name string not null , number integer not null, path string not null, imageurl string not null);");
			db.execSQL("create table imageinfo (_id integer primary key, category string not null, number string not null, path string not null, urlpath string not null, thumburlpath string not null);");
			db.execSQL("create table stickerbookmark (_id integer primary key, stickerid integer not null, request integer not null);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Every upgrade, whatever oldVersion is, drops all four tables, and onCreate rebuilds
			// them empty.
			db.execSQL("DROP TABLE IF EXISTS optioninfo");
			db.execSQL("DROP TABLE IF EXISTS categoryinfo");
			db.execSQL("DROP TABLE IF EXISTS imageinfo");
			db.execSQL("DROP TABLE IF EXISTS stickerbookmark");
			onCreate(db);
		}
	}
}
