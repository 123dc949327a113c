/*
 * Robolectric tests that drive Category_dial, letter_preview and the image cache against a local
 * ContentServer, which serves a temporary copy of stubs/appexample/data. setUp deletes the letter
 * and category folders under the app's files directory. waitFor pumps the main looper between
 * sleeps so that AsyncTask results are delivered. Helpers tap through the screens as a user would,
 * and categoryinfo and imageinfo are read back through OptionDbAdapter to check what was stored.
 */
package com.Zenneto.CookieMail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import appexample.ContentServer;
import com.Zenneto.Database.OptionDbAdapter;
import com.Zenneto.Web.CommonResources;
import com.Zenneto.Web.ImageCache;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryDialTest {
	/**
	 * This is the app's internal files directory, which the screens under test write to directly.
	 */
	private static final String FILES = "/data/data/com.Zenneto.CookieMail/files/";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A per-test copy of the stub data; tests change files in it to make the server answer
	 * differently.
	 */
	private File data;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// The app directory is made up front because Robolectric runs against the host file system
		// at this absolute path.
		new File("/data/data/com.Zenneto.CookieMail/").mkdirs();
		for (String kept : new String[] { "letter", "Basic", "Love", "Zoo" }) {
			delete(new File(FILES + kept));
		}
		// The server answers from a copy that a test may change.
		data = tmp.newFolder("data");
		for (File category : new File("stubs/appexample/data").listFiles()) {
			new File(data, category.getName()).mkdir();
			for (File paper : category.listFiles()) {
				Files.copy(paper.toPath(), new File(new File(data, category.getName()), paper.getName()).toPath());
			}
		}
		// Port 80 is the default http port, so the app's URLs reach this server without a port
		// number.
		server = ContentServer.start(data, 80);
	}

	@After
	public void tearDown() {
		// A test that stops the server sets this field to null, so tearDown does not stop it
		// twice.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void paperFromServerGoesBackWithResult100() throws Exception {
		CookieMail editor = Robolectric.buildActivity(CookieMail.class).setup().get();
		editor.findViewById(R.id.general_btn_selectletter).performClick();
		Category_dial dial = Robolectric.buildActivity(Category_dial.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// await with null waits for the grid's first adapter, which is set once the category list
		// has loaded.
		GridView grid = await(dial, null);
		assertEquals(2, grid.getAdapter().getCount());
		// The two categories in the stub data must give two grid items and two categoryinfo rows.
		assertEquals(2, categoryRows(dial).size());
		// each category's thumbnail is kept under files/
		waitFor(() -> new File(FILES + "Love/1.png").isFile());

		// Tapping the second category must start letter_preview for result with that category's
		// list URL.
		Intent open = tapCategory(dial, 1);
		assertEquals("http://app.example/CookieMail/Love/", open.getStringExtra("URL"));
		Intent paper = tapPaper(open, 1);
		assertEquals("http://app.example/paper/Love/2.png", paper.getStringExtra("URL"));
		assertTrue(new File(paper.getStringExtra("FILEPATH")).isFile());

		// Feeding the preview's answer back to the dial checks that the dial passes FILEPATH and
		// URL on unchanged but with code 100, which CookieMail reads as a server paper.
		shadowOf(dial).receiveResult(open, Activity.RESULT_OK, paper);
		assertTrue(dial.isFinishing());
		assertEquals(100, shadowOf(dial).getResultCode());
		Intent answer = shadowOf(dial).getResultIntent();
		assertEquals(paper.getStringExtra("FILEPATH"), answer.getStringExtra("FILEPATH"));
		assertEquals(paper.getStringExtra("URL"), answer.getStringExtra("URL"));
	}

	@Test
	public void changedListReloadsAndUnchangedListStays() throws Exception {
		Category_dial dial = Robolectric.buildActivity(Category_dial.class).setup().get();
		GridView grid = await(dial, null);
		List<String> first = categoryRows(dial);
		// With nothing changed on the server, a refresh must leave every row as it was, ids and
		// dates included.
		refresh(dial, grid);
		assertEquals(first, categoryRows(dial));

		// a stored list shows at once, even with the server down
		server.stop(0);
		server = null;
		// The stored category list alone must fill a new dial's grid while no server answers.
		GridView stored = Robolectric.buildActivity(Category_dial.class).setup().get().findViewById(R.id.gridView1);
		assertEquals(2, stored.getAdapter().getCount());
		server = ContentServer.start(data, 80);

		// a changed reg_date wipes and reloads every row
		new File(data, "Basic").setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05").getTime());
		refresh(dial, grid);
		List<String> changed = categoryRows(dial);
		assertEquals(2, changed.size());
		assertTrue(changed.get(0).endsWith("2020-01-02 03:04:05 Basic"));
		// The second row must differ too, since a changed date replaces every row, not only
		// Basic's.
		assertNotEquals(first.get(1), changed.get(1));

		// a new folder is a new category; the lists the grid reads change only once it has let go
		new File(data, "Zoo").mkdir();
		Files.copy(new File(data, "Love/1.png").toPath(), new File(data, "Zoo/1.png").toPath());
		ListAdapter before = grid.getAdapter();
		dial.findViewById(R.id.category_btn_refresh).performClick();
		// The pause gives the new list time to arrive, so the next check catches an adapter change
		// made too early.
		Thread.sleep(1500);
		assertEquals(grid.getCount(), before.getCount());
		// Only after the grid holds a different adapter must three rows and three items be seen.
		await(dial, before);
		assertEquals(3, categoryRows(dial).size());
		assertEquals(3, grid.getAdapter().getCount());
	}

	@Test
	public void paperIsFetchedOnceThenItsRowIsReused() throws Exception {
		Category_dial dial = Robolectric.buildActivity(Category_dial.class).setup().get();
		await(dial, null);
		// Category 0, paper 0 is fetched on this first tap, and its path is kept.
		String path = tapPaper(tapCategory(dial, 0), 0).getStringExtra("FILEPATH");
		// a second fetch would write the paper over this mark
		Files.write(new File(path).toPath(), "kept".getBytes());
		// The second tap must answer from the stored row: the same path, the file still holding
		// the mark, and only one imageinfo row.
		assertEquals(path, tapPaper(tapCategory(dial, 0), 0).getStringExtra("FILEPATH"));
		assertEquals("kept", new String(Files.readAllBytes(new File(path).toPath())));

		OptionDbAdapter db = new OptionDbAdapter(dial).open();
		Cursor rows = db.getImageInfo();
		assertEquals(1, rows.getCount());
		rows.close();
		db.close();
	}

	@Test
	public void noServerAndNothingStoredLeavesTheGridEmpty() throws Exception {
		server.stop(0);
		server = null;
		// a device without mobile data
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the mobile network reported as absent and the server stopped, the dial has neither
		// a stored list nor a fetched one.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Category_dial dial = Robolectric.buildActivity(Category_dial.class).setup().get();
		GridView grid = await(dial, null);
		// The dial must show this error toast, hide its progress dialog and stay open with an
		// empty grid.
		assertEquals("통신 오류입니다. 다시 시도하세요", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(categoryRows(dial).isEmpty());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertFalse(dial.isFinishing());
	}

	@Test
	public void cameraAndAlbumReturnThePhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<Category_dial> controller = Robolectric.buildActivity(Category_dial.class).setup();
		await(controller.get(), null);
		controller.get().findViewById(R.id.camera).performClick();
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told where to write the shot, and that path must come back as PHOTO.
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the screen is made anew while the camera is in front
		Category_dial dial = controller.recreate().get();
		shadowOf(dial).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(dial).getResultCode());
		assertEquals(shot.getPath(), shadowOf(dial).getResultIntent().getStringExtra("PHOTO"));
		// SORT is 0 for a camera shot and 1 for an album photo.
		assertEquals(0, shadowOf(dial).getResultIntent().getIntExtra("SORT", -1));

		File photo = new File(tmp.getRoot(), "IMG_1.png");
		Files.copy(new File(data, "Love/1.png").toPath(), photo.toPath());
		Album.data = photo.getAbsolutePath();
		ProviderInfo info = new ProviderInfo();
		info.authority = "j11.album";
		// Registering under authority j11.album makes the content Uri in the album answer resolve
		// to Album.
		Robolectric.buildContentProvider(Album.class).create(info);
		dial = Robolectric.buildActivity(Category_dial.class).setup().get();
		await(dial, null);
		dial.findViewById(R.id.album).performClick();
		IntentForResult album = shadowOf(dial).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// The dial must turn this content Uri into the file path read from _data.
		shadowOf(dial).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://j11.album/1")));
		assertEquals(Activity.RESULT_OK, shadowOf(dial).getResultCode());
		assertEquals(photo.getAbsolutePath(), shadowOf(dial).getResultIntent().getStringExtra("PHOTO"));
		assertEquals(1, shadowOf(dial).getResultIntent().getIntExtra("SORT", -1));
	}

	@Test
	public void imageCacheLoadsOnceAnswersEveryCallerAndKeepsTheImage() throws Exception {
		CommonResources.COMMON_CONTEXT = RuntimeEnvironment.getApplication();
		String url = "http://app.example/thumb/Love/1.png";
		ImageCache cache = ImageCache.getInstance();
		List<BitmapDrawable> answers = new ArrayList<BitmapDrawable>();
		ImageView first = new ImageView(CommonResources.COMMON_CONTEXT);
		// Two loads of the same URL start before either finishes. Both callbacks must run, and the
		// first ImageView must end up showing the image.
		cache.loadAsync(url, (bitmap, loaded) -> answers.add(bitmap), first);
		cache.loadAsync(url, (bitmap, loaded) -> answers.add(bitmap), new ImageView(CommonResources.COMMON_CONTEXT));
		waitFor(() -> answers.size() == 2);
		assertNotNull(answers.get(1).getBitmap());
		assertTrue(first.getDrawable() instanceof BitmapDrawable);
		// a second load is answered from memory
		assertSame(answers.get(0), cache.getBitmapDrawable(url));
	}

	/**
	 * The gallery's answer: as a media store, _data holds the photo's absolute path.
	 */
	public static class Album extends ContentProvider {
		static String data;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query returns one row holding the path in data, whatever the Uri, projection or
		 * selection.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { data });
			return c;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * The write methods do nothing, since the tests only read from this provider.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// Waits until the category grid gets an adapter other than before.
	private static GridView await(Category_dial dial, ListAdapter before) throws Exception {
		GridView grid = dial.findViewById(R.id.gridView1);
		// Comparing with before, not only with null, lets refresh wait for a new adapter when an
		// old one is already set.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != before);
		return grid;
	}

	private static void refresh(Category_dial dial, GridView grid) throws Exception {
		ListAdapter before = grid.getAdapter();
		dial.findViewById(R.id.category_btn_refresh).performClick();
		await(dial, before);
	}

	private static Intent tapCategory(Category_dial dial, int position) {
		GridView grid = dial.findViewById(R.id.gridView1);
		// performItemClick with no view still reaches the grid's listener. Idling the looper runs
		// anything the listener posted before the started intent is read.
		grid.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult open = shadowOf(dial).getNextStartedActivityForResult();
		// Request 3 is the code the dial uses when it starts letter_preview.
		assertEquals(3, open.requestCode);
		return open.intent;
	}

	// Opens letter_preview as the dial does, taps a paper and gives its RESULT_OK answer.
	private static Intent tapPaper(Intent open, int position) throws Exception {
		letter_preview preview = Robolectric.buildActivity(letter_preview.class, open).setup().get();
		GridView papers = preview.findViewById(R.id.bg_preview_grid);
		// Each stub category holds two papers, so a count of 2 means the list has loaded.
		waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 2);
		papers.performItemClick(null, position, 0);
		// The preview finishes only after PaperDownload gets a path, so this waits for the fetch
		// or the stored row.
		waitFor(preview::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		return shadowOf(preview).getResultIntent();
	}

	// categoryinfo as "_id regdate name" lines
	private static List<String> categoryRows(Activity activity) {
		OptionDbAdapter db = new OptionDbAdapter(activity).open();
		Cursor c = db.getCategoryInfo();
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// One string per row lets whole lists be compared with a single assertEquals.
			rows.add(c.getLong(c.getColumnIndex("_id")) + " " + c.getString(c.getColumnIndex("regdate")) + " " + c.getString(c.getColumnIndex("name")));
		}
		c.close();
		db.close();
		return rows;
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 100 rounds of 100 ms give about ten seconds, and the looper is idled after each
		// sleep so posted results run on the test thread.
		for (int k = 0; k < 100 && !done.getAsBoolean(); k++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The final assert makes a timeout fail the test instead of passing silently.
		assertTrue(done.getAsBoolean());
	}

	private static void delete(File file) {
		// listFiles is null for a missing path or a plain file, which ends the recursion.
		File[] inside = file.listFiles();
		if (inside != null) {
			for (File f : inside) {
				delete(f);
			}
		}
		// Children are deleted first because File.delete cannot remove a non-empty directory.
		file.delete();
	}
}
