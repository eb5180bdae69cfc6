package com.jalnoria.gallery.constants;

import android.content.res.Resources;

import com.landeza.maker.photo.video.VideoData;

import java.util.ArrayList;

/**
 * Shared state: the GIFs listed on the home screen, and the screen size.
 */
public class Utils {

	/**
	 * Static, so the list is shared by every screen and kept for the life of the process.
	 */
	public static ArrayList<VideoData> videoList = new ArrayList<VideoData>();

	public static int getScreenWidth() {
		// Comes from the system resources, so no Context is needed. The width is in pixels.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
