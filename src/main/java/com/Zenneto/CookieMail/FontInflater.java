/*
 * Holds one row of a font list: its index, title, sample text, and a selection flag that the list
 * adapter's checkbox updates.
 */
package com.Zenneto.CookieMail;

public class FontInflater {
	private String font_title;
	private int position;
	private String font_ex;
	private boolean selected;
	private int length;

	/**
	 * The no-argument form leaves position and length at 0.
	 */
	public FontInflater() {
		this.font_title = null;
		this.font_ex = null;
		this.selected = false;
	}

	public FontInflater(int position,String font_title, String font_ex) {
		this.position = position;
		this.font_title = font_title;
		this.font_ex = font_ex;
		// length caches the title length when the object is built and is not updated by
		// setFontTitle. A null title throws here.
		this.length = font_title.length();
	}

	public FontInflater(int position, String font_title, String font_ex,boolean selected) {
		this.position = position;
		this.length = font_title.length();
		this.font_title = font_title;
		this.font_ex = font_ex;
		this.selected = selected;
	}
	
	public String getFontTitle() {
		return this.font_title;
	}

	public void setFontTitle(String font_name) {
		this.font_title = font_name;
	}
	
	public String getFontEx() {
		return this.font_ex;
	}

	public void setFontEx(String font_example) {
		this.font_ex = font_example;
	}
	
	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int length() {
		return this.length;
	}

	public CharSequence subSequence(int start, int end) {
		return font_title.subSequence(start, end);
	}
	
	public int getPosition() {
		return this.position;
	}
}
