/*
 * Exercises the letter editor end to end under Robolectric with native graphics. Each test starts
 * from the main menu, builds every next activity from the intent the previous one started, and
 * feeds results back by hand through receiveResult. setUp empties the three cubbyhole folders and
 * the shared send image, so slot numbering and file checks start from nothing, and it writes a
 * yellow PNG to use as paper. composeAndSend chooses the paper, writes a text, adds a sticker and
 * presses send, then returns the save-dialog intent. The later tests store that letter, then
 * reopen, share, edit and delete it.
 */
package com.Zenneto.CookieMail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zenneto.Database.DataDbAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The letter editor and the cubbyholes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetterTest {
	/**
	 * The cubbyhole folders live under this directory, and the tests create and check files there
	 * directly.
	 */
	private static final String FILES = "/data/data/com.Zenneto.CookieMail/files/";
	/**
	 * Path of the temporary PNG used as letter paper, written again before every test.
	 */
	private String paper;

	@Before
	public void setUp() throws Exception {
		// Made first so that later writes beneath it have a parent directory.
		new File("/data/data/com.Zenneto.CookieMail/").mkdirs();
		// Deletes only the files in cubby1 to cubby3. listFiles returns null for a missing folder,
		// and the loop condition skips that case.
		for (int k = 1; k <= 3; k++) {
			File[] old = new File(FILES + "cubby" + k).listFiles();
			for (int j = 0; old != null && j < old.length; j++) {
				old[j].delete();
			}
		}
		// Removing the shared send image means length and absence checks see only what the current
		// test produced.
		new File("/sdcard/sendfolder/send_image.jpg").delete();
		paper = File.createTempFile("paper", ".png").getPath();
		// A plain 40 by 60 bitmap is enough as paper, because the tests only check that the page
		// background becomes a BitmapDrawable.
		Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.YELLOW);
		FileOutputStream out = new FileOutputStream(paper);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Runs every task queued on the main looper, so posted UI work and result handling finish
	 * before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Consumes the next started intent, asserts its target type, and builds that activity from the
	 * same intent so its extras flow on as they would in the app.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The editor as the main menu opens it. */
	private CookieMail openEditor() {
		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
		click(menu, R.id.main_menu_button_general);
		return next(menu, CookieMail.class);
	}

	/** Writes text through Write and hands Write's answer back to the editor. */
	private Intent write(CookieMail editor, Intent writeIntent, String text) {
		// Write is built from the editor's own request intent, so extras such as NUMBER and
		// TEXT_DATA reach it.
		Write write = Robolectric.buildActivity(Write.class, writeIntent).setup().get();
		((EditText) write.findViewById(R.id.write_edittext)).setText(text);
		click(write, R.id.write_send);
		Intent answer = shadowOf(write).getResultIntent();
		// The result is replayed against the original request intent. Without this call the editor
		// never sees the written text.
		shadowOf(editor).receiveResult(writeIntent, shadowOf(write).getResultCode(), answer);
		idle();
		return answer;
	}

	private static void touch(View view, int action, int x, int y) {
		// Sends a single-pointer event whose down time is zero. Idling afterwards lets layout
		// changes from a drag land before the next event.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		idle();
	}

	/** A paper chosen, a text written and a sticker added; send opens the save dialog. */
	private Intent composeAndSend(CookieMail editor) {
		// The paper picker is bypassed. Result code 100 with FILEPATH and URL extras is handed
		// straight to the editor as a chosen paper.
		click(editor, R.id.general_btn_selectletter);
		Intent select = shadowOf(editor).getNextStartedActivity();
		assertEquals(Category_dial.class.getName(), select.getComponent().getClassName());
		shadowOf(editor).receiveResult(select, 100, new Intent().putExtra("FILEPATH", paper).putExtra("URL", "http://app.example/paper/Basic/1.png"));

		click(editor, R.id.general_btn_write);
		Intent writeIntent = shadowOf(editor).getNextStartedActivity();
		// A fresh letter's write request carries NUMBER 0. The tap test later expects the same
		// number when that text is edited.
		assertEquals(0, writeIntent.getIntExtra("NUMBER", -1));
		write(editor, writeIntent, "Dear friend");

		click(editor, R.id.general_btn_sticker);
		GridView stickers = (GridView) editor.findViewById(R.id.sticker_view);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.sticker_layout).getVisibility());
		// Picks the third sticker. Its position, 2, is what the save intent later carries as the
		// sticker's position.
		stickers.performItemClick(stickers.getChildAt(2), 2, 2);
		idle();

		click(editor, R.id.general_btn_send);
		// Send leaves the editor open and starts the save dialog; its intent is what the tests use
		// to store the letter.
		Intent save = shadowOf(editor).getNextStartedActivity();
		assertEquals(Cubbyhole_save_dial.class.getName(), save.getComponent().getClassName());
		return save;
	}

	@Test
	public void editorSendsPaperTextAndSticker() {
		CookieMail editor = openEditor();
		Intent save = composeAndSend(editor);

		// The capture page holds the composed letter: the paper as background, child 0 the text
		// view and child 1 the sticker image.
		FrameLayout capture = (FrameLayout) editor.findViewById(R.id.capture_page);
		assertTrue(capture.getBackground() instanceof BitmapDrawable);
		assertEquals("Dear friend", ((TextView) capture.getChildAt(0)).getText().toString());
		assertTrue(capture.getChildAt(1) instanceof ImageView);
		// Send also renders the page to the shared JPEG, which the cubbyhole later shares.
		assertTrue(new File("/sdcard/sendfolder/send_image.jpg").length() > 0);
		assertEquals(paper, save.getStringExtra("PATH"));
		assertEquals("http://app.example/paper/Basic/1.png", save.getStringExtra("FILEURL"));
		// TextData and StickerData carry the parcelled layout, so the letter can be rebuilt when
		// it is edited from a cubbyhole.
		ArrayList<DataInflater> texts = save.getParcelableArrayListExtra("TextData");
		assertEquals("Dear friend", texts.get(0).getMessage());
		ArrayList<StickerInflater> stickers = save.getParcelableArrayListExtra("StickerData");
		assertEquals(2, stickers.get(0).getPosition());
	}

	@Test
	public void tapReplacesTextAndDragKeepsPlace() {
		CookieMail editor = openEditor();
		composeAndSend(editor);
		FrameLayout capture = (FrameLayout) editor.findViewById(R.id.capture_page);
		// The live views are kept so their text and positions can be read after each gesture.
		TextView text = (TextView) capture.getChildAt(0);
		View sticker = capture.getChildAt(1);

		// A tap opens Write for that text; its answer replaces it
		touch(capture, MotionEvent.ACTION_DOWN, text.getLeft() + 2, text.getTop() + 2);
		touch(capture, MotionEvent.ACTION_UP, text.getLeft() + 2, text.getTop() + 2);
		// A down and an up at one point with no move count as a tap. The editor then starts Write
		// for that text instead of moving it.
		Intent writeIntent = shadowOf(editor).getNextStartedActivity();
		assertEquals(0, writeIntent.getIntExtra("NUMBER", -1));
		assertEquals("Dear friend", ((DataInflater) writeIntent.getParcelableExtra("TEXT_DATA")).getMessage());
		write(editor, writeIntent, "Dear Mom");
		// Still two children, so the answer replaced text 0 in place rather than adding a view.
		assertEquals(2, capture.getChildCount());
		assertEquals("Dear Mom", text.getText().toString());

		// An empty answer adds and changes nothing
		click(editor, R.id.general_btn_write);
		// The answer here is only spaces, written for a new text.
		write(editor, shadowOf(editor).getNextStartedActivity(), "  ");
		assertEquals(2, capture.getChildCount());

		// Drags move the text and the sticker, and their data keep the place
		touch(capture, MotionEvent.ACTION_DOWN, text.getLeft() + 2, text.getTop() + 2);
		// Moves 30 right and 40 down from the grab point. With the text starting at the corner,
		// its left ends at 30 and its saved data at 30 and 40.
		touch(capture, MotionEvent.ACTION_MOVE, text.getLeft() + 32, text.getTop() + 42);
		touch(capture, MotionEvent.ACTION_UP, text.getLeft() + 2, text.getTop() + 2);
		// Nothing is started after a drag, unlike after a tap.
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertEquals(30, text.getLeft());
		// The top is read before the drag because the view moves. The sticker is dragged 10 right
		// and 5 down, so its saved Y must be this starting top plus 5.
		int stickerTop = sticker.getTop();
		touch(capture, MotionEvent.ACTION_DOWN, sticker.getLeft() + 2, stickerTop + 2);
		touch(capture, MotionEvent.ACTION_MOVE, sticker.getLeft() + 12, stickerTop + 7);
		touch(capture, MotionEvent.ACTION_UP, sticker.getLeft() + 2, stickerTop + 2);

		click(editor, R.id.general_btn_send);
		Intent save = shadowOf(editor).getNextStartedActivity();
		// This second send carries the moved positions in the parcelled data, which shows the
		// drags updated the data and not only the views.
		DataInflater moved = (DataInflater) save.getParcelableArrayListExtra("TextData").get(0);
		assertEquals(30, moved.getMessageX());
		assertEquals(40, moved.getMessageY());
		StickerInflater movedSticker = (StickerInflater) save.getParcelableArrayListExtra("StickerData").get(0);
		assertEquals(10, movedSticker.getParamX());
		assertEquals(stickerTop + 5, movedSticker.getParamY());
	}

	/**
	 * Counts every row in the image table through the app's own adapter. The adapter is opened and
	 * closed on each call, so no connection stays open between checks.
	 */
	private static int imageRows(Activity activity) {
		DataDbAdapter db = new DataDbAdapter(activity).open();
		Cursor rows = db.getImageInfo();
		int count = rows.getCount();
		rows.close();
		db.close();
		return count;
	}

	/** The save dialog as it shows: each button whole, on one line, all three as tall. */
	private static Cubbyhole_save_dial saveDial(Intent save) {
		Cubbyhole_save_dial dial = Robolectric.buildActivity(Cubbyhole_save_dial.class, save).setup().get();
		idle();
		// Each of the three buttons must fit its label on one line and be tall enough for that
		// line plus padding. All three must match the first button's height.
		int[] ids = { R.id.cubby_save_1, R.id.cubby_save_2, R.id.cubby_save_3 };
		for (int id : ids) {
			Button button = (Button) dial.findViewById(id);
			assertEquals(1, button.getLineCount());
			assertTrue(button.getHeight() >= button.getLayout().getHeight() + button.getTotalPaddingTop() + button.getTotalPaddingBottom());
			assertEquals(dial.findViewById(ids[0]).getHeight(), button.getHeight());
		}
		return dial;
	}

	@Test
	public void cubbyholeSavesShowsSendsEditsAndDeletes() {
		CookieMail editor = openEditor();
		Cubbyhole_save_dial saveDial = saveDial(composeAndSend(editor));
		// In an empty cubbyhole, slot 2 takes index 0, so the file is cubbyhole0.png.
		click(saveDial, R.id.cubby_save_2);
		assertTrue(new File(FILES + "cubby2/cubbyhole0.png").exists());

		// A fresh menu opens the cubbyhole screen, which reads the stored letter back from disk
		// and the database.
		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
		click(menu, R.id.main_menu_button_cubbyhole);
		Cubbyhole cubbyhole = next(menu, Cubbyhole.class);
		// Only cubby 2 holds the letter, so grid 1 must stay empty.
		click(cubbyhole, R.id.cubby_button_2);
		GridView grid = (GridView) cubbyhole.findViewById(R.id.cubbyhole_grid2);
		assertEquals(1, grid.getCount());
		assertEquals(0, ((GridView) cubbyhole.findViewById(R.id.cubbyhole_grid1)).getCount());

		// Send shares the JPEG copy
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		// Tapping an item starts the edit dialog. The same intent is reused to build it three
		// times, once for each action.
		Intent editIntent = shadowOf(cubbyhole).getNextStartedActivity();
		Cubbyhole_edit_dial dial = Robolectric.buildActivity(Cubbyhole_edit_dial.class, editIntent).setup().get();
		click(dial, R.id.cubbyhole_send_button);
		// Send wraps an ACTION_SEND in a chooser. The stream it attaches must point to a file that
		// is not empty.
		Intent chooser = shadowOf(dial).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		// Edit reopens the letter with its text and sticker
		dial = Robolectric.buildActivity(Cubbyhole_edit_dial.class, editIntent).setup().get();
		click(dial, R.id.cubbyhole_edit_editbutton);
		// A letter with text answers RESULT_OK. The text-free test below expects 100 instead.
		assertEquals(Activity.RESULT_OK, shadowOf(dial).getResultCode());
		shadowOf(cubbyhole).receiveResult(editIntent, shadowOf(dial).getResultCode(), shadowOf(dial).getResultIntent());
		// On that result the cubbyhole starts the editor, which rebuilds the text, the sticker and
		// the paper.
		CookieMail reopened = next(cubbyhole, CookieMail.class);
		FrameLayout capture = (FrameLayout) reopened.findViewById(R.id.capture_page);
		assertEquals("Dear friend", ((TextView) capture.getChildAt(0)).getText().toString());
		assertTrue(capture.getChildAt(1) instanceof ImageView);
		assertTrue(capture.getBackground() instanceof BitmapDrawable);

		// Delete removes the rows and the file, and the grid shows it gone
		dial = Robolectric.buildActivity(Cubbyhole_edit_dial.class, editIntent).setup().get();
		click(dial, R.id.cubbyhole_edit_delbutton);
		// Replays the delete result to the cubbyhole, which must drop the grid item, the database
		// row and the PNG.
		shadowOf(cubbyhole).receiveResult(editIntent, shadowOf(dial).getResultCode(), shadowOf(dial).getResultIntent());
		idle();
		assertEquals(0, grid.getCount());
		assertEquals(0, imageRows(cubbyhole));
		assertTrue(!new File(FILES + "cubby2/cubbyhole0.png").exists());
	}

	@Test
	public void saveTakesFirstFreeSlotAndFullCubbyholeStoresNothing() throws Exception {
		CookieMail editor = openEditor();
		Intent save = composeAndSend(editor);
		// Slots 0 and 2 are taken by empty files, so the first free index is 1. The saved file
		// must have content, unlike these placeholders.
		new File(FILES + "cubby1").mkdirs();
		new File(FILES + "cubby1/cubbyhole0.png").createNewFile();
		new File(FILES + "cubby1/cubbyhole2.png").createNewFile();
		click(Robolectric.buildActivity(Cubbyhole_save_dial.class, save).setup().get(), R.id.cubby_save_1);
		assertTrue(new File(FILES + "cubby1/cubbyhole1.png").length() > 0);
		// imageRows counts all rows, so one save gives one row.
		assertEquals(1, imageRows(editor));

		// Fills slots 3 to 5, making six files in all. With those present, the next save adds
		// neither a row nor a file.
		for (int k = 3; k < 6; k++) {
			new File(FILES + "cubby1/cubbyhole" + k + ".png").createNewFile();
		}
		click(Robolectric.buildActivity(Cubbyhole_save_dial.class, save).setup().get(), R.id.cubby_save_1);
		assertEquals(1, imageRows(editor));
		assertEquals(6, new File(FILES + "cubby1").list().length);

		// Without the image to send nothing is stored either, and the dialog closes.
		new File("/sdcard/sendfolder/send_image.jpg").delete();
		Cubbyhole_save_dial dial = Robolectric.buildActivity(Cubbyhole_save_dial.class, save).setup().get();
		click(dial, R.id.cubby_save_2);
		// The dialog still finishes, while no row is added and cubby2 gains no file.
		assertTrue(dial.isFinishing());
		assertEquals(1, imageRows(editor));
		assertEquals(0, new File(FILES + "cubby2").list().length);
	}

	@Test
	public void letterWithoutTextsAnswers100AndReopensWithSticker() {
		CookieMail editor = openEditor();
		// Only a sticker is placed before sending, with no text.
		click(editor, R.id.general_btn_sticker);
		GridView stickers = (GridView) editor.findViewById(R.id.sticker_view);
		stickers.performItemClick(stickers.getChildAt(0), 0, 0);
		idle();
		click(editor, R.id.general_btn_send);
		// Saved into cubbyhole 3, whose grid is read below.
		click(Robolectric.buildActivity(Cubbyhole_save_dial.class, shadowOf(editor).getNextStartedActivity()).setup().get(), R.id.cubby_save_3);

		Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
		click(menu, R.id.main_menu_button_cubbyhole);
		Cubbyhole cubbyhole = next(menu, Cubbyhole.class);
		GridView grid = (GridView) cubbyhole.findViewById(R.id.cubbyhole_grid3);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		Intent editIntent = shadowOf(cubbyhole).getNextStartedActivity();
		Cubbyhole_edit_dial dial = Robolectric.buildActivity(Cubbyhole_edit_dial.class, editIntent).setup().get();
		click(dial, R.id.cubbyhole_edit_editbutton);
		// With no texts, the edit answer uses code 100 and carries no Data list.
		assertEquals(100, shadowOf(dial).getResultCode());
		assertNull(shadowOf(dial).getResultIntent().getParcelableArrayListExtra("Data"));

		// The editor is built directly from that answer intent. The rebuilt page holds only the
		// sticker, with its drawable loaded.
		CookieMail reopened = Robolectric.buildActivity(CookieMail.class, shadowOf(dial).getResultIntent()).setup().get();
		FrameLayout capture = (FrameLayout) reopened.findViewById(R.id.capture_page);
		assertEquals(1, capture.getChildCount());
		assertNotNull(((ImageView) capture.getChildAt(0)).getDrawable());
	}
}
