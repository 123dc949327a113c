/*
 * Panel dialog that stores the image being composed, with its text and sticker overlays, in one of
 * three cubbyhole folders under the app's private files directory. The caller supplies PATH,
 * FILEURL, TextData and StickerData extras, and onCreate keeps them in fields. A cubbyhole button
 * finds the lowest free slot from 0 to 5 in that folder and writes send_image.jpg there as a PNG.
 * It then records the image row, one text row per DataInflater and one sticker row per
 * StickerInflater. The dialog finishes whether or not a slot was free.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;

import com.Zenneto.Database.DataDbAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Cubbyhole_save_dial extends Activity implements View.OnClickListener {
	private Button CubbySaveButton_1, CubbySaveButton_2, CubbySaveButton_3;
	private DataDbAdapter DataDB;
	private Cursor ImageCursor, TextCursor;
	private SimpleCursorAdapter adapter;
	private static final String TYPE =".png";
	private static final String NAME ="cubbyhole";
	/**
	 * File names are built as folder + cubbyhole + slot digit + .png, e.g. cubby1/cubbyhole3.png,
	 * and searchFile relies on the digit that follows the nine-character NAME.
	 */
	private static final String CUBBYHOLE1_PATH = "/data/data/com.Zenneto.CookieMail/files/cubby1/";
	private static final String CUBBYHOLE2_PATH = "/data/data/com.Zenneto.CookieMail/files/cubby2/";
	private static final String CUBBYHOLE3_PATH = "/data/data/com.Zenneto.CookieMail/files/cubby3/";
	private int ImageNumber, Category_Number;
	private String fileurl,filepath;
	private Bitmap bm;
	private Intent i;
	private ArrayList<DataInflater> Data = new ArrayList<DataInflater>();
	private ArrayList<StickerInflater> Sticker = new ArrayList<StickerInflater>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cubbyhole_save_dial);
		i = getIntent();
		
		// files 디렉터리가 없으면 생성한다.
		File f = new File("/data/data/com.Zenneto.CookieMail/files/");
		
		// Only the files directory is made here. mkdir creates a single level, so this one must
		// exist before searchFile and actionSaveFile create the cubbyN subfolders.
		if (!f.exists()) {
			f.mkdir();
		}
		//filepath 받기
		filepath = i.getExtras().getString("PATH");
		fileurl = i.getExtras().getString("FILEURL");
		Data = i.getExtras().getParcelableArrayList("TextData");
		Sticker = i.getExtras().getParcelableArrayList("StickerData");
		CubbySaveButton_1 = (Button) findViewById(R.id.cubby_save_1);
		CubbySaveButton_2 = (Button) findViewById(R.id.cubby_save_2);
		CubbySaveButton_3 = (Button) findViewById(R.id.cubby_save_3);
		CubbySaveButton_1.setOnClickListener(this);
		CubbySaveButton_2.setOnClickListener(this);
		CubbySaveButton_3.setOnClickListener(this);
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
	  super.onApplyThemeResource(theme, resid, first);
	  theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	@Override
	public void onClick(View v) {
		String path;
		int pos = 0;
		if (v.getId() == R.id.cubby_save_1) {
			pos = searchFile(CUBBYHOLE1_PATH);
			// searchFile returns 9999 when six or more files exist, so a full cubbyhole skips the
			// save and the dialog just closes.
			if ( pos < 6 ) {
				path = actionSaveFile(CUBBYHOLE1_PATH,pos);
				// saveDB receives the button's cubbyhole number, 1 to 3, as the row's position
				// value.
				saveDB(path,1);
			}
			finish();
		}
		else if (v.getId() == R.id.cubby_save_2) {
			pos = searchFile(CUBBYHOLE2_PATH);
			if ( pos < 6 ) {
				path = actionSaveFile(CUBBYHOLE2_PATH,pos);
				saveDB(path,2);
			}
			finish();
		}
		else if (v.getId() == R.id.cubby_save_3) {
			pos = searchFile(CUBBYHOLE3_PATH);
			if ( pos < 6 ) {
				path = actionSaveFile(CUBBYHOLE3_PATH,pos);
				saveDB(path,3);
			}
			finish();
		}
	}
	
	/**
	 * Text and sticker rows are linked to the _id of the last row returned by getImageInfo(). This
	 * assumes the image row just inserted comes last. With no image saved (path null) nothing is
	 * stored.
	 */
	private void saveDB(String path,int cubbyhole_position) {
		if (path == null)
			return;
		DataDB = new DataDbAdapter(this);
		DataDB.open();
		// The path returned by actionSaveFile goes in before the field filepath taken from the
		// PATH extra, and the timestamp is the current time in milliseconds.
		DataDB.insertImageInfo(cubbyhole_position, path, filepath, fileurl, new Date().getTime());
		ImageCursor = DataDB.getImageInfo();
		ImageCursor.moveToLast();
		Log.v("ImageNumber",Integer.toString(ImageNumber));
		Log.v("Count",Integer.toString(ImageCursor.getCount()));
		for( int i=0; i<Data.size(); i++ )
		{
			// Each text row stores the overlay's message, position, font index, size, colour int
			// and the three style flags.
			DataDB.insertTextInfo(Data.get(i).getMessage(), Data.get(i).getMessageX(), Data.get(i).getMessageY(), Data.get(i).getFontTypePosition(), Data.get(i).getfontSize(), Data.get(i).getColor(), Data.get(i).boldState(), Data.get(i).italicState(), Data.get(i).underlineState(), ImageCursor.getInt(ImageCursor.getColumnIndex("_id")));
		}
		Log.v("Sticker Size",Integer.toString(Sticker.size()));
		for( int i=0; i<Sticker.size(); i++ ) {
			Log.v("Sticker Save","Success");
			DataDB.insertStickerInfo(Sticker.get(i).getPosition(), Sticker.get(i).getParamX(), Sticker.get(i).getParamY(), ImageCursor.getInt(ImageCursor.getColumnIndex("_id")));
		}
		ImageCursor.close();
		DataDB.close();
	}

	// 경로의 파일명 검색(안쓰는 이미지)
	private int searchFile(String path) {
		File f = new File(path);

		if (!f.exists()) {
			f.mkdir();
		}

		Integer[] filename = null;
		File[] fList = f.listFiles();
		
		if (fList != null && fList.length != 0)
			filename = new Integer[fList.length];
		int count = 0;
		// Slot numbers are read from character 9 of each name, the digit after cubbyhole, then
		// sorted, and the first gap is returned. For cubbyhole0.png and cubbyhole2.png the sorted
		// list is [0, 2]: k=0 matches, k=1 differs from 2, so slot 1 is returned. For [0, 1] the
		// loop runs past the end of the list and returns 2. Names are expected to follow the
		// actionSaveFile pattern, since parseInt needs a digit there.
		if (fList.length != 0 && fList.length < 6) {
			for (int k = 0; k < fList.length; k++) {
				filename[k] = Integer.parseInt((String) fList[k].getName()
						.subSequence(9, 10));
			}
			Arrays.sort(filename);

			for (int k = 0; k < 6; k++) {
				if (filename.length <= k) {
					count = k;
					break;
				}
				if (k != filename[k].intValue()) {
					count = k;
					break;
				}
				count = k;
			}
		}
		else if( fList == null ) count = 0;
		else if( fList.length >= 6 ) count = 9999;
		Log.v("COUNT", Integer.toString(count));
		return count;
	}

	// 보낼 이미지를 큐비홀 경로에 저장한다. Returns null when the image to send can't be read.
	private String actionSaveFile(String path,int position) {
		Log.v("ACTION SAV","SUCCESS");
		String filepath = "";
		
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		Bitmap bitmap = null;
		try {
			// The image to store is read from the fixed send_image.jpg, not from the path in the
			// PATH extra.
			String strPath = "/sdcard/sendfolder/send_image.jpg";
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inDither = true;
			bitmap = BitmapFactory.decodeFile(strPath, opts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null)
			return null;
		
		try {
			// This local filepath shadows the field of the same name. For example, slot 3 in
			// cubby2 gives .../cubby2/cubbyhole3.png.
			filepath = path + NAME + position + TYPE;
			FileOutputStream fos = new FileOutputStream(filepath);
			try {
				// PNG is lossless, so the quality value 10 has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A write failure is only logged, and the built path is still returned, so saveDB records
		// it.
		Log.v("ACTION SAV",filepath);
		return filepath;
	}
}
