/*
 * Shows a panel dialog for one saved cubbyhole entry, chosen by the CUBBY_IMAGE int extra, with
 * three buttons. Send reads the stored image path from the database, recompresses that image to a
 * JPEG on external storage and opens a share chooser. Edit reads the entry's image, text and
 * sticker rows, rebuilds them as DataInflater and StickerInflater lists, and returns them with the
 * file path and URL on the starting intent. Delete removes the image row, its text rows and the
 * image file. Each action opens and closes its own DataDbAdapter, and the dialog finishes after
 * any button press.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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

public class Cubbyhole_edit_dial extends Activity implements View.OnClickListener {
	private Button CubbySendButton, CubbyEditButton, CubbyDelButton;
	private Intent i;
	private DataDbAdapter DataDB;
	private Cursor ImageCursor, TextCursor, StickerCursor;
	private SimpleCursorAdapter adapter;
	private ArrayList<DataInflater> Data = new ArrayList<DataInflater>();
	private ArrayList<StickerInflater> Sticker = new ArrayList<StickerInflater>();
	private int edit_id,Category_Position,Image_Position;
	private String filepath,fileurl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cubbyhole_edit_dial);
		i = getIntent();
		// getExtras() is read without a check, so the starting intent must carry the CUBBY_IMAGE
		// extra.
		edit_id = i.getExtras().getInt("CUBBY_IMAGE");
		CubbySendButton = (Button) findViewById(R.id.cubbyhole_send_button);
		CubbyEditButton = (Button) findViewById(R.id.cubbyhole_edit_editbutton);
		CubbyDelButton = (Button) findViewById(R.id.cubbyhole_edit_delbutton);
		CubbySendButton.setOnClickListener(this);
		CubbyEditButton.setOnClickListener(this);
		CubbyDelButton.setOnClickListener(this);
	}
	
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
	  super.onApplyThemeResource(theme, resid, first);
	  // Theme_Panel is applied over whatever theme is being applied, so the activity shows as a
	  // floating panel; the title bar is removed in onCreate.
	  theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	@Override
	public void onClick(View v) {
		// Send finishes without setting a result, so the caller gets the default RESULT_CANCELED.
		// Edit sets RESULT_OK or 100 inside editCubbyholeData, and delete returns RESULT_CANCELED
		// with the intent.
		if (v.getId() == R.id.cubbyhole_send_button) {
			sendCubbyholeData();
			finish();
		}
		else if (v.getId() == R.id.cubbyhole_edit_editbutton) {
			editCubbyholeData();
			Log.v("Cubbyhole_Edit","Success");
			finish();
		}
		else if (v.getId() == R.id.cubbyhole_edit_delbutton) {
			deleteCubbyholeData();
			setResult(RESULT_CANCELED,i);
			finish();
		}
	}
	
	private void sendCubbyholeData() {
		DataDB = new DataDbAdapter(this);
		DataDB.open();
		ImageCursor = DataDB.getImageInfo(edit_id);
		String strPath = ImageCursor.getString(ImageCursor.getColumnIndex("path"));
		ImageCursor.close();
		DataDB.close();
		// The path is copied out first because the cursor and database are closed before the file
		// is decoded and written.
		actionSendCustom(strPath);
	}
	
	private void actionSendCustom(String strPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inDither = true;
		Bitmap bitmap = BitmapFactory.decodeFile(strPath, opts);
		// A stored image that is gone or can't be read is not sent.
		if (bitmap == null)
			return;
		
		// One fixed file is reused, so each send overwrites the previous send_image2.jpg; mkdirs
		// creates the sendfolder directory when it is missing.
		String sendPath = "/sdcard/sendfolder/send_image2.jpg";

		FileOutputStream fos;
		try {
			new File(sendPath).getParentFile().mkdirs();
			fos = new FileOutputStream(sendPath);
			// Quality 10 of 100 gives a small, heavily compressed JPEG for sending.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Log.v("SendCustom","Success");
		Uri uri = Uri.parse("file://" + sendPath);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		sendIntent.setType("image/jpg");
		startActivity(Intent.createChooser(sendIntent, "Send Image To:"));
	}
	
	private void editCubbyholeData() {
		DataDB = new DataDbAdapter(this);
		DataDB.open();
		ImageCursor = DataDB.getImageInfo(edit_id);
		TextCursor = DataDB.getAllTextInfo(edit_id);
		StickerCursor = DataDB.getAllStickerInfo(edit_id);
		
		// urlpath and imagepath are handed back as FILEURL and FILEPATH so the caller can reopen
		// the source image.
		fileurl = ImageCursor.getString(ImageCursor.getColumnIndex("urlpath"));
		filepath = ImageCursor.getString(ImageCursor.getColumnIndex("imagepath"));
		
		if (StickerCursor.getCount() != 0) {
			StickerCursor.moveToFirst();
			// Each sticker row becomes a StickerInflater of its number and x/y position, kept in
			// cursor order.
			for (int k = 0; k < StickerCursor.getCount(); k++) {
				Log.v("StickerCursor","Success");
				Integer id = StickerCursor.getInt(StickerCursor.getColumnIndex("number"));
				int param_x = StickerCursor.getInt(StickerCursor.getColumnIndex("positionx"));
				int param_y = StickerCursor.getInt(StickerCursor.getColumnIndex("positiony"));
				StickerInflater temp = new StickerInflater(id,param_x,param_y);
				Sticker.add(temp);
				StickerCursor.moveToNext();
			}
		}
		if (TextCursor.getCount() != 0) {
			TextCursor.moveToFirst();
			for (int i = 0; i < TextCursor.getCount(); i++) {
				int category = Category_Position;
				int position = Image_Position;
				String message = TextCursor.getString(TextCursor.getColumnIndex("message"));
				int message_x = TextCursor.getInt(TextCursor.getColumnIndex("positionx"));
				int message_y = TextCursor.getInt(TextCursor.getColumnIndex("positiony"));
				int font_type_position = TextCursor.getInt(TextCursor.getColumnIndex("fonttype"));
				int font_size = TextCursor.getInt(TextCursor.getColumnIndex("fontsize"));
				// The three stored font colour floats go to HSVToColor as hue, saturation and
				// value, which gives an opaque ARGB int.
				float hsv[] = {TextCursor.getFloat(TextCursor.getColumnIndex("fontcolorr")),
						TextCursor.getFloat(TextCursor.getColumnIndex("fontcolorg")),
						TextCursor.getFloat(TextCursor.getColumnIndex("fontcolorb"))};
				int font_color = Color.HSVToColor(hsv);
				boolean bold = false;
				boolean italic = false;
				boolean underline = false;
				// Only 0 and 1 are mapped. Any other stored value leaves the flag false.
				if( TextCursor.getInt(TextCursor.getColumnIndex("bold"))==0) bold = false;
				else if( TextCursor.getInt(TextCursor.getColumnIndex("bold"))==1) bold = true;
				if( TextCursor.getInt(TextCursor.getColumnIndex("italic"))==0) italic = false;
				else if( TextCursor.getInt(TextCursor.getColumnIndex("italic"))==1) italic = true;
				if( TextCursor.getInt(TextCursor.getColumnIndex("underline"))==0) underline = false;
				else if( TextCursor.getInt(TextCursor.getColumnIndex("underline"))==1) underline = true;
				DataInflater temp = new DataInflater(category,position,message,message_x,message_y,font_type_position,font_size,font_color,bold,italic,underline);
				Data.add(temp);
				// Here Data.get(i) uses the loop counter, which shadows the intent field i. The
				// putExtra calls below run after the loop and use the field.
				Log.v("Data Save",Data.get(i).getMessage());
				TextCursor.moveToNext();
			}
		i.putExtra("FILEURL",fileurl);
		i.putExtra("FILEPATH",filepath);
		i.putParcelableArrayListExtra("Data",Data);
		i.putParcelableArrayListExtra("StickerData",Sticker);
		// RESULT_OK means a text list is attached. The else branch returns code 100 with only the
		// file extras and stickers, and no Data list.
		setResult(RESULT_OK, i);
		}
		else {
			i.putExtra("FILEURL",fileurl);
			i.putExtra("FILEPATH",filepath);
			i.putParcelableArrayListExtra("StickerData",Sticker);
			Log.v("Empty Data","Nothing have");
			setResult(100, i);
		}
		// The cursors are closed only after every value has been copied into the lists and extras.
		ImageCursor.close();
		TextCursor.close();
		StickerCursor.close();
		DataDB.close();
	}
	private void deleteCubbyholeData() {
		DataDB = new DataDbAdapter(this);
		DataDB.open();
		ImageCursor = DataDB.getImageInfo(edit_id);
		// The path is read before the rows are deleted, because the image row is where the path is
		// stored.
		File f = new File(ImageCursor.getString(ImageCursor.getColumnIndex("path")));
		Log.v("File",f.getName());
		ImageCursor.close();
		DataDB.deleteImageInfo(edit_id);
		Log.v("DELETE IMAGE DB","SUCCESS");
		DataDB.deleteAllTextInfo(edit_id);
		Log.v("DELETE TEXT DB","SUCCESS");
		// The file is removed after the rows. File.delete returns false rather than throwing when
		// the file is already gone, and that result is not checked.
		f.delete();
		Log.v("DELETE IMAGE","SUCCESS");
		DataDB.close();
	}	
}
