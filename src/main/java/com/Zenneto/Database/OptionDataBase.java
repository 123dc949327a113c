/*
 * Defines the names and CREATE statements for four tables: drawing options, categories, images per
 * category and sticker bookmarks. It holds only strings. Whichever helper runs these statements
 * decides when the tables exist.
 */
package com.Zenneto.Database;

import android.provider.BaseColumns;

public class OptionDataBase {
	public static final class optioninfo implements BaseColumns {
		public static final String _TABLENAME = "optioninfo";
		/**
		 * Every column but _id is not null, so an insert must supply all six values.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " (_id integer primary key autoincrement,"+
				optioninfo.HOWTOUSE +" integer not null ,"
				+optioninfo.FONTTYPE+" integer not null ,"+optioninfo.FONTSIZE+" integer not null ," +
				optioninfo.FONTCOLOR_R+" double not null, "+optioninfo.FONTCOLOR_G+" double not null, "+optioninfo.FONTCOLOR_B+" double not null);";
		public static final String
		HOWTOUSE = "usecheck", FONTTYPE = "type", FONTSIZE = "size", FONTCOLOR_R = "colorr", FONTCOLOR_G = "colorg", FONTCOLOR_B = "colorb";
	}
	public static final class categoryinfo implements BaseColumns{
		public static final String _TABLENAME = "categoryinfo";
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key autoincrement,"+categoryinfo.REG_DATE+" string not null , "+
				categoryinfo.NAME+" string not null , "+categoryinfo.NUMBER+" integer not null, "+categoryinfo.PATH+" string not null, "+categoryinfo.IMAGEURL+" string not null);";
		public static final String REG_DATE = "regdate", NAME = "name", NUMBER = "number", PATH = "path", IMAGEURL = "imageurl";
	}
	
	public static final class imageinfo implements BaseColumns{
		public static final String _TABLENAME = "imageinfo";
		/**
		 * _id here is "integer primary key" without autoincrement, so a caller may supply its own
		 * value. Without one, SQLite picks the next rowid, and a duplicate value makes the insert
		 * fail.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key, "+imageinfo.IMAGECATEGORY+" string not null, "
				+ imageinfo.IMAGENUMBER+" string not null, "+imageinfo.PATH+" string not null, "+imageinfo.URLPATH+" string not null, "+imageinfo.THUMBURLPATH+" string not null"+");";
		public static final String
		IMAGECATEGORY = "category",IMAGENUMBER = "number", PATH = "path", URLPATH = "urlpath", THUMBURLPATH="thumburlpath";
		
	}
	
	public static final class stickerbookmark implements BaseColumns{
		public static final String _TABLENAME = "stickerbookmark";
		/**
		 * Same id rule as imageinfo; stickerid and request are both required integers.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " ("+_ID+" integer primary key, "+stickerbookmark.STICKERID+" integer not null, "
				+ stickerbookmark.REQUEST+" integer not null"+");";
		public static final String
		STICKERID = "stickerid",REQUEST = "request";
		
	}
}
