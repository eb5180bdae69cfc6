/*
 * Writes the GIF bytes held in memory to a new time-stamped file in the app folder on external
 * storage, records its path as the last made GIF and asks the media scanner to index it.
 */
package com.landeza.maker.photo.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an encoded GIF as a new file in the app folder and makes it the last made GIF.
 */
public class SaveGif {

	private final Context context;
	private final ByteArrayOutputStream gif;

	public SaveGif(Context context, ByteArrayOutputStream gif) {
		this.context = context;
		this.gif = gif;
	}

	public boolean saveIt() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ context.getString(R.string.app_name));
		dir.mkdirs();
		// The millisecond time stamp makes each save a new file.
		File file = new File(dir, "IMG_GIF-" + System.currentTimeMillis() + ".gif");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				gif.writeTo(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On failure lastPath keeps its old value and no scan is requested.
			return false;
		}
		MyCollageActivity.lastPath = file.getAbsolutePath();
		// The scan broadcast lets galleries find the new file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}
}
