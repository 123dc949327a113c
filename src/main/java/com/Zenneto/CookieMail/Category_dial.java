/*
 * Shows a full-screen panel where the user picks a photo source or a letter category, and hands
 * the choice back to the calling screen through setResult. Categories are kept in a local table
 * through OptionDbAdapter. onCreate fills the grid from that table; when it is empty, or on
 * refresh, a Timer fires after 900 ms and posts a CategoryParsing task to the UI thread. That task
 * downloads the category XML, replaces the table when its dates or count disagree, and refills the
 * two parallel name and image lists that CustomImageAdapter reads. Each grid cell starts an
 * ImageDownload that tries a file under the app's files directory, then an in-memory cache, then
 * the network.
 */
package com.Zenneto.CookieMail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenneto.Database.OptionDbAdapter;
import com.Zenneto.Web.ImageDownloader;
import com.Zenneto.Web.StringDownloader;
import com.localytics.android.LocalyticsSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera, album and category choices all end by finishing this screen with a result. A photo
 * returns RESULT_OK with PHOTO and SORT extras; a category returns code 100 with the preview's
 * intent.
 */
public class Category_dial extends Activity implements View.OnClickListener {
	protected ImageButton camera, album;
	/**
	 * File URI handed to the camera app. onActivityResult reads the photo path from it, so it is
	 * saved in onSaveInstanceState and restored in onCreate.
	 */
	Uri photo_uri;
	/**
	 * One toast reused by toMessage, so a new message replaces the shown text instead of queueing
	 * another toast.
	 */
	Toast tempToast;
	private LocalyticsSession localyticsSession;
	private GridView category_grid1, category_grid2;
	private static final String CATEGORY_DIAL = "Category_Activity";
	private static final String CATEGORY_NAME = "Name";
	private Button btn_refresh;
	private OptionDbAdapter OptionDB;
	private String url;
	private Cursor categoryCursor;
	private final ImageDownloader imageDownloader = new ImageDownloader();
	private ProgressDialog mProgressDialog;
	/**
	 * Parallel lists: index i of category_name and category_image describe the same category, so
	 * every fill adds to both together. The adapter counts by the image list and reads names at
	 * the same index.
	 */
	private ArrayList<String> category_name = new ArrayList<String>();
	private ArrayList<String> category_image = new ArrayList<String>();
	private ArrayList<Bitmap> category_bitmap = new ArrayList<Bitmap>();
	/**
	 * Runs the delayed loads. It is cancelled in onDestroy so a pending load does not start after
	 * the screen is gone.
	 */
	private Timer m_timer;
	/**
	 * Created on the UI thread with the activity, so runnables posted to it from the timer thread
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.category_dial);
		// The camera's file, when this screen was recreated while the camera was in front
		if (savedInstanceState != null)
			photo_uri = savedInstanceState.getParcelable("photo_uri");
		// layout item load
		OptionDB = new OptionDbAdapter(this);
		camera = (ImageButton) findViewById(R.id.camera);
		album = (ImageButton) findViewById(R.id.album);
		btn_refresh = (Button) findViewById(R.id.category_btn_refresh);
		category_grid1 = (GridView) findViewById(R.id.gridView1);
		category_grid2 = (GridView) findViewById(R.id.gridView2);

		// item listener set
		camera.setOnClickListener(this);
		album.setOnClickListener(this);
		btn_refresh.setOnClickListener(this); // refresh button event listener

		OptionDB.open();
		categoryCursor = OptionDB.getCategoryInfo(); // cursor load
		Void params = null; // CategoryParsing task Parameter set
		m_timer = new Timer();
		TimerTask timerTask = new TimerTask() { // timer create

			@Override
			public void run() { // timer thread
				Log.v("Timer", "Run");
				// The task starts on the UI thread, where onPreExecute may touch the grid.
				mHandler.post(new Runnable() {
					public void run() {
						new CategoryParsing().execute(params);
					}
				});
			}
		};
		// open database & read categories information

		if (categoryCursor.getCount() != 0) {
			// Stored rows fill the grid directly and no download is scheduled; only an empty table
			// leads to the delayed load in the else branch. For example, 5 stored rows give 5 grid
			// cells at once.
			Log.v("Count", Integer.toString(categoryCursor.getCount()));
			categoryCursor.moveToFirst();
			for (int i = 0; i < categoryCursor.getCount(); i++) {
				category_name.add(categoryCursor.getString(categoryCursor.getColumnIndex("name")));
				category_image.add(categoryCursor.getString(categoryCursor.getColumnIndex("imageurl")));
				categoryCursor.moveToNext();
			}
			CustomImageAdapter adapter = new CustomImageAdapter(Category_dial.this);
			category_grid1.setAdapter(adapter);
		} else {
			// The dialog cannot be cancelled and is dismissed by CategoryParsing.onPostExecute.
			mProgressDialog = showLoadingDialog(this, false);
			Log.v("Count", "0");
			m_timer.schedule(timerTask, 900);
		}

		category_grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(Category_dial.this, letter_preview.class);
				// A fresh query is read at the clicked position, which assumes the grid lists rows
				// in the order the query returns them.
				Cursor cursor = OptionDB.getCategoryInfo();
				cursor.moveToPosition(position);
				Log.v("URL", cursor.getString(cursor.getColumnIndex("path")));
				i.putExtra("URL", cursor.getString(cursor.getColumnIndex("path")));

				Map<String, String> values = new HashMap<String, String>();
				values.put("Category", cursor.getString(cursor.getColumnIndex("name")));

				if (!values.isEmpty()) {
					localyticsSession.tagEvent(CATEGORY_DIAL, values);
				}
				cursor.close();
				Category_dial.this.startActivityForResult(i, 3);
			}
		});

		// The session is set up after the click listener is attached; the listener uses it only
		// once a click arrives, after onCreate has returned.
		localyticsSession = new LocalyticsSession(getApplicationContext(),
				"YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
		Log.v("Success Load", "Category_Dial");
	}

	// Theme setup: applies Theme.Panel
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photo_uri", photo_uri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		OptionDB.open();
		localyticsSession.open();
	}

	/**
	 * Pairs with onResume: the database and the analytics session are closed here and reopened
	 * there.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		OptionDB.close();
		localyticsSession.close();

		localyticsSession.upload();

	}

	/**
	 * Cancelling the timer drops any load still waiting out its 900 ms delay; a load already
	 * posted to the handler is not removed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_timer.cancel();
	}

	// activity call return
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Request codes: 1 is the camera, 2 the gallery picker, 3 the letter preview.
		super.onActivityResult(requestCode, resultCode, i);

		// photo taken with the camera
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					String physical_path = photo_uri.toString().substring(7).replaceAll("%3B", ";").replaceAll("%20", " ");
					// Cleared so a stale path is neither reused nor saved with the next instance
					// state.
					photo_uri = null;

					Map<String, String> values = new HashMap<String, String>();
					values.put("Camera", "Click");
					localyticsSession.tagEvent(CATEGORY_DIAL, values);

					Intent intent = new Intent();
					intent.putExtra("PHOTO", physical_path);
					// SORT tells the caller where the photo came from: 0 for the camera here, 1
					// for the gallery below.
					intent.putExtra("SORT", 0);

					setResult(RESULT_OK, intent);

					finish();

				} catch (Exception e) {
					toMessage("오류발생: " + e.getLocalizedMessage());
				}

			} else
				toMessage("취소 하셨습니다.");

		} // get photo from cellphone storage
		else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					// The picker returns a content URI; its row is queried with all columns to
					// read the file path.
					Uri select_uri = i.getData();
					toLog("GET_PICTURE/ select_uri : " + select_uri.toString());

					Cursor c = getContentResolver().query(select_uri, null, null, null, null);
					// A new cursor sits before the first row, so moveToNext lands on the first
					// row, the only one read.
					c.moveToNext();
					// The _data column holds the photo's absolute path; undo its escaping.
					String physical_path = c.getString(c.getColumnIndex("_data"))
							.replaceAll("%3B", ";").replaceAll("%20", " ");
					c.close();

					Map<String, String> values = new HashMap<String, String>();
					values.put("Gallery", "Click");
					localyticsSession.tagEvent(CATEGORY_DIAL, values);

					Intent intent = new Intent();
					intent.putExtra("PHOTO", physical_path);
					intent.putExtra("SORT", 1);
					setResult(RESULT_OK, intent);

					finish();

				} catch (Exception e) {
					toAlert("Exception\n" + e.getMessage());
				}
			} else
				toMessage("취소 하셨습니다.");
		}
		// result from the letter_preview Activity
		else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// The preview's FILEPATH and URL are put back on the same intent. It is returned
				// with result code 100 rather than RESULT_OK, which photo results use. A cancelled
				// preview leaves this screen open.
				String filepath = i.getExtras().getString("FILEPATH");
				String url = i.getExtras().getString("URL");
				i.putExtra("FILEPATH", filepath);
				i.putExtra("URL", url);

				setResult(100, i);
				finish();
			}
		}
	}

	/**
	 * Indeterminate spinner shown at once. Both callers pass false, so only dismiss() in
	 * CategoryParsing.onPostExecute removes it.
	 */
	public ProgressDialog showLoadingDialog(Context context, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("로딩 중입니다.");
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Writes a downloaded category image as PNG. ImageDownload later finds it through the same
	 * 25-character cut of its URL. A directory named after the category is made first, and an
	 * IOException is only logged.
	 */
	private void saveBitmap(Bitmap bm, String name, String path) {
		try {
			File path1 = resolveInFilesDir(name + "/");
			if (path1 != null && !path1.isDirectory()) {
				path1.mkdirs();
			}
			// The first 25 characters of the image URL are dropped, and the rest is used as a path
			// relative to the files directory. A shorter URL throws
			// StringIndexOutOfBoundsException, which is not an IOException and so reaches the
			// caller.
			String temp = path.substring(25);
			File file = resolveInFilesDir(temp);
			// A path that resolves outside the files directory writes nothing.
			if (file == null) {
				Log.d("saveBitmap:", "path outside files directory: " + temp);
				return;
			}
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.d("IOException:", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Resolves a relative path against the app's files directory. It returns the file only when
	 * the canonical result is that directory or lies inside it, otherwise null. For example,
	 * x/../y.png resolves to files/y.png, while ../../y.png resolves outside and gives null.
	 */
	private static File resolveInFilesDir(String relative) {
		try {
			File base = new File("/data/data/com.Zenneto.CookieMail/files/").getCanonicalFile();
			File file = new File(base, relative).getCanonicalFile();
			// Appending the separator keeps a sibling such as files2 from passing the prefix test.
			if (file.equals(base) || file.getPath().startsWith(base.getPath() + File.separator)) {
				return file;
			}
		} catch (IOException e) {
			// Canonicalization errors fall through to null, the same as an outside path.
			Log.d("IOException:", String.valueOf(e.getMessage()));
		}
		return null;
	}

	public void toAlert(String str) {
		new AlertDialog.Builder(this).setMessage(str).setCancelable(false).setNegativeButton("닫기", null).show();
	}

	public void toLog(String str) {
		Log.v("@#@===MY===@#@", str);
	}

	public void toMessage(String str) {
		if (tempToast == null)
			tempToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		else
			tempToast.setText(str);

		tempToast.show();
	}

	public void onClick(View v) {

		if (v.getId() == R.id.camera) {
			// SD Card Mount
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The photo goes to a testCamera folder on external storage, made if missing.
				// Without mounted storage, only an alert is shown.
				String SD_path = Environment.getExternalStorageDirectory().getAbsolutePath();
				SD_path += "/testCamera";
				File photoFile = new File(SD_path);

				if (!photoFile.exists()) {
					toLog("Image directory does not exist!!! new make directory");

					photoFile.mkdir();
				} else {
					toLog("(File)photoFile : " + photoFile.getPath());
				}

				toLog("(String)SD_path : " + SD_path);
				toLog("(File)photoFile : " + photoFile.getPath());

				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				// The time uses dashes instead of colons, giving names like /sample test shoot
				// yyyy-MM-dd HH-mm-ss.jpg. These spaces are why onActivityResult turns %20 back
				// into spaces.
				String filename = "/sample test shoot " + timeStampFormat.format(new Date()) + ".jpg";

				photoFile = new File(SD_path + filename);
				photo_uri = Uri.fromFile(photoFile);

				toLog("new (File)photoFile : " + photoFile.getPath());
				toLog("Uri photo_uri : " + photo_uri.toString());

				Intent intent_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the full image to this file, so request 1 reads the path
				// from photo_uri rather than from the result intent.
				intent_Camera.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);

				startActivityForResult(intent_Camera, 1);

			} else {
				toAlert("SD카드가 장착되어 있지 않습니다.");
			}
		} // open the storage
		else if (v.getId() == R.id.album) {
			Intent intent_getPicture = new Intent(Intent.ACTION_GET_CONTENT);
			intent_getPicture.setType("image/*");

			startActivityForResult(intent_getPicture, 2);
		} else if (v.getId() == R.id.category_btn_refresh) {
			// The dialog appears at once, before the 900 ms delay.
			mProgressDialog = showLoadingDialog(Category_dial.this, false);
			// Each refresh schedules a single 900 ms delayed load on the screen's timer.
			Void params = null;
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					Log.v("Timer", "Run");
					mHandler.post(new Runnable() {
						public void run() {
							new CategoryParsing().execute(params);
						}
					});
				}
			};
			m_timer.schedule(timerTask, 900);

		}

	} // onClick

	/**
	 * Reloads the category lists. onPreExecute resets shared state on the UI thread,
	 * doInBackground syncs the table with the server XML and refills the lists, and onPostExecute
	 * attaches a new adapter and closes the loading dialog.
	 */
	private class CategoryParsing extends AsyncTask<Void, Integer, Boolean> {

		protected void onPreExecute() {

			// Clearing here on the UI thread keeps the adapter from showing old entries mixed with
			// the reload. The grid lets go of its adapter first, so that it reads none of the lists
			// while they are refilled in the background.
			category_grid1.setAdapter(null);
			if (!category_name.isEmpty())
				category_name.clear();
			if (!category_image.isEmpty())
				category_image.clear();
			if (!category_bitmap.isEmpty())
				category_bitmap.clear();
			// A fresh cursor is needed because doInBackground closes the one it reads on each path
			// that completes without an exception.
			categoryCursor.close();
			categoryCursor = OptionDB.getCategoryInfo();
			super.onPreExecute();
		}

		protected Boolean doInBackground(Void... params) {

			HashMap<String, String> xmlHm = null;

			try {
				// A download or parse failure leaves xmlHm null, which selects the offline branch
				// below.
				url = StringDownloader.getUrlString("http://app.example/CookieMail/Category.php");
				xmlHm = StringDownloader.xml2HashMap(url);

			} catch (Exception e) {

				e.printStackTrace();

			}

			try {
				int db_count = categoryCursor.getCount();

				if (xmlHm != null) {
					String str;
					String temp;
					// The XML map holds count plus indexed keys such as name[0], image[0] and
					// reg_date[0]. A missing or non-numeric count throws, and the task reports
					// failure.
					int data_count = Integer.parseInt(xmlHm.get("count"));
					
					Log.v("DB COUNT", Integer.toString(db_count));
					Log.v("DATA COUNT", Integer.toString(data_count));
					categoryCursor.moveToFirst();

					// The table is kept only while each row's regdate equals reg_date[i] at the
					// same index and the counts agree. For example, 3 stored rows against a count
					// of 4 fail at i = 0, so all image files and rows are deleted and the cursor
					// is re-queried empty.
					if (db_count != 0) {
						for (int i = 0; i < db_count; i++) {
							str = categoryCursor.getString(categoryCursor.getColumnIndex("regdate"));
							temp = xmlHm.get("reg_date[" + i + "]");
							if (str.compareTo(temp) == 0 && db_count == data_count) {
								categoryCursor.moveToNext();
							}
							// if cursor's regdate not equal the xml's regdate,
							// or, not equal counts, delete() the db datas
							else {
								// Cached image files are removed before the rows, since they are
								// located only through the stored imageurl values.
								Cursor cursor = OptionDB.getCategoryInfo();
								cursor.moveToFirst();
								for (int j = 0; j < cursor.getCount(); j++) {
									String t = cursor.getString(categoryCursor.getColumnIndex("imageurl"))
											.substring(25);
									File file = resolveInFilesDir(t);
									if (file != null && file.exists())
										file.delete();
									cursor.moveToNext();
									Log.v("FILE DELETE", "/data/data/com.Zenneto.CookieMail/files/" + t);
								}
								cursor.close();
								OptionDB.deleteCategoryInfo();
								Log.v("DB DELETE", "SUCCESS");
								categoryCursor.close();
								// Re-querying after the delete gives an empty cursor, which leads
								// into the insert branch below.
								categoryCursor = OptionDB.getCategoryInfo();
								break;
							}
						}
					}
					
					Log.v("DB NUMBER", Integer.toString(categoryCursor.getCount()));
					// Empty table: the XML entries fill both lists and are inserted into the
					// table, so the next start reads them locally.
					if (categoryCursor.getCount() == 0) {
						for (int i = 0; i < data_count; i++) {
							category_name.add(xmlHm.get("name[" + i + "]"));
							category_image.add(xmlHm.get("image[" + i + "]"));
							OptionDB.insertCategoryInfo(xmlHm.get("name[" + i + "]"),
									Integer.parseInt(xmlHm.get("number[" + i + "]")),
									xmlHm.get("reg_date[" + i + "]"), xmlHm.get("path[" + i + "]"),
									xmlHm.get("image[" + i + "]"));
						}
						Log.v("DB NUMBER", Integer.toString(categoryCursor.getCount()));
					}

					else if (categoryCursor.getCount() != 0) {
						// Unchanged table: the lists are filled from the stored rows.
						categoryCursor.moveToFirst();
						for (int i = 0; i < categoryCursor.getCount(); i++) {
							category_name.add(categoryCursor.getString(categoryCursor.getColumnIndex("name")));
							category_image.add(categoryCursor.getString(categoryCursor.getColumnIndex("imageurl")));
							categoryCursor.moveToNext();
						}
						Log.v("INSERT", "CURSOR IS NOT NULL");
					}

					categoryCursor.close();
				}
				else {
					// No XML: stored rows are shown offline. With none, the task returns false and
					// the grid stays empty.
					Log.v("XML LOAD", "FAILURE");
					if (categoryCursor.getCount() == 0) {
						categoryCursor.close();
						return false;
					} else {
						categoryCursor.moveToFirst();
						for (int i = 0; i < categoryCursor.getCount(); i++) {
							category_name.add(categoryCursor.getString(categoryCursor.getColumnIndex("name")));
							category_image.add(categoryCursor.getString(categoryCursor.getColumnIndex("imageurl")));
							categoryCursor.moveToNext();
						}
						categoryCursor.close();
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
				// A parse exception reports failure. The grid then shows whatever was added before
				// it.
				return false;

			}

			return true;

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		/**
		 * Runs for either result, so a failed load still replaces the cleared adapter and closes
		 * the dialog.
		 */
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.v("Success Load", "Adapter");

			CustomImageAdapter adapter = new CustomImageAdapter(Category_dial.this);
			category_grid1.setAdapter(adapter);

			// The network message appears only when neither Wi-Fi nor mobile data is connected; a
			// failure with a live connection shows nothing.
			if (!result) {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A device without Wi-Fi or mobile data has no NetworkInfo for it.
				NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isWifiConn = ni != null && ni.isConnected();
				ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				boolean isMobileConn = ni != null && ni.isConnected();

				if (!isWifiConn && !isMobileConn) {
					toMessage("통신 오류입니다. 다시 시도하세요");
				}

			}

			// mProgressDialog is set before every scheduling of this task, in onCreate and on
			// refresh.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Grid adapter over the shared lists. It holds no data of its own, so a new instance is set
	 * after each reload.
	 */
	private class CustomImageAdapter extends BaseAdapter {
		Context MyContext;

		public CustomImageAdapter(Context _MyContext) {
			super();
			MyContext = _MyContext;
		}

		/**
		 * Sized by the image list; getView reads the name list at the same index, so both must
		 * have the same length.
		 */
		public int getCount() {
			return category_image.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View MyView = convertView;
			if (convertView == null) {
				MyView = getLayoutInflater().inflate(R.layout.category_griditem, null);
			}

			// view name

			TextView tv = (TextView) MyView.findViewById(R.id.textView1);
			// set category view image

			ImageView iv = (ImageView) MyView.findViewById(R.id.imageView1);

			Log.v("Category position", category_name.get(position).toString());
			// The placeholder text is replaced by the category name from the list.
			tv.setText(CATEGORY_NAME);
			if (category_name.get(position).toString() != null) {
				tv.setText(category_name.get(position).toString());

			}

			// The view's tag is the position it shows. A download starts only when a view comes
			// new or recycled from another position, and a late one for its old position is dropped.
			if (!Integer.valueOf(position).equals(iv.getTag())) {
				iv.setTag(position);
				iv.setImageDrawable(null);
				ImageDownload down = new ImageDownload(iv);
				down.execute(position);
			}
			return MyView;
		}
	}

	/**
	 * Loads one cell's image off the UI thread for the given position, and sets it only if the
	 * view still shows that position.
	 */
	private class ImageDownload extends AsyncTask<Integer, Integer, Bitmap> {
		private ImageView imageView;
		private String Url;
		private Integer position;

		public ImageDownload(ImageView imageView) {
			this.imageView = imageView;

		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			Bitmap bitmap;
			// Kept in a field so onPostExecute can compare it with the view's tag.
			position = params[0];
			try {
				Url = category_image.get(params[0]);
				String temp = Url.substring(25);
				File file = resolveInFilesDir(temp);
				// Lookup order: the saved file under the files directory, then the memory cache,
				// then a download, and last the category_base drawable. A downloaded bitmap is
				// cached and saved, so the next load finds the file.
				if (file != null && file.exists())
					bitmap = BitmapFactory.decodeFile(file.getPath());
				else
					bitmap = imageDownloader.getBitmapFromCache(Url);

				if (bitmap == null) {
					bitmap = imageDownloader.downloadBitmap(Url);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.category_base);
					} else {
						imageDownloader.addBitmapToCache(Url, bitmap);
						saveBitmap(bitmap, category_name.get(params[0]).toString(), Url);

					}
				}
			}
			catch (Exception e) {
				// Any exception, such as a URL shorter than 25 characters, yields null, and the
				// cell falls back to the category_base background.
				Log.e("check", e.getMessage());
				bitmap = null;
			}

			return bitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			// A view recycled for another position since this task started has a different tag, so
			// the late bitmap is dropped.
			if (!position.equals(imageView.getTag()))
				return;
			// With no bitmap, the default image is set as the background rather than as the image
			// drawable.
			if (bm != null)
				imageView.setImageBitmap(bm);
			else
				imageView.setBackgroundResource(R.drawable.category_base);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
