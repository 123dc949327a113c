/*
 * A letter editor that keeps parallel lists of data objects and the views that show them, and
 * every later change goes through those pairs. Write's answer replaces Data.get(k) and restyles
 * Texts.get(k), and a drag moves both the stored coordinates and the view. Answers from the paper
 * picker (request 1), Write (2) and the saved-text picker (3) all arrive in onActivityResult. send
 * renders the whole capture FrameLayout, paper included, and hands the same lists the screen was
 * built from to Cubbyhole_save_dial.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Letter editor. The chosen paper is the background of the capture area, which also holds the
 * texts and stickers. Send draws that area into a JPEG and opens Cubbyhole_save_dial. Started
 * with FILEPATH, FILEURL, Data and StickerData, it shows that saved letter again.
 */
public class CookieMail extends Activity implements OnClickListener, OnTouchListener {
	// Base options that new texts start with. Main_Menu loads them and Option changes them.
	public static int option_font = 0;
	public static int option_size = 26;
	public static int option_color = Color.BLACK;
	public static boolean login_check = false;

	/**
	 * send always writes the same file name in this folder, so each send replaces the previous
	 * capture.
	 */
	private static final String SEND_FOLDER = "/sdcard/sendfolder/";
	/**
	 * StickerInflater keeps a sticker's index in this array.
	 */
	private static final Integer[] STICKER_IDS = { R.drawable.sticker_1, R.drawable.sticker_2,
			R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6 };

	private FrameLayout capture;
	private View sticker_layout;
	/**
	 * One TextEvent styles every text view and does every hit test, both when texts are added and
	 * when they are touched.
	 */
	private TextEvent textEvent = new TextEvent();
	// Data.get(k) is shown by Texts.get(k), StickerData.get(k) by Stickers.get(k).
	private ArrayList<DataInflater> Data = new ArrayList<DataInflater>();
	private ArrayList<TextView> Texts = new ArrayList<TextView>();
	private ArrayList<StickerInflater> StickerData = new ArrayList<StickerInflater>();
	private ArrayList<Sticker> Stickers = new ArrayList<Sticker>();
	/**
	 * The path last given to setPaper, kept even when it is null or would not decode and
	 * letter_basic shows instead; send passes it on as PATH.
	 */
	private String filepath;
	/**
	 * Empty unless the paper came from the server list; a camera or album photo resets it to
	 * empty.
	 */
	private String fileurl = "";

	// The text or sticker being dragged, -1 for none, and the last touch point.
	private int touched_text = -1, touched_sticker = -1;
	private int touch_x, touch_y;
	/**
	 * Any nonzero move after ACTION_DOWN sets this, and ACTION_UP uses it to tell a drag from a
	 * tap.
	 */
	private boolean moved;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		capture = (FrameLayout) findViewById(R.id.capture_page);
		sticker_layout = findViewById(R.id.sticker_layout);
		// Touches land on the capture area itself, not on its child views, so onTouch has to find
		// which text or sticker lies under the point.
		capture.setOnTouchListener(this);
		findViewById(R.id.general_btn_selectletter).setOnClickListener(this);
		findViewById(R.id.general_btn_write).setOnClickListener(this);
		findViewById(R.id.main_write_icon).setOnClickListener(this);
		findViewById(R.id.general_btn_sticker).setOnClickListener(this);
		findViewById(R.id.general_btn_send).setOnClickListener(this);

		GridView sticker_grid = (GridView) findViewById(R.id.sticker_view);
		sticker_grid.setAdapter(new StickerImageAdapter(this, STICKER_IDS));
		sticker_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A sticker picked from the grid starts at 0,0 of the capture area. Its grid
				// position is also its index in STICKER_IDS.
				addSticker(new StickerInflater(position, 0, 0));
			}
		});

		// A letter reopened from the Cubbyhole
		Intent i = getIntent();
		// On a fresh editor FILEPATH is null, and setPaper then shows the basic paper.
		setPaper(i.getStringExtra("FILEPATH"));
		if (i.getStringExtra("FILEURL") != null) {
			fileurl = i.getStringExtra("FILEURL");
		}
		// Items are added in list order, so later ones are drawn on top and onTouch hits them
		// first.
		ArrayList<DataInflater> texts = i.getParcelableArrayListExtra("Data");
		if (texts != null) {
			for (int k = 0; k < texts.size(); k++) {
				addText(texts.get(k));
			}
		}
		ArrayList<StickerInflater> stickers = i.getParcelableArrayListExtra("StickerData");
		if (stickers != null) {
			for (int k = 0; k < stickers.size(); k++) {
				addSticker(stickers.get(k));
			}
		}
	}

	/**
	 * Shows the paper file behind the texts, or letter_basic when there is none.
	 */
	private void setPaper(String path) {
		filepath = path;
		// A missing or unreadable file makes decodeFile return null, and the built-in paper is
		// shown instead.
		Bitmap bitmap = (path != null) ? BitmapFactory.decodeFile(path) : null;
		if (bitmap != null) {
			capture.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		} else {
			capture.setBackgroundResource(R.drawable.letter_basic);
		}
	}

	private void addText(DataInflater data) {
		TextView text = new TextView(this);
		// A new view gets fresh wrap-content params here, while a restyle in onActivityResult
		// passes the view's existing params.
		textEvent.text_Style2(text, data, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// Data and Texts always grow together, so one index names the same text in both.
		capture.addView(text);
		Data.add(data);
		Texts.add(text);
	}

	private void addSticker(StickerInflater data) {
		Sticker sticker = new Sticker(this, capture);
		sticker.setImage(STICKER_IDS[data.getPosition()]);
		sticker.setImageNumber(data.getPosition());
		sticker.setParam(data.getParamX(), data.getParamY());
		sticker.setPosition();
		StickerData.add(data);
		Stickers.add(sticker);
	}

	/**
	 * Opens Write for the text at number; a number past the last text adds a new one.
	 */
	private void openWrite(DataInflater data, int number) {
		Intent it = new Intent(this, Write.class);
		it.putExtra("TEXT_DATA", data);
		it.putExtra("NUMBER", number);
		// Request 2: onActivityResult reads CHANGE_DATA and NUMBER back from Write's answer.
		startActivityForResult(it, 2);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.general_btn_selectletter) {
			startActivityForResult(new Intent(this, Category_dial.class), 1);
		} else if (v.getId() == R.id.general_btn_write) {
			// A new text gets number Data.size(), one past the last index. With three texts it is
			// 3, so onActivityResult skips Data.set and appends.
			openWrite(new DataInflater(0, Data.size()), Data.size());
		} else if (v.getId() == R.id.main_write_icon) {
			startActivityForResult(new Intent(this, Load_Text_dial.class), 3);
		} else if (v.getId() == R.id.general_btn_sticker) {
			sticker_layout.setVisibility(sticker_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v.getId() == R.id.general_btn_send) {
			send();
		}
	}

	/**
	 * Draws the capture area into send_image.jpg, which Cubbyhole_save_dial stores.
	 */
	private void send() {
		new File(SEND_FOLDER).mkdirs();
		// The bitmap is as big as the capture area on screen, so the layout must already be
		// measured; at width 0 createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(capture.getWidth(), capture.getHeight(), Bitmap.Config.ARGB_8888);
		capture.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(SEND_FOLDER + "send_image.jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e("CookieMail", "capture not saved", e);
			// On a write failure the save dialog is not opened, so no letter is stored without its
			// picture.
			return;
		}

		Intent it = new Intent(this, Cubbyhole_save_dial.class);
		it.putExtra("PATH", filepath);
		it.putExtra("FILEURL", fileurl);
		it.putParcelableArrayListExtra("TextData", Data);
		it.putParcelableArrayListExtra("StickerData", StickerData);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) { // paper from Category_dial
			// 100 is Category_dial's answer for a server paper and also carries its URL. RESULT_OK
			// is a camera or album photo path with no URL.
			if (resultCode == 100) {
				setPaper(data.getStringExtra("FILEPATH"));
				fileurl = data.getStringExtra("URL");
			} else if (resultCode == RESULT_OK) { // camera or album
				setPaper(data.getStringExtra("PHOTO"));
				fileurl = "";
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) { // Write
			DataInflater text = data.getParcelableExtra("CHANGE_DATA");
			int number = data.getIntExtra("NUMBER", 0);
			// An empty text adds or changes nothing.
			if (text.getMessage() == null || text.getMessage().length() == 0) {
				return;
			}
			// A number inside the list replaces that text and restyles its view with its current
			// params; any other number appends. With 2 texts, NUMBER 1 edits the second text and
			// NUMBER 2 adds a third.
			if (number < Data.size()) {
				Data.set(number, text);
				textEvent.text_Style2(Texts.get(number), text, (FrameLayout.LayoutParams) Texts.get(number).getLayoutParams());
			} else {
				addText(text);
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) { // Load_Text_dial
			// A loaded text is always appended; the empty-message check above does not apply here.
			addText((DataInflater) data.getParcelableExtra("DATA"));
		}
	}

	/**
	 * A touch on a text or sticker drags it, and its data keeps the new place. A text touched
	 * without moving opens in Write.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// These coordinates are relative to the capture view, the same frame as the children's
		// getLeft and getTop, so TouchArea can compare them directly.
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touched_text = -1;
			touched_sticker = -1;
			moved = false;
			// The topmost, last added, is hit first.
			for (int k = Texts.size() - 1; k >= 0 && touched_text == -1; k--) {
				TextView t = Texts.get(k);
				if (textEvent.TouchArea(t.getLeft(), t.getRight(), t.getTop(), t.getBottom(), x, y)) {
					touched_text = k;
				}
			}
			// Stickers are tested only when no text was hit, so a text lying over a sticker always
			// wins.
			for (int k = Stickers.size() - 1; k >= 0 && touched_text == -1 && touched_sticker == -1; k--) {
				Sticker s = Stickers.get(k);
				if (textEvent.TouchArea(s.getLeft(), s.getRight(), s.getTop(), s.getBottom(), x, y)) {
					touched_sticker = k;
				}
			}
			touch_x = x;
			touch_y = y;
			// Returning false when nothing was hit declines the gesture. The later branches also
			// check both indexes, so a stray MOVE changes nothing.
			return touched_text != -1 || touched_sticker != -1;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Deltas between truncated points add up to the exact truncated total, so the item
			// keeps its offset from the finger. For example, a down at 10 followed by moves to 14
			// and 11 gives +4, then -3, a net +1.
			int dx = x - touch_x;
			int dy = y - touch_y;
			touch_x = x;
			touch_y = y;
			if (dx != 0 || dy != 0) {
				moved = true;
			}
			if (touched_text != -1) {
				DataInflater text = Data.get(touched_text);
				// The data is moved first and the margins are copied from it, so a later Send or
				// Write sees the dragged place.
				text.setMessageXY(text.getMessageX() + dx, text.getMessageY() + dy);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Texts.get(touched_text).getLayoutParams();
				params.leftMargin = text.getMessageX();
				params.topMargin = text.getMessageY();
				Texts.get(touched_text).setLayoutParams(params);
			} else if (touched_sticker != -1) {
				StickerInflater sticker = StickerData.get(touched_sticker);
				sticker.setParamX(sticker.getParamX() + dx);
				sticker.setParamY(sticker.getParamY() + dy);
				Stickers.get(touched_sticker).setParam(sticker.getParamX(), sticker.getParamY());
				Stickers.get(touched_sticker).setPosition();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Stickers have no tap action. Only a text that was touched without moving opens Write
			// with its own index, so Write's answer replaces that text.
			if (!moved && touched_text != -1) {
				openWrite(Data.get(touched_text), touched_text);
			}
		}
		return true;
	}
}
