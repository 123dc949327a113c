/*
 * Names the two font tables, writeinfo for written text with its position, font, size, colour and
 * style, and fontinfo for font entries with a selected flag. Each nested class gives the table
 * name, its CREATE statement and the column-name constants used by the font adapter.
 */
package com.Zenneto.Database;

import android.provider.BaseColumns;

public class FontBookmark {
	public static final class writeinfo implements BaseColumns {
		public static final String _TABLENAME = "writeinfo";
		public static final String _CREATE = "create table " + _TABLENAME + " (_id integer primary key autoincrement,"+
				"message text not null, "+"positionx integer not null, " + "positiony integer not null,"+
				"fonttype integer not null, fontsize integer not null, "+ "fontcolorr double not null,"+"fontcolorg double not null,"+
				"fontcolorb double not null, bold integer not null, "+ "italic integer not null, underline integer not null);";
		public static final String
		MESSAGE = "message", POSITION_X = "positionx", POSITION_Y = "positiony", FONTTYPE = "fonttype",FONTSIZE = "fontsize",FONTCOLOR_R = "fontcolorr",FONTCOLOR_G = "fontcolorg",FONTCOLOR_B = "fontcolorb",
		FONTBOLD = "bold",FONTITALIC = "italic",FONTUNDERLINE = "underline";
	}
	
	public static final class fontinfo implements BaseColumns {
		public static final String _TABLENAME = "fontinfo";
		/**
		 * length and selected are required integers; the adapter stores selected as 1 or 0.
		 */
		public static final String _CREATE = "create table " + _TABLENAME + " (_id integer primary key autoincrement,name text not null, ex text not null, length integer not null, selected integer not null);";
		public static final String
		FONTTITLE = "name", FONTEX = "ex", LENGTH = "length", SELECTED = "selected";
	}
}
