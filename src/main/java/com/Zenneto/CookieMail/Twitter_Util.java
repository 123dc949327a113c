/*
 * A static helper that writes one string into the private SharedPreferences file named after the
 * package and commits at once.
 */
package com.Zenneto.CookieMail;

import android.content.Context;
import android.content.SharedPreferences;

public class Twitter_Util {
	/**
	 * Stores value under key in the app's preferences. A null value removes the key.
	 */
	public static void setAppPreferences(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		pref.edit().putString(key, value).commit();
	}
}
