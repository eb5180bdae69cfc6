package com.landeza.maker.photo.video;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Class to Set & Get the value of Video Data
 */

public class VideoData {
	/**
	 * MyCollageActivity fills these from image rows, with thvideoPath equal to videoPath.
	 */
	public long videoId;
	public String videoName;
	public String videoPath;
	public Uri videouri;
	public String thvideoPath;
	public Bitmap bmp;
}
