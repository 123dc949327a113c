/*
 * Two AsyncTasks run the screen. ListDownload fetches the category XML off the main thread, then
 * sets list and the grid's adapter together, so a grid position always indexes list. PaperDownload
 * first looks up imageinfo by category URL and paper number and returns the stored path if a row
 * exists; otherwise it downloads the paper, writes a PNG under LETTER_PATH and inserts the row.
 * Only a non-null path finishes the screen, so a failed fetch leaves the grid open for another
 * tap.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.Zenneto.Database.OptionDbAdapter;
import com.Zenneto.Web.CommonResources;
import com.Zenneto.Web.ImageDownloadAdapter;
import com.Zenneto.Web.ImageDownloader;
import com.Zenneto.Web.StringDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the papers of one category, whose list URL comes as "URL". A tap fetches that paper once,
 * keeps it as a file with an imageinfo row, and returns "FILEPATH" and "URL" with RESULT_OK.
 */
public class letter_preview extends Activity {
	private static final String LETTER_PATH = "/data/data/com.Zenneto.CookieMail/files/letter/";
	private final ImageDownloader imageDownloader = new ImageDownloader();
	/**
	 * This list stays empty until ListDownload finishes, so before then the grid has nothing to
	 * tap.
	 */
	private ArrayList<Image> list = new ArrayList<Image>();
	private GridView grid;
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bg_preview);

		// ImageDownloaders keeps its files in this context's cache directory.
		CommonResources.COMMON_CONTEXT = getApplicationContext();
		url = getIntent().getStringExtra("URL");

		grid = (GridView) findViewById(R.id.bg_preview_grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				new PaperDownload().execute(list.get(position));
			}
		});
		new ListDownload().execute(url);
	}

	/**
	 * Reads the category's list: "count", then "number[i]", "thumb[i]" and "image[i]".
	 */
	private class ListDownload extends AsyncTask<String, Void, ArrayList<Image>> {
		@Override
		protected ArrayList<Image> doInBackground(String... params) {
			ArrayList<Image> images = new ArrayList<Image>();
			try {
				HashMap<String, String> xmlHm = StringDownloader.xml2HashMap(StringDownloader.getUrlString(params[0]));
				// Any failure, including a missing or non-numeric count, lands in the catch, and
				// an empty list is shown.
				int count = Integer.parseInt(xmlHm.get("count"));
				for (int i = 0; i < count; i++) {
					// The keys follow xml2HashMap's naming. For count 2 the entries read are
					// number[0], thumb[0], image[0], then number[1], thumb[1], image[1].
					images.add(new Image(xmlHm.get("number[" + i + "]"), xmlHm.get("thumb[" + i + "]"), xmlHm.get("image[" + i + "]")));
				}
			} catch (Exception e) {
				Log.e("letter_preview", "list load failed: " + params[0], e);
			}
			return images;
		}

		@Override
		protected void onPostExecute(ArrayList<Image> images) {
			list = images;
			grid.setAdapter(new ImageDownloadAdapter(letter_preview.this, list));
		}
	}

	/**
	 * Returns the paper's file, fetched and recorded in imageinfo on its first use. The answer is
	 * null when the paper cannot be fetched.
	 */
	private class PaperDownload extends AsyncTask<Image, Void, String> {
		private Image image;

		@Override
		protected String doInBackground(Image... params) {
			image = params[0];
			OptionDbAdapter OptionDB = new OptionDbAdapter(letter_preview.this);
			OptionDB.open();
			try {
				// imageinfo is keyed by the category URL and the paper number, so the same number
				// in another category is a different paper.
				Cursor cursor = OptionDB.getImageInfo(url, image.getNumber());
				if (cursor.getCount() != 0) {
					String path = cursor.getString(cursor.getColumnIndex("path"));
					cursor.close();
					return path;
				}
				cursor.close();

				Bitmap bitmap = imageDownloader.downloadBitmap(image.getImage());
				if (bitmap == null) {
					return null;
				}
				new File(LETTER_PATH).mkdirs();
				// The file name is the hex of the image URL's hashCode, so the same URL always
				// maps to the same file.
				String path = LETTER_PATH + Integer.toHexString(image.getImage().hashCode()) + ".png";
				FileOutputStream out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// The row is inserted only after the PNG is written and closed; an IOException
				// before that skips the insert.
				OptionDB.insertImageInfo(url, image.getNumber(), path, image.getImage(), image.getThumbNail());
				return path;
			} catch (IOException e) {
				Log.e("letter_preview", "paper save failed: " + image.getImage(), e);
				return null;
			} finally {
				// finally closes the adapter on every return, including the early one for a stored
				// row.
				OptionDB.close();
			}
		}

		@Override
		protected void onPostExecute(String path) {
			if (path != null) {
				Intent intent = new Intent();
				intent.putExtra("FILEPATH", path);
				// URL in the answer is the full image URL, not the category list URL the row was
				// looked up with.
				intent.putExtra("URL", image.getImage());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
}
