/*
 * Shows video thumbnails in rows sized to a third of the screen, and a tap on a row opens
 * MakeVideoGif for that video. Thumbnails are loaded by the shared VideoBucketList.imgLoader from
 * each item's content path, while a tap passes the item's original path. The displayed list is the
 * same List object the caller handed in. filter clears and refills that list from the private copy
 * made at construction.
 */
package com.landeza.maker.photo.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnoria.gallery.constants.AllListFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter whose visible items can be narrowed by filter; allFiles keeps every item given to
 * the constructor.
 */
public class VideoListAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	/**
	 * Same object the caller passed, not a copy, so filter changes the caller's list too.
	 */
	private List<AllListFile> fileList = null;
	private ArrayList<AllListFile> allFiles;


	public VideoListAdapter(Context context, List<AllListFile> fileList) {
		mContext = context;
		this.fileList = fileList;
		inflater = LayoutInflater.from(mContext);
		this.allFiles = new ArrayList<AllListFile>();
		// Snapshot taken at construction; items added to the caller's list later never reach it.
		this.allFiles.addAll(fileList);
	}
	public class ViewHolder {
		ImageView img_thumbnail;
		RelativeLayout Rl;

	}
	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public AllListFile getItem(int position) {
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
			view = inflater.inflate(R.layout.row_video_convert, null);
			holder.img_thumbnail = view.findViewById(R.id.img_thumbnail);
			holder.Rl=view.findViewById(R.id.rl);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Get screen dimensions
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int displayWidth = display.getWidth();
		// set size of item
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				holder.Rl.getLayoutParams());
		// Width is three pixels less than height; for example, a 1080 px display gives 357 x 360.
		layoutParams.width = (displayWidth / 3 - 3);
		layoutParams.height = displayWidth / 3;
		holder.Rl.setLayoutParams(layoutParams);

		
		 // Items with an empty path show the transparent color. Bitmaps are cached in memory and
		 // on disk and decoded at a power-of-two reduction, and each load starts after 100 ms.
		 DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans)
		.cacheInMemory(true)
		
		.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
		
		
		.displayer(new SimpleBitmapDisplayer()).build();
		VideoBucketList.imgLoader.displayImage(fileList.get(position).getFile_Content_path(), holder.img_thumbnail, options);

	
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The item is looked up again at click time, so the tap reads whatever fileList
				// holds at that position then.
				String path=fileList.get(position).getFile_Original_path();
				Intent ii=new Intent(mContext,MakeVideoGif.class);
				ii.putExtra("videoPath", path);
				mContext.startActivity(ii);
			}
		});
	
		return view;
	}
	// Keeps only the items whose file name contains the given text
	public void filter(String charText) {
		// Matching ignores case in the default locale: "cat" keeps "My Cat.mp4" and drops
		// "dog.mp4". Empty text restores every item from allFiles.
		charText = charText.toLowerCase(Locale.getDefault());
		fileList.clear();
		if (charText.length() == 0) {
			fileList.addAll(allFiles);
		} else {
			for (AllListFile wp : allFiles) {
				if (wp.getFile_name().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					fileList.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
}
