/*
 * Holds the table names, column names and CREATE TABLE statements that the data adapter uses to
 * build and query its tables, one nested class per table. Each nested class implements
 * BaseColumns, so its _ID column is "_id", and its _CREATE string is run once when the database
 * file is first made. Text and sticker rows point at an image row through their imageid column.
 */
package com.Zenneto.Database;

import android.provider.BaseColumns;

public class DataCubbyhole {
	
	//텍스트 정보
	public static final class textinfo implements BaseColumns {
		public static final String _TABLENAME = "textinfo";
		/**
		 * Qualified references such as textinfo.IMAGEID may name constants declared below this
		 * line, because string-literal constants are compile-time values and are already set when
		 * _CREATE is built. The column names in this statement must match the constants on the
		 * next lines, or inserts through those constants fail.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key autoincrement,"+"message text not null, "+"positionx integer not null, " + "positiony integer not null,"+
				"fonttype integer not null, fontsize integer not null, "+ "fontcolorr double not null,"+"fontcolorg double not null,"+
				"fontcolorb double not null, bold integer not null, "+ "italic integer not null, underline integer not null,"+textinfo.IMAGEID+" integer not null);";
		public static final String
		MESSAGE = "message", POSITION_X = "positionx", POSITION_Y = "positiony", FONTTYPE = "fonttype",FONTSIZE = "fontsize",FONTCOLOR_R = "fontcolorr",FONTCOLOR_G = "fontcolorg",FONTCOLOR_B = "fontcolorb",
		FONTBOLD = "bold",FONTITALIC = "italic",FONTUNDERLINE = "underline",IMAGEID = "imageid";
	}
	//스티커 정보
	public static final class stickerinfo implements BaseColumns {
		public static final String _TABLENAME = "stickerinfo";
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key autoincrement,"+stickerinfo.NUMBER+" integer not null, "+stickerinfo.POSITION_X+" integer not null, "
				+ stickerinfo.POSITION_Y + " integer not null," +stickerinfo.IMAGEID+" integer not null);";
		public static final String
		NUMBER = "number", POSITION_X = "positionx", POSITION_Y = "positiony",IMAGEID="imageid";
	}
	//이미지 정보
	public static final class imageinfo implements BaseColumns {
		public static final String _TABLENAME = "imageinfo";
		/**
		 * Shares the table name "imageinfo" with createimagetable below, so both read the same
		 * table; the adapter's onCreate runs only createimagetable's statement.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key autoincrement,"+imageinfo.CATEGORY+" integer not null ,"
				+imageinfo.CUBBYHOLE+" integer not null ," +imageinfo.PATH+" text not null, "+imageinfo.POSITION+" integer not null, "+imageinfo.DATE+" integer not null);";
		public static final String
		CATEGORY = "category",CUBBYHOLE = "cubbyhole",PATH = "path", POSITION = "position",DATE = "date";
	}
	//이미지 갤러리 데이터베이스
	public static final class createimagetable implements BaseColumns {
		public static final String _TABLENAME = "imageinfo";
		/**
		 * imagepath is the only column here without not null, so it may be left out or set to null
		 * on insert.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key autoincrement,"+createimagetable.CUBBYHOLE+" integer not null ,"
				+createimagetable.PATH+" text not null, "+createimagetable.IMAGEPATH+" string, "+createimagetable.URLPATH+" text not null, "+createimagetable.DATE+" integer not null);";
		public static final String
		CUBBYHOLE = "cubbyhole",PATH = "path", IMAGEPATH = "imagepath",URLPATH = "urlpath", DATE = "date";
	}
}
