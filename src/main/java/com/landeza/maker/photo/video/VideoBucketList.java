/*
 * Lists the video albums found in MediaStore as a grid, ordered by the newest video in each, and
 * opens VideoList with the tapped album's position and name. onCreate sets the static imgLoader
 * before creating VideoAlbumAdapter, whose field initializer reads it. The album list is filled
 * before the adapter is built and is shared with it by reference. An interstitial ad is requested
 * on every resume and shown, if loaded, after an album tap, the toolbar back button or the system
 * back button.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * Class For Selection videos from the video album :-Select the video from the
 * buket.
 */

public class VideoBucketList extends Activity {
	GridView list;

	VideoAlbumAdapter adapter;
	public ArrayList<String> bucketList;
	/**
	 * Static so VideoAlbumAdapter can read it; set in initImageLoader.
	 */
	public static ImageLoader imgLoader = null;

	private InterstitialAd iad;

	@Override
	protected void onResume() {
		// A new interstitial replaces the old one on each resume; iad is set here, so the click
		// handlers rely on onResume having run first.
		iad = new InterstitialAd(this);
		// set the ad unit ID

		iad.setAdUnitId(getString(R.string.pswminterestial));

		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Interstitial Ads
		iad.loadAd(adRequest);

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest2 = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest2);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videobucket_list);

		prepareToolbar();

		bucketList = new ArrayList<String>();

		// album grid
		list = findViewById(R.id.gvVideoList);

		initImageLoader();

		// Filled before the adapter is created, so the grid shows the albums without any change
		// notification.
		getAlbumList();
		adapter = new VideoAlbumAdapter(VideoBucketList.this, 0, bucketList);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(VideoBucketList.this,
						VideoList.class);
				intent.putExtra("position", position);
				// The adapter holds this same list, so the grid position indexes the album name
				// directly.
				intent.putExtra("bucketName", bucketList.get(position));

				startActivity(intent);

				if (iad.isLoaded()) {
					iad.show();
				}

			}

		});
	}

	private void prepareToolbar() {

		TextView title = findViewById(R.id.toolTitle);
		Button back = findViewById(R.id.toolLeftBtn);

		title.setText("Select Album");
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The ad is shown after the screen has been asked to close.
		if (iad.isLoaded()) {
			iad.show();

		}

	}

	/**
	 * List of Videos List from the video album
	 */
	private void getAlbumList() {
		// which video properties are we querying
		String[] PROJECTION_BUCKET = {
				MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATA };
		// the selection is closed early so the rows are grouped by bucket
		String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
		// Orders the groups by the most recent DATE_TAKEN in each, so the album with the newest
		// video comes first.
		String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

		// Fetch the available bucket names.
		Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		// The provider wraps the selection in parentheses, so the string yields WHERE (1) followed
		// by a GROUP BY, giving one row per group.
		Cursor cur = getContentResolver().query(video, PROJECTION_BUCKET,
				BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
		// Now add the Bucket_name to ArrayList.

		if (cur.moveToFirst()) {
			String bucketName;
			int bucketNameColumn = cur
					.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			// Groups are keyed by bucket id, so two albums sharing a display name are both added;
			// the adapter matches by name, so both cells show the same combined count.
			do {

				// Get the field values
				bucketName = cur.getString(bucketNameColumn);
				// a video at the root of the storage has no album name
				if (bucketName != null && !bucketName.equals("sdcard0")) {
					bucketList.add(bucketName);
				}

			} while (cur.moveToNext());
		}
		cur.close();
	}

	private void initImageLoader() {
		// The no-argument cacheInMemory and cacheOnDisc calls switch both caches on.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}
}
