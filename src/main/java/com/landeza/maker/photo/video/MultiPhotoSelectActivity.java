/*
 * Lists the device's image albums from MediaStore in a grid, one cell per bucket display name,
 * newest album first. Tapping a cell opens GridList with that cell's position and bucket name. It
 * also sets up the shared universal image loader kept in the static imgLoader field. The back
 * button clears MyCollageActivity.pathArray before closing.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnoria.gallery.adapter.AlbumAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class MultiPhotoSelectActivity extends Activity {

	private GridView gridView;
	public ArrayList<String> bucketList;

	
	/**
	 * Static, so other classes can use the loader configured by initImageLoader.
	 */
	public static ImageLoader imgLoader=null;

	TextView toolTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);


		bucketList = new ArrayList<String>();

		initImageLoader();
		
		
		
		Button back = findViewById(R.id.toolLeftBtn);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clears the shared list of collected paths on the way out.
				MyCollageActivity.pathArray.clear();
				finish();
			}
		});

		toolTitle = findViewById(R.id.toolTitle);
		toolTitle.setText("Select Albums");
		toolTitle.setTextColor(Color.WHITE);
		initImageLoader();
		getAlbumList();

		gridView = findViewById(R.id.gvVideoList);
		AlbumAdapter albumAdapter = new AlbumAdapter(this, 0, bucketList);
		gridView.setAdapter(albumAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MultiPhotoSelectActivity.this, GridList.class);
				i.putExtra("position", position);
				 i.putExtra("bucketName",bucketList.get(position));
				startActivity(i);
			}
		});
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);	
	
	}
	private void initImageLoader() {

		// Caches in memory and on disk, decodes to RGB_565 at two bytes per pixel, half of
		// ARGB_8888, and fades each image in over 400 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400))
				.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	private void getAlbumList() {
		String[] PROJECTION_BUCKET = { MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.ImageColumns.DATA };

		// The resolver wraps the selection in parentheses, giving "(1) GROUP BY 1,(2)", so the
		// query groups by bucket id and display name and returns one row per album.
		final String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
		// Albums are sorted by their newest photo's date taken, latest first.
		final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";

		Uri image = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cur = getContentResolver().query(image, PROJECTION_BUCKET, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);

		// An empty cursor leaves bucketList empty and the grid blank; the column index is looked
		// up once, outside the loop.
		if (cur.moveToFirst()) {
			int bucketColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

			do {
				String bucketName = cur.getString(bucketColumn);
				bucketList.add(bucketName);
			} while (cur.moveToNext());
		}
		cur.close();
	}
}
