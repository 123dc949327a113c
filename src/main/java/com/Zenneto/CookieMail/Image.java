/*
 * A holder with no setters, filled by letter_preview from the list's number, thumb and image
 * entries. Any field may be null when the list lacks that key.
 */
package com.Zenneto.CookieMail;

/**
 * One letter paper of a category list: its number, thumbnail URL and full image URL.
 */
public class Image {
	private String number;
	private String thumbnail;
	private String image;

	public Image(String number, String thumbnail, String image) {
		this.number = number;
		this.thumbnail = thumbnail;
		this.image = image;
	}

	public String getNumber() {
		return number;
	}

	public String getThumbNail() {
		return thumbnail;
	}

	public String getImage() {
		return image;
	}
}
