/*
 * Shows the videos of one album, named by the bucketName extra, newest first in a grid, and
 * narrows the grid as the user types in the search box. The media query runs once, in onCreate, on
 * the main thread. Each row becomes an AllListFile holding the display name, content URI and file
 * path, and the adapter does the filtering. The back button only finishes the activity.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnoria.gallery.constants.AllListFile;

import java.util.ArrayList;

/**
 * The videos of one album, searched by name; a tap opens MakeVideoGif.
 */
public class VideoList extends Activity {

	ArrayList<AllListFile> videos = new ArrayList<AllListFile>();
	VideoListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		String bucketName = getIntent().getStringExtra("bucketName");

		((TextView) findViewById(R.id.toolTitle)).setText(bucketName);
		Button back = findViewById(R.id.toolLeftBtn);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The selection must match the album name exactly; an album with no videos gives an empty
		// cursor and an empty grid.
		Cursor cur = getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DISPLAY_NAME },
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { bucketName },
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		while (cur.moveToNext()) {
			// Column indexes follow the projection: 0 is _ID, 1 is DATA, 2 is DISPLAY_NAME. The
			// content URI is the videos table URI with the id appended.
			videos.add(new AllListFile(cur.getString(2),
					Uri.withAppendedPath(uri, cur.getString(0)).toString(), cur.getString(1)));
		}
		cur.close();

		adapter = new VideoListAdapter(this, videos);
		((GridView) findViewById(R.id.gvVideoList)).setAdapter(adapter);
		((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The whole current text is passed on every change, not just the edited part.
				adapter.filter(s.toString());
			}
		});
	}
}
