/*
 * Turns a list of video album names into grid cells, each showing the album's name, its video
 * count and a thumbnail of its newest video. For every bound cell, getView runs two MediaStore
 * queries on the calling thread, both matched on BUCKET_DISPLAY_NAME: one counts the videos, and
 * the other finds the newest id. Thumbnails go through the static ImageLoader of VideoBucketList,
 * which that activity sets before it builds this adapter. Cells are sized from the screen width.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/*
 * Adapter for the video albums
 */
public class VideoAlbumAdapter extends ArrayAdapter<String> {

	public ArrayList<String> list;
	Context mContext;
	// the albums' media and the loader of their thumbnails; AlbumAdapter shows photo albums
	protected Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Read once, when the adapter is constructed, so VideoBucketList.imgLoader must already be
	 * initialised; otherwise it stays null.
	 */
	protected ImageLoader imgLoader = VideoBucketList.imgLoader;

	/*
	 * Video Album Adapter set the parameter(context,int and arraylist as the
	 * list)
	 */
	public VideoAlbumAdapter(Context context, int resourceId,
			ArrayList<String> list) {
		super(context, resourceId, list);
		mContext = context;
		this.list = list;
	}

	/*
	 * Adapter Set block(non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final Holder holder;
		// A recycled row keeps its Holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.inflater_show_image, parent, false);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		// Screen width
		@SuppressWarnings("deprecation")
		int displayWidth = display.getWidth();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				holder.ll.getLayoutParams());
		// On a 1080 px wide screen this gives 538 by 540 px, near-square cells that fit two across
		// with 4 px to spare.
		layoutParams.width = displayWidth / 2 - 2;
		layoutParams.height = displayWidth / 2;
		holder.ll.setLayoutParams(layoutParams);
		// Each bind re-queries the provider, so the count reflects the current state of
		// MediaStore.
		int count = videoCountByAlbum("" + list.get(position));

		holder.bucketContentId.setText("" + count);
		holder.bucketName.setText("" + list.get(position));
		// IN_SAMPLE_POWER_OF_2 decodes at a power-of-two downscale, and loading waits 100 ms after
		// the request.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();
		Uri uri = getLastPhoto("" + list.get(position));
		// an album emptied since the list was read shows the empty image
		imgLoader.displayImage(uri == null ? null : uri.toString(), holder.thumb,
				options);
	
		return row;
	}

	/**
	 * Returns the DATA column of the first row the uri resolves to and closes the cursor.
	 */
	protected String convertMediaUriToPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mContext.getContentResolver().query(uri, proj, null,
				null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * get the newest video from the album
	 * 
	 * @param bucketId album display name
	 * @return Uri, or null if the album has no video
	 */
	public Uri getLastPhoto(String bucketId) {
		final String[] projection = { MediaStore.Video.Media._ID };
		final String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME
				+ " = ?";
		final String[] selectionArgs = { bucketId };
		final String sort = MediaStore.Video.Media.DATE_TAKEN + " desc";

		// MediaStore.Images.Media.query is a ContentResolver query helper; here it runs against
		// the video table through mediaUri.
		Cursor c = MediaStore.Images.Media.query(
				mContext.getContentResolver(),
				mediaUri, projection,
				selection, selectionArgs, sort);

		int idx = c.getColumnIndex(MediaStore.Video.Media._ID);

		// With DATE_TAKEN descending, the first row is the newest video; an id of 42 gives the
		// video content URI with /42 appended.
		Uri last = c.moveToFirst() ? Uri.withAppendedPath(
				mediaUri, c.getString(idx))
				: null;
		c.close();
		return last;
	}

	/**
	 * getting no of videos in the album
	 * 
	 * @param albumname
	 * @return
	 */
	public int videoCountByAlbum(String albumname) {
		try {

			Cursor cursor = mContext.getContentResolver().query(
					mediaUri, null,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { albumname },
					MediaStore.Video.Media.DATE_TAKEN + " DESC");

			int count = 0;
			// count keeps its default of 0 for an empty album; any exception, including one from
			// the query, is printed and also yields 0.
			if (cursor.getCount() > 0) {
				count = cursor.getCount();
			}
			cursor.close();
			return count;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Inner class
	 */
	class Holder {
		ImageView thumb;
		TextView bucketName, bucketContentId;
		LinearLayout ll;

		public Holder(View v) {
			thumb = v.findViewById(R.id.imgShowing);
			bucketName = v.findViewById(R.id.txtFolderName);
			bucketContentId = v.findViewById(R.id.txtFolderName1);
			ll = v.findViewById(R.id.rll);
		}
	}
}
