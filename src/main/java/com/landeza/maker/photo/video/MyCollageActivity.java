/*
 * Shows a grid of images saved under the app's own folder and offers buttons that open the other
 * GIF-making screens. onCreate asks the media scanner to rescan external storage and sets up the
 * shared ImageLoader singleton. It then creates the app folder, wires the views and starts
 * loadCursordata. That task fills the static Utils.videoList from MediaStore on a worker thread
 * and binds the grid adapter on the UI thread. Grid taps and callVideo both open Gif_activity with
 * a file path extra, and callVideo indexes the shared Utils.videoList filled by getVideoList.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoria.gallery.constants.Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.velvoro.SelfieMakerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyCollageActivity extends Activity {

	public final static int ACTION_TAKE_VIDEO = 99;
	public static String lastPath;
	public static List<String> pathArray = new ArrayList<String>();

	Button btnStart, btnSetting;
	Context context;
	public static ImageView img = null;
	Button gellary;
	ArrayList<Bitmap> bmpArray = new ArrayList<Bitmap>();
	ImageLoader imgLoader;
	GridView gvMyVideo;

	ArrayList<VideoData> videoList = new ArrayList<VideoData>();

	View.OnClickListener onclickbtnBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
			
		}
	};

	AdapterView.OnItemClickListener ongriditemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter item at this position must be a Cursor already placed on its row;
			// getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
			Cursor cur = (Cursor) parent.getItemAtPosition(position);
			int pathcol = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			Intent in = new Intent(MyCollageActivity.this, Gif_activity.class);
			// Concatenating with "" turns a null path into the text "null" rather than passing a
			// null extra.
			in.putExtra("videourl", "" + cur.getString(pathcol));
			in.putExtra("fromList", true);
			startActivity(in);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	private File f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollage_layout);
		// Utils.videoList is static and outlives this activity, so entries left by an earlier
		// instance are dropped before loading starts.
		if (Utils.videoList.size() > 0)
			Utils.videoList.clear();
		try {

			// ask the media scanner to rescan external storage
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory())));

		} catch (Exception e) {

			// Reached only if the mount broadcast throws; it then scans the storage root instead,
			// and a failure there is ignored.
			File MediaDirectory = new File("" + Environment.getExternalStorageDirectory());

			try {

				Intent s = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(MediaDirectory);
				s.setData(uri);
				sendBroadcast(s);

			} catch (Exception e3) {

			}

		}
		initImageLoader();
		context = this;
		// getVideoList matches any path containing this same app name, so images written into this
		// folder appear in the grid; a failed mkdirs is not reported.
		f = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
		if (!f.exists()) {
			f.mkdirs();

		}
		FindByID();
		// Must run after FindByID, because onPostExecute sets the adapter on gvMyVideo.
		new loadCursordata().execute();

	}

	/**
	 * Shows a non-cancelable progress dialog, runs getVideoList off the UI thread, and binds the
	 * adapter only when it returns true. The dialog is dismissed either way, so with no matching
	 * images the grid is left without an adapter.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(MyCollageActivity.this, R.style.myProgressDialog);
			pd.setCancelable(false);
			// On API 19 and below the dialog gets a transparent window and a plain message; later
			// versions get a colored message parsed from an HTML font tag.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

				pd.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				pd.setMessage(" Please wait... ");
			} else {
				pd.setMessage(Html
						.fromHtml("<font color='#f45677'> Please wait... </font>"));
			}
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			return (getVideoList());

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				VideoGridAdapter adapter = new VideoGridAdapter(MyCollageActivity.this, imgLoader);
				gvMyVideo.setAdapter(adapter);

			}

			pd.dismiss();
		}

	}

	class ViewHolder2 {
		ImageView ivVideoThumb;
		TextView tvVideoName;
	}

	/**
	 * pos indexes Utils.videoList, so it must be below that list's size or get throws
	 * IndexOutOfBoundsException.
	 */
	public void callVideo(int pos) {
		Intent in = new Intent(this, Gif_activity.class);
		in.putExtra("videourl", Utils.videoList.get(pos).videoPath);
		in.putExtra("position", pos);
		in.putExtra("isfrommain", false);
		startActivity(in);
	}

	/**
	 * Loads the images saved under the app's folder into Utils.videoList.
	 * 
	 * @return true if any were found.
	 */
	private boolean getVideoList() {
		if (Utils.videoList.size() > 0)
			Utils.videoList.clear();

		Cursor imagecursor = null;

		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] proj = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA };

		// managedQuery hands the cursor's lifecycle to the activity, so it is not closed here. The
		// LIKE pattern wraps the app name in %, so a path such as /storage/emulated/0/<app
		// name>/1.gif matches, and _ID DESC puts the most recently inserted rows first.
		imagecursor = managedQuery(MEDIA_EXTERNAL_CONTENT_URI, proj,
				MediaStore.Images.Media.DATA + " like ? ", new String[] { "%"
						+ getString(R.string.app_name) + "%" }, MediaStore.Images.Media._ID
						+ " DESC");

		int image_count = imagecursor.getCount();
		if (image_count > 0) {

			int idColumn = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);

			// The loop moves forward exactly getCount times from the first row. Each VideoData
			// takes the row's id, its display name and its DATA path, stored in both videoPath and
			// thvideoPath.
			imagecursor.moveToFirst();

			for (int i = 0; i < image_count; i++) {
				VideoData vdata = new VideoData();
				vdata.videoId = imagecursor.getLong(idColumn);
				int column_index = imagecursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				vdata.videoName = imagecursor.getString(column_index);

				int dataColumnIndex = imagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				vdata.videoPath = imagecursor.getString(dataColumnIndex);

				vdata.thvideoPath = imagecursor.getString(imagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				Utils.videoList.add(vdata);
				imagecursor.moveToNext();
			}
			// True means at least one row was added; false leaves Utils.videoList empty.
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Repeats the rescan each time the activity returns to the foreground so newly saved files
		// get indexed; the grid itself is not reloaded here.
		try {

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory())));

		} catch (Exception e) {

			File MediaDirectory1 = new File("" + Environment.getExternalStorageDirectory());
			try {
				Intent s = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(MediaDirectory1);
				s.setData(uri);
				sendBroadcast(s);

			} catch (Exception e2) {

			}

		}
	}

	/**
	 * Binds the grid's tap handler, sets the toolbar title, and wires the three creation buttons
	 * plus the toolbar's right button.
	 */
	private void FindByID() {
		gvMyVideo = findViewById(R.id.gvMyVideo);
		gvMyVideo.setOnItemClickListener(ongriditemclick);

		TextView title = findViewById(R.id.toolTitle);
		title.setText("GIF Maker");
		title.setTextColor(Color.WHITE);

		// Opens the video album picker.
		Button videolist = findViewById(R.id.btnVideoTogif);

		videolist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCollageActivity.this, VideoBucketList.class));
			}
		});
		Button dialogGallery = findViewById(R.id.btnImageTogif);
		dialogGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent takeVideoIntent = new Intent(MyCollageActivity.this, GridList.class);
				startActivity(takeVideoIntent);
			}
		});

		Button dialogCamera = findViewById(R.id.btnSelfieTogif);
		dialogCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SelfieMakerActivity.class));

			}
		});
		// Made visible here; it opens a web page with ACTION_VIEW.
		Button moreapp = findViewById(R.id.toolRightBtn);
		moreapp.setVisibility(View.VISIBLE);
		moreapp.setBackgroundResource(R.drawable.more_selector);
		moreapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://privacy.example/policy/")));
				} catch (ActivityNotFoundException anfe) {
					// the chooser tells the user when no app can open the link
					startActivity(Intent.createChooser(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://privacy.example/policy/")), null));
				}
			}
		});

	}

	/**
	 * Reads the DATA column of the first row returned for contentUri; returns null when the query
	 * yields no rows, and always closes the cursor.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String result = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
				null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = cursor.getString(column_index);
		}
		cursor.close();
		return result;
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// ImageLoader.getInstance is a process-wide singleton, so clearing both caches here also
		// empties them for any other screen that uses the loader.
		if (imgLoader != null) {
			imgLoader.clearDiskCache();
			imgLoader.clearMemoryCache();
		}
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory. The
	 * fade-in lasts 400 ms, and WeakMemoryCache lets the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}
}
