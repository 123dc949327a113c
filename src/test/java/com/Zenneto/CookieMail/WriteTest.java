/*
 * Exercises the Write editor from end to end under Robolectric. Each test builds a CookieMail
 * activity, opens Write through that activity's write button, and drives Write with clicks, key
 * events and dialog answers. It then checks the result intent Write finishes with and the
 * writeinfo rows stored through FontDbAdapter. Every helper acts on a view and then idles the main
 * looper, so posted work and started activities settle before a shadow is read. The framework
 * never launches the dialogs here: answer builds each dialog from the intent Write recorded and
 * hands its result back by hand. The CookieMail static options carry font, size and colour between
 * activities, so they are reset around every test.
 */
package com.Zenneto.CookieMail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Zenneto.Database.FontDbAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class WriteTest {
	/**
	 * Built in setUp. openWrite clicks this activity's button each time, so one editor can open
	 * several Write instances.
	 */
	private CookieMail editor;

	@Before
	public void setUp() {
		new File("/data/data/com.Zenneto.CookieMail/").mkdirs();
		// Static options survive from one test to the next in the same JVM. Resetting them before
		// the build makes the editor start from font 0, size 26 and black, whatever an earlier
		// test left.
		resetOptions();
		editor = Robolectric.buildActivity(CookieMail.class).setup().get();
	}

	@After
	public void resetOptions() {
		CookieMail.option_font = 0;
		CookieMail.option_size = 26;
		CookieMail.option_color = Color.BLACK;
	}

	@Test
	public void sendReturnsTheStyledTextAndStoresIt() {
		Write write = openWrite();
		// Read before sending, so that the NUMBER in the result can be compared with the one Write
		// was started with.
		int n = write.getIntent().getIntExtra("NUMBER", -1);
		((EditText) write.findViewById(R.id.write_edittext)).setText("Hello");
		click(write, R.id.bold);
		assertTrue(write.findViewById(R.id.bold).isSelected());

		DataInflater sent = send(write);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		assertEquals(n, shadowOf(write).getResultIntent().getIntExtra("NUMBER", -1));
		assertEquals("Hello", sent.getMessage());
		assertTrue(sent.boldState());
		// Exactly one row, with bold stored as 1, shows that send both returns the styled text and
		// stores it.
		assertEquals("[Hello true]", savedTexts().toString());
	}

	@Test
	public void savedTextsListNewestFirstInTheirOwnStyle() {
		send(typed(openWrite(), "older"));
		// The options change between the two sends, so each saved text carries its own size and
		// colour. The list must show "older" at 26 and black even though the current options are
		// 34 and red.
		CookieMail.option_size = 34;
		CookieMail.option_color = Color.RED;
		send(typed(openWrite(), "newer"));

		click(editor, R.id.main_write_icon);
		Load_Text_dial dial = Robolectric.buildActivity(Load_Text_dial.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) dial.findViewById(R.id.load_text_view);
		assertEquals(2, list.getCount());
		TextView first = (TextView) list.getChildAt(0).findViewById(R.id.textView1);
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.textView1);
		assertEquals("newer", first.getText().toString());
		// Sizes are in sp, so the expected pixel size goes through applyDimension with the test
		// display's metrics. The 0.01 tolerance absorbs float rounding.
		assertEquals(sp(34), first.getTextSize(), 0.01f);
		assertEquals(Color.RED, first.getCurrentTextColor());
		assertEquals("older", second.getText().toString());
		assertEquals(sp(26), second.getTextSize(), 0.01f);
		assertEquals(Color.BLACK, second.getCurrentTextColor());

		// Row 0 is the newest text. Clicking it finishes the dialog with that text's full style in
		// the DATA extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(dial).getResultCode());
		DataInflater data = shadowOf(dial).getResultIntent().getParcelableExtra("DATA");
		assertEquals("newer", data.getMessage());
		assertEquals(34, data.getfontSize());
	}

	@Test
	public void emptyTextIsNotStoredAndBackAsksFirst() {
		// "  \n " comes back as "" with RESULT_OK, and no row is written. The text is sent and
		// judged after trimming.
		Write blank = typed(openWrite(), "  \n ");
		assertEquals("", send(blank).getMessage());
		assertEquals(Activity.RESULT_OK, shadowOf(blank).getResultCode());
		assertEquals(0, savedTexts().size());

		Write no = typed(openWrite(), "dropped");
		click(no, R.id.bold);
		// Answering No throws the draft away. Write still finishes with RESULT_OK, but CHANGE_DATA
		// holds an empty message that is not bold, and nothing is stored, although bold was on.
		DataInflater unchanged = back(no, R.id.backtomain_no_btn, Activity.RESULT_CANCELED);
		assertEquals("", unchanged.getMessage());
		assertFalse(unchanged.boldState());
		assertEquals(0, savedTexts().size());

		// Answering Yes stores the draft, just as a send would.
		DataInflater kept = back(typed(openWrite(), "kept"), R.id.backtomain_yes_btn, Activity.RESULT_OK);
		assertEquals("kept", kept.getMessage());
		assertEquals("[kept false]", savedTexts().toString());
	}

	@Test
	public void chosenColourSizeAndFontReachTheResult() {
		Write write = typed(openWrite(), "styled");
		// Each call taps a style button and checks that Write asked for the expected dialog, with
		// request code 1, 3 or 2. It then picks red, list row 12 or list row 3.
		int colour = answer(write, R.id.fColor_box, 1, ColorSelect_dial.class, R.id.color_select_red, -1)
				.getIntExtra("_color", 0);
		int size = answer(write, R.id.fontSize_btn, 3, Font_Size_dial.class, R.id.font_size_listview, 12)
				.getIntExtra("FontSize", 0);
		int font = answer(write, R.id.fontType_btn, 2, Font_Select_View.class, R.id.font_listview, 3)
				.getIntExtra("_fonttype", 0);
		// Only the font index is known exactly. Colour and size are checked only to differ from
		// the defaults, which proves they came from the dialogs.
		assertNotEquals(Color.BLACK, colour);
		assertNotEquals(26, size);
		assertEquals(3, font);

		DataInflater sent = send(write);
		assertEquals(colour, sent.getColor());
		assertEquals(size, sent.getfontSize());
		assertEquals(font, sent.getFontTypePosition());
	}

	// Opens Write as the letter editor's write button does.
	private Write openWrite() {
		click(editor, R.id.general_btn_write);
		return Robolectric.buildActivity(Write.class, shadowOf(editor).getNextStartedActivity()).setup().get();
	}

	private static Write typed(Write write, String text) {
		((EditText) write.findViewById(R.id.write_edittext)).setText(text);
		return write;
	}

	private static DataInflater send(Write write) {
		click(write, R.id.write_send);
		// Send must call finish. The shadow keeps the intent that setResult stored, so it can be
		// read after finishing.
		assertTrue(write.isFinishing());
		return shadowOf(write).getResultIntent().getParcelableExtra("CHANGE_DATA");
	}

	// A real Back press, through the pre-IME step first as on a device, opens BacktoMain_dial and
	// Write waits for its answer.
	private static DataInflater back(Write write, int button, int dialCode) {
		// Focus on the edit text lets the pre-IME step reach it. Both DOWN and UP are sent because
		// Android acts on Back at the UP that follows a tracked DOWN.
		write.findViewById(R.id.write_edittext).requestFocus();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (!write.getWindow().getDecorView().dispatchKeyEventPreIme(key)) {
				write.dispatchKeyEvent(key);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Write must still be open, because Back only started BacktoMain_dial with request code
		// 99.
		assertFalse(write.isFinishing());
		// Opener 0: the dialog has already been started by the Back press.
		answer(write, 0, 99, BacktoMain_dial.class, button, -1);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		return shadowOf(write).getResultIntent().getParcelableExtra("CHANGE_DATA");
	}

	/**
	 * Taps opener on Write (0: already started), builds the dialog from the intent Write started
	 * with request, taps view (or row of that list) and hands the dialog's result back.
	 */
	private static Intent answer(Write write, int opener, int request, Class<? extends Activity> cls, int view, int row) {
		if (opener != 0) {
			click(write, opener);
		}
		// Takes the next result request Write has not yet consumed. Checking its code and class
		// makes a wrong dialog fail here, not later.
		IntentForResult started = shadowOf(write).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		Activity dial = Robolectric.buildActivity(cls, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A negative row means view is a button to click. Otherwise view is a ListView, and row is
		// passed as both position and id, with no row view.
		if (row < 0) {
			click(dial, view);
		} else {
			((ListView) dial.findViewById(view)).performItemClick(null, row, row);
		}
		assertTrue(dial.isFinishing());
		Intent result = shadowOf(dial).getResultIntent();
		// Hands the dialog's code and intent to Write's onActivityResult, as the framework would.
		// The idle that follows runs what Write posts in response.
		shadowOf(write).receiveResult(started.intent, shadowOf(dial).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	// The writeinfo rows as "message bold".
	private static List<String> savedTexts() {
		FontDbAdapter db = new FontDbAdapter(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.getWriteInfo();
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// Bold is stored as an int, so 1 becomes true and any other value false. For example,
			// the row "kept", 0 gives "kept false".
			rows.add(c.getString(c.getColumnIndex("message")) + " " + (c.getInt(c.getColumnIndex("bold")) == 1));
		}
		c.close();
		db.close();
		return rows;
	}
}
