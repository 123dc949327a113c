// Stand-in for the me2day sign-in SDK: a plain stand-in holding the login URL that Option clears.
package com.nhn.android.me2day.sample.base;

public class Me2dayInfo {
	public static String LogIn_URL = null;
}
