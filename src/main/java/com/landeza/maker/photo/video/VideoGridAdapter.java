/*
 * Feeds a grid with one square cell per entry of the shared Utils.videoList and shows each entry's
 * thumbnail file inside a WebView. The count and the items are read from that static list on every
 * call, so the grid shows the list's contents as they are whenever the adapter is queried. Tapping
 * a cell, or lifting a finger from its WebView, passes the item's position to callVideo on the
 * hosting context. That context must therefore be a MyCollageActivity.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.jalnoria.gallery.constants.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class VideoGridAdapter extends BaseAdapter {

	private final Context mContext;
	private LayoutInflater inflater;
	ImageLoader imageloader;
	int h, w;

	public VideoGridAdapter(Context c, ImageLoader imgloader) {
		mContext = c;
		imageloader = imgloader;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Image size in pixels written into the HTML img tag. getDimension converts the resource
		// to pixels, and the cast drops any fraction.
		h = (int) c.getResources().getDimension(R.dimen.raw_webview_height);
		w = (int) c.getResources().getDimension(R.dimen.raw_webview_width);
	}

	public int getCount() {
		return Utils.videoList.size();
	}

	public Object getItem(int position) {
		return Utils.videoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// shows the video thumbnail of each item in a WebView
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are reused. A new row is inflated and its views are looked up once, and the holder
		// kept in its tag saves those lookups on later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_videolist_adapter2,
					null);
			holder = new ViewHolder();
			holder.rl = convertView.findViewById(R.id.rll);
			holder.ivVideoThumb = convertView.findViewById(R.id.imgGif);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// get screen dimensions
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int displayWidth = display.getWidth();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				holder.rl.getLayoutParams());
		// Each cell is a square one third of the display width; for example, a 1080 px wide
		// display gives 360 x 360.
		layoutParams.width = displayWidth / 3;
		layoutParams.height = displayWidth / 3;
		holder.rl.setLayoutParams(layoutParams);
		holder.ivVideoThumb.setBackgroundColor(Color.TRANSPARENT);
		holder.ivVideoThumb.setVerticalScrollBarEnabled(false);
		holder.ivVideoThumb.setHorizontalScrollBarEnabled(false);
		holder.ivVideoThumb.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift opens the video. Returning false leaves the event to the
				// WebView's own handling.
				if(event.getAction() == MotionEvent.ACTION_UP){
					((MyCollageActivity) mContext).callVideo(position);
				}
				return false;
			}
			
		});
		// The thumbnail's file URI is percent-encoded, so no character of its path can end the src
		// attribute early.
		String sHtmlTemplate ="<html><head></head><body align=center><img src=\"" + Uri.fromFile(new File(Utils.videoList.get(position).thvideoPath)) + "\"  height=" + h + " width=" + w + "></body></html>";
		// No base URL is given, so the image is found only through the absolute file URI in the
		// markup.
		holder.ivVideoThumb.loadDataWithBaseURL(null, sHtmlTemplate, "text/html", "utf-8", null);

		// The listener is set again on every bind, so a reused row opens the position it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCollageActivity) mContext).callVideo(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl;
		WebView ivVideoThumb;
	}
}
