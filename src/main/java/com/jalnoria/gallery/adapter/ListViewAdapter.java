/*
 * Binds a caller-supplied list of AllListFile items to grid cells that toggle selection on tap.
 * getView inflates a row only when no recycled one is given, and keeps the row's views in a
 * ViewHolder stored in its tag. It then sizes the cell from the screen width and loads the
 * thumbnail through the static GridList.imgLoader, which must already be initialized. A tap flips
 * the item's selector flag and adds or removes its original file path in the static
 * MyCollageActivity.pathArray, which GridList also clears.
 */
package com.jalnoria.gallery.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoria.gallery.constants.AllListFile;
import com.landeza.maker.photo.video.GridList;
import com.landeza.maker.photo.video.MyCollageActivity;
import com.landeza.maker.photo.video.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, since getView casts it to read the window's display.
	 */
	Context mContext;

	/**
	 * Holds the caller's list by reference; later binds read back the selector flags set on its
	 * items.
	 */
	private List<AllListFile> fileList = null;

	public ListViewAdapter(Context context,
			List<AllListFile> fileList) {
		mContext = context;
		this.fileList = fileList;
	}

	/**
	 * Caches the views found once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView img_thumbnail, thumbSelector;
		RelativeLayout ll;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets the row's layout params come from the
			// parent while the adapter view attaches the row itself.
			view = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.row_video_convert, parent, false);
			holder.img_thumbnail = view
					.findViewById(R.id.img_thumbnail);

			holder.thumbSelector = view
					.findViewById(R.id.thumbSelector);
			// The placeholder is set only when the row is created; on later binds only the image
			// loader sets what the thumbnail shows.
			holder.img_thumbnail.setImageResource(R.drawable.images_load_thumb);

			holder.ll = view.findViewById(R.id.rl);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Read at bind time and captured by the click listener below.
		final String path = fileList.get(position)
				.getFile_Original_path();

		// Size each cell to a third of the screen width
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int displayWidth = display.getWidth();
		android.widget.LinearLayout.LayoutParams animLayoutParams = new android.widget.LinearLayout.LayoutParams(
				holder.ll.getLayoutParams());
		// For a 1080-pixel-wide display, the cell is 357 wide and 360 high.
		animLayoutParams.width = displayWidth / 3 - 3;
		animLayoutParams.height = displayWidth / 3;
		holder.ll.setLayoutParams(animLayoutParams);

		// The options are rebuilt on each bind. Images are cached in memory and on disk, decoded
		// with power-of-two subsampling in full ARGB_8888 color, and loaded after a 100 ms delay,
		// with R.color.trans shown when the URI is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Loads from the content URI string, not from the file path.
		GridList.imgLoader.displayImage(fileList.get(position)
				.getFile_Content_path(), holder.img_thumbnail, options);
		// A recycled row may show another item's state, so the mark follows this item's flag.
		holder.thumbSelector.setVisibility(fileList.get(position).selector
				? View.VISIBLE : View.GONE);

		// Capture button clicks on ListView items
		// A new listener is set each bind, so the click always acts on the position currently
		// bound to this row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A first tap marks the item and records the path; a second tap on the same item
				// unmarks it and removes the path.
				if (!fileList.get(position).selector) {
					holder.thumbSelector.setVisibility(View.VISIBLE);
					fileList.get(position).selector = true;
					MyCollageActivity.pathArray.add(path);

				} else {
					holder.thumbSelector.setVisibility(View.GONE);
					fileList.get(position).selector = false;
					MyCollageActivity.pathArray.remove(path);
				}
			}
		});
		return view;
	}

}
