/*
 * Covers the main menu and the Option screen under Robolectric. setUp puts non-default values in
 * CookieMail's static options, so each test can see that building the menu wrote and read the
 * option database. The helpers tap a button, take the started intent and build the next activity
 * from it. For Option's dialogs they also record the request and replay the dialog's result
 * through receiveResult. The tests cover defaults and saved rows, a database upgrade, the info and
 * dialog screens, reset and log-out, and the font list's filter and bookmarks.
 */
package com.Zenneto.CookieMail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Zenneto.Database.FontDbAdapter;
import com.Zenneto.Database.OptionDbAdapter;
import com.nhn.android.me2day.sample.base.Me2dayInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private Main_Menu menu;
	private Option option;
	/**
	 * The intent Option used for its latest dialog. handBack needs it to route that dialog's
	 * result back.
	 */
	private Intent request;

	@Before
	public void setUp() {
		new File("/data/data/com.Zenneto.CookieMail/").mkdirs();
		// Leftovers of another test must not pass for the first run's defaults.
		CookieMail.option_font = 5;
		CookieMail.option_size = 40;
		// Building the menu runs its first-run work: it writes the default option row and loads it
		// into the statics.
		menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
	}

	private static void tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button and builds the screen it starts. */
	private static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
		tap(from.findViewById(button));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private void openOption() {
		option = open(menu, R.id.main_menu_button_setting, Option.class);
	}

	/**
	 * Asserts Option started the dialog for a result with the expected request code, and records
	 * the intent for handBack. It returns the controller, so a test can pause the dialog later.
	 */
	private <T extends Activity> ActivityController<T> openFor(int button, int code, Class<T> cls) {
		tap(option.findViewById(button));
		IntentForResult next = shadowOf(option).getNextStartedActivityForResult();
		assertEquals(code, next.requestCode);
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		request = next.intent;
		return Robolectric.buildActivity(cls, request).setup();
	}

	/**
	 * The dialog must have finished itself before its result is replayed. Option then updates its
	 * buttons from that result.
	 */
	private void handBack(Activity dial) {
		assertTrue(dial.isFinishing());
		shadowOf(option).receiveResult(request, shadowOf(dial).getResultCode(), shadowOf(dial).getResultIntent());
	}

	/**
	 * Clicks the item with a null view and the position as id. The dialog must answer RESULT_OK
	 * with the chosen value in the named extra; a missing extra reads as -1.
	 */
	private void pick(Activity dial, int list, int position, String extra, int expected) {
		((ListView) dial.findViewById(list)).performItemClick(null, position, position);
		assertEquals(Activity.RESULT_OK, shadowOf(dial).getResultCode());
		assertEquals(expected, shadowOf(dial).getResultIntent().getIntExtra(extra, -1));
	}

	/**
	 * Back must cancel: the dialog answers RESULT_CANCELED, and Option's button is left unselected
	 * after the hand-back.
	 */
	private void pressBack(Activity dial, int button) {
		dial.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dial).getResultCode());
		handBack(dial);
		assertFalse(option.findViewById(button).isSelected());
	}

	/**
	 * Builds the row from the adapter directly, so a checkbox or marker on any position can be
	 * reached without scrolling the list.
	 */
	private static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private CharSequence label(int id) {
		return ((TextView) option.findViewById(id)).getText();
	}

	/**
	 * Opens the confirm dialog behind the button and presses its positive or negative button.
	 */
	private void answer(int button, int which) {
		tap(option.findViewById(button));
		tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which));
	}

	/**
	 * Returns the target of the first link span. The text must be Spanned and hold at least one
	 * URLSpan, or this throws.
	 */
	private static String link(Activity a, int id) {
		Spanned s = (Spanned) ((TextView) a.findViewById(id)).getText();
		return s.getSpans(0, s.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void firstRunStoresDefaultsSavedRowIsReadAndButtonsOpenScreens() {
		// setUp set font 5 and size 40, so these values show the first run stored and loaded the
		// defaults: font 0, size 26, black.
		assertEquals(0, CookieMail.option_font);
		assertEquals(26, CookieMail.option_size);
		assertEquals(Color.BLACK, CookieMail.option_color);
		OptionDbAdapter db = new OptionDbAdapter(menu).open();
		Cursor c = db.getOptionInfo(1);
		// Row 1 holds the options, and its colorb column reads 0 for the black default.
		assertEquals(26, c.getInt(c.getColumnIndex("size")));
		assertEquals(0, c.getDouble(c.getColumnIndex("colorb")), 0);
		c.close();

		// A saved row is read back; the colour is kept as HSV.
		db.updateOptionInfo(1, 1, 7, 34, 240, 1, 1);
		db.close();
		// Creating another menu reads row 1 back into the statics.
		Robolectric.buildActivity(Main_Menu.class).setup();
		assertEquals(7, CookieMail.option_font);
		assertEquals(34, CookieMail.option_size);
		assertEquals(Color.BLUE, CookieMail.option_color);

		int[] buttons = { R.id.main_menu_button_general, R.id.main_menu_button_cubbyhole,
				R.id.main_menu_button_polaroid, R.id.main_menu_button_information, R.id.main_menu_button_setting };
		Class<?>[] screens = { CookieMail.class, Cubbyhole.class, Polaroid_Activity.class, LinkTwitter.class, Option.class };
		// Each menu button must start its own screen, in the order of the two arrays.
		for (int i = 0; i < 5; i++) {
			tap(menu.findViewById(buttons[i]));
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		// Option's Back opens a new menu, so this one is finished.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void anUpdatedAppOpensTheOlderDatabaseAnew() {
		// The file of an older version already holds every table, stickerbookmark among them.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(menu.getDatabasePath("option.db"), null);
		// Marks the file as version 6. The new menu treats it as older and starts it afresh,
		// writing the defaults again, so the size goes from 40 back to 26.
		old.setVersion(6);
		old.close();
		CookieMail.option_size = 40;
		Robolectric.buildActivity(Main_Menu.class).setup();
		assertEquals(26, CookieMail.option_size);
	}

	@Test
	public void polaroidShowsIntroAndSample() {
		Activity p = open(menu, R.id.main_menu_button_polaroid, Polaroid_Activity.class);
		// Compares heights of a fresh decode with the shown background, since the bitmap objects
		// themselves differ.
		for (int[] v : new int[][] { { R.id.surfaceView1, R.drawable.intro }, { R.id.imageView2, R.drawable.polaroid_sample } })
			assertEquals(BitmapFactory.decodeResource(p.getResources(), v[1]).getHeight(),
					((BitmapDrawable) p.findViewById(v[0]).getBackground()).getBitmap().getHeight());
	}

	@Test
	public void informationLoadsTwitterPageWithProgressBar() {
		Activity link = open(menu, R.id.main_menu_button_information, LinkTwitter.class);
		WebView web = (WebView) link.findViewById(R.id.TwitterActivity_wv_twitter);
		// The information screen loads its page into the WebView when it is created.
		assertEquals("http://mobile.twitter.com/example_app", shadowOf(web).getLastLoadedUrl());

		// The page reports its progress as the engine would.
		View bar = link.findViewById(R.id.TwitterActivity_pBar_twitter);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// Below 100 the bar is shown; at 100 it is gone.
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void baseFontSizeAndColourAreChosenSavedAndRestored() {
		openOption();
		// Request codes are 2 for font, 3 for size and 1 for colour.
		Activity dial = openFor(R.id.option_btn_basefont, 2, Font_Select_View.class).get();
		pick(dial, R.id.font_listview, 3, "_fonttype", 3);
		handBack(dial);
		dial = openFor(R.id.option_btn_basesize, 3, Font_Size_dial.class).get();
		// Size row 10 answers 30, the same row the size test below expects to be marked current.
		pick(dial, R.id.font_size_listview, 10, "FontSize", 30);
		handBack(dial);
		dial = openFor(R.id.option_btn_basecolor, 1, ColorSelect_dial.class).get();
		tap(dial.findViewById(R.id.color_select_red));
		// The colour dialog returns red as an opaque ARGB int.
		assertEquals(0xFFFF0000, shadowOf(dial).getResultIntent().getIntExtra("_color", 0));
		handBack(dial);

		assertEquals(new Font_Info().getFontName(3), label(R.id.option_btn_basefont));
		assertEquals("30px", label(R.id.option_btn_basesize));
		View colour = option.findViewById(R.id.option_btn_basecolor);
		// The colour button shows the choice as a colour filter on its background.
		assertEquals(Color.RED, ((PorterDuffColorFilter) colour.getBackground().getColorFilter()).getColor());

		// A restart: Option's Back opens a new menu, which reads row 1.
		CookieMail.option_font = CookieMail.option_size = CookieMail.option_color = 0;
		// Only the down event is sent, and Option answers it by starting a new Main_Menu.
		option.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(option).getNextStartedActivity();
		assertEquals(Main_Menu.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(Main_Menu.class, next).setup();
		// A new DataInflater takes its font, size and colour from the statics that the restarted
		// menu just loaded.
		DataInflater text = new DataInflater(0, 0);
		assertEquals(3, text.getFontTypePosition());
		assertEquals(30, text.getfontSize());
		assertEquals(Color.RED, text.getColor());
	}

	@Test
	public void resetRestoresDefaultsDeletesSavedDataAndDialogsLogOut() throws Exception {
		openOption();
		// Non-default state is set up first, so reset has something to undo in the statics, the
		// option row, the image and write tables, and the files directory.
		CookieMail.option_size = 34;
		File paper = new File("/data/data/com.Zenneto.CookieMail/files/paper.jpg");
		paper.getParentFile().mkdirs();
		paper.createNewFile();
		OptionDbAdapter db = new OptionDbAdapter(option).open();
		db.updateOptionInfo(1, 1, 4, 34, 240, 1, 1);
		db.insertImageInfo("c1", "1", paper.getPath(), "u", "t");
		FontDbAdapter fdb = new FontDbAdapter(option).open();
		fdb.insertWriteInfo("hello", 1, 2, 4, 34, Color.BLUE, true, false, false);

		// Reset restores the defaults at once, on the size label too. It also clears both tables
		// and deletes the saved file.
		tap(option.findViewById(R.id.option_btn_reset));
		assertEquals(26, CookieMail.option_size);
		assertEquals("26px", label(R.id.option_btn_basesize));
		Cursor c = db.getOptionInfo(1);
		assertEquals(0, c.getInt(c.getColumnIndex("type")));
		assertEquals(26, c.getInt(c.getColumnIndex("size")));
		assertEquals(0, c.getDouble(c.getColumnIndex("colorb")), 0);
		c.close();
		assertFalse(paper.exists());
		assertEquals(0, db.getImageInfo().getCount());
		assertEquals(0, fdb.getWriteInfo().getCount());
		db.close();
		fdb.close();

		// Twitter: No keeps the tokens, Yes clears them.
		SharedPreferences pref = option.getSharedPreferences(option.getPackageName(), 0);
		Twitter_Util.setAppPreferences(option, "twitter_access_token", "t");
		Twitter_Util.setAppPreferences(option, "twitter_access_token_secret", "s");
		answer(R.id.option_btn_twitter, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("s", pref.getString("twitter_access_token_secret", null));
		answer(R.id.option_btn_twitter, AlertDialog.BUTTON_POSITIVE);
		assertTrue(pref.getAll().isEmpty());

		// LogIn_URL is a static, and Yes on the me2day dialog sets it to null.
		Me2dayInfo.LogIn_URL = "http://me2day.example/login";
		answer(R.id.option_btn_me2day, AlertDialog.BUTTON_POSITIVE);
		assertNull(Me2dayInfo.LogIn_URL);
	}

	@Test
	public void infoScreensOpenOnceAndOpenAgainAfterClosing() {
		openOption();
		// HowtoUse is started without a result and closes itself.
		Activity how = open(option, R.id.option_btn_howtouse, HowtoUse.class);
		tap(how.findViewById(R.id.howtouse_close_btn));
		assertTrue(how.isFinishing());
		// Drops the remembered HowtoUse start so the checks below see only the dialogs.
		shadowOf(option).clearNextStartedActivities();

		int[] buttons = { R.id.option_btn_qna, R.id.option_btn_version, R.id.option_btn_credit };
		int[] closes = { R.id.option_qna_btn_close, R.id.option_version_btn_close, R.id.option_credit_btn_close };
		Class<?>[] dials = { Option_QnA_dial.class, Option_Version_dial.class, Option_Credit_dial.class };
		Activity[] open = new Activity[3];
		for (int i = 0; i < 3; i++) {
			// Request codes run 4, 5 and 6 for QnA, version and credit.
			open[i] = openFor(buttons[i], 4 + i, dials[i].asSubclass(Activity.class)).get();
			// The guard: a second tap while the dialog is open starts nothing.
			tap(option.findViewById(buttons[i]));
			assertNull(shadowOf(option).getNextStartedActivityForResult());
			// Once the closed dialog's result comes back, the same button opens it again, so the
			// guard lasts only while the dialog is open.
			tap(open[i].findViewById(closes[i]));
			handBack(open[i]);
			openFor(buttons[i], 4 + i, dials[i].asSubclass(Activity.class));
		}
		// The text checks read the first instance of each dialog: a link in QnA, the version name,
		// and a mail link in the credits.
		assertEquals("http://mobile.twitter.com/exampleaccount", link(open[0], R.id.qna_twitter_address));
		assertEquals("꾸밈메세지", ((TextView) open[1].findViewById(R.id.version_name)).getText());
		assertEquals("mailto:staff7@mail.example", link(open[2], R.id.credit_design_asistant3_email));
	}

	@Test
	public void fontListFiltersKeepsBookmarksAndReturnsTheFontsOwnIndex() {
		openOption();
		ActivityController<Font_Select_View> first = openFor(R.id.option_btn_basefont, 2, Font_Select_View.class);
		ListView list = (ListView) first.get().findViewById(R.id.font_listview);
		// Sixteen fonts are listed before any filter.
		assertEquals(16, list.getAdapter().getCount());
		// Fonts 2 and 3 are named 서울 ..., fonts 7 to 15 은 ...
		((EditText) first.get().findViewById(R.id.font_search)).setText("서울");
		// Typing filters the list at once, leaving two matches.
		assertEquals(2, list.getAdapter().getCount());
		// Bookmark font 3 and pick it from the filtered list.
		tap(row(list, 1, R.id.bookmark_check));
		pick(first.get(), R.id.font_listview, 1, "_fonttype", 3);
		handBack(first.get());
		// The first dialog is paused before the second opens, as when a screen leaves. The second
		// instance must still find font 3 checked.
		first.pause();

		Font_Select_View again = openFor(R.id.option_btn_basefont, 2, Font_Select_View.class).get();
		list = (ListView) again.findViewById(R.id.font_listview);
		assertTrue(((CheckBox) row(list, 3, R.id.bookmark_check)).isChecked());
		// Also bookmarks font 7. The bookmark button then lists only the two bookmarked fonts.
		tap(row(list, 7, R.id.bookmark_check));
		tap(again.findViewById(R.id.bookmark_button));
		assertEquals(2, list.getAdapter().getCount());
		// Filtered bookmarks still return the tapped font's own index.
		((EditText) again.findViewById(R.id.font_search)).setText("은");
		// The filter applies on top of the bookmarks and leaves font 7 alone, so row 0 answers 7.
		assertEquals(1, list.getAdapter().getCount());
		pick(again, R.id.font_listview, 0, "_fonttype", 7);
	}

	@Test
	public void sizeAndColourDialogsShowTheCurrentValueAndBackCancels() {
		openOption();
		// The current values are set before the dialogs open, and each dialog must show them as
		// selected.
		CookieMail.option_size = 30;
		CookieMail.option_color = Color.BLUE;
		Activity sizes = openFor(R.id.option_btn_basesize, 3, Font_Size_dial.class).get();
		ListView list = (ListView) sizes.findViewById(R.id.font_size_listview);
		View row = null;
		// Rows are recycled as in a scrolling list; 30px is row 10.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Passing the previous row back as convertView checks that a reused row drops the
			// marker. Only row 10, 30px, may show it.
			row = list.getAdapter().getView(p, row, list);
			assertEquals(p == 10, row.findViewById(R.id.fontsize_raw_image).getVisibility() == View.VISIBLE);
		}
		pressBack(sizes, R.id.option_btn_basesize);

		Activity colours = openFor(R.id.option_btn_basecolor, 1, ColorSelect_dial.class).get();
		// The custom swatch shows the current colour.
		assertEquals(Color.BLUE, ((ColorDrawable) colours.findViewById(R.id.color_select_custom).getBackground()).getColor());
		pressBack(colours, R.id.option_btn_basecolor);
		// Cancelling both dialogs must leave the statics unchanged.
		assertEquals(30, CookieMail.option_size);
		assertEquals(Color.BLUE, CookieMail.option_color);
	}
}
