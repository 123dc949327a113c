/*
 * getUrlString performs one blocking GET with a fresh AndroidHttpClient that is closed on every
 * path. xml2HashMap turns the answer into flat keys. A leaf's key depends on its depth and on its
 * item's index among same-named siblings, so callers read a list by counting up from [0].
 */
package com.Zenneto.Web;

import android.net.http.AndroidHttpClient;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches text from the content server and flattens its XML answers into a map.
 */
public class StringDownloader {

	/**
	 * Returns the body of a GET on url. A status other than 200 throws an IOException.
	 */
	public static String getUrlString(String url) throws IOException {
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("Error " + statusCode + " while retrieving " + url);
			}
			// UTF-8 is used only when the response names no charset.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.close();
		}
	}

	/**
	 * Maps each leaf element to its trimmed text. A leaf right under the root keeps its tag, for
	 * example "count"; a leaf inside the i-th repeated item of the root gets "[i]", for example
	 * "name[0]" in the first item and "name[1]" in the second.
	 */
	public static HashMap<String, String> xml2HashMap(String xml) throws XmlPullParserException, IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		// How many items of each tag the root has shown so far.
		HashMap<String, Integer> itemCount = new HashMap<String, Integer>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		int index = 0;
		boolean leaf = false;
		StringBuilder text = new StringBuilder();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				// Depth 2 is a direct child of the root. Each such start picks its index and bumps
				// the count, and every deeper leaf until the next child uses that index.
				if (parser.getDepth() == 2) {
					Integer count = itemCount.get(parser.getName());
					index = (count == null) ? 0 : count;
					itemCount.put(parser.getName(), index + 1);
				}
				// Any END_TAG clears leaf, so a parent that closes after a child is not stored;
				// only elements with no element inside them reach map.
				leaf = true;
				text.setLength(0);
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				if (leaf && parser.getDepth() == 2) {
					// A repeated key overwrites the earlier value, so of two root-level leaves
					// with the same name only the last is kept.
					map.put(parser.getName(), text.toString().trim());
				} else if (leaf && parser.getDepth() > 2) {
					map.put(parser.getName() + "[" + index + "]", text.toString().trim());
				}
				leaf = false;
			}
		}
		return map;
	}
}
