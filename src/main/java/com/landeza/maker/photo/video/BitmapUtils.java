package com.landeza.maker.photo.video;

import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * The largest power of two that keeps both decoded sides at least the size asked.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Reads outWidth and outHeight, which must hold the source size. For example, 4000x3000
		// asked at 1000x700 gives 4 (1000x750); 8 would give 500x375.
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
