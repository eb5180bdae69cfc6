package com.landeza.maker.photo.video;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Animated GIF writer: the first frame sets the size, later frames are scaled to it, each
 * frame shows for the delay set last, and the animation plays repeat times.
 */
public class GifEncoder {

	/**
	 * Must be set before the first addFrame, because the encoder reads it only once.
	 */
	public int repeat;
	private int delay;
	private OutputStream out;
	private com.squareup.gifencoder.GifEncoder encoder;
	private int width, height;

	public void start(OutputStream os) {
		out = os;
	}

	public void setDelay(int ms) {
		delay = ms;
	}

	public void addFrame(Bitmap frame) {
		try {
			if (encoder == null) {
				width = frame.getWidth();
				height = frame.getHeight();
				// start must have been called before this, since out is handed to the encoder
				// here.
				encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
			}
			if (frame.getWidth() != width || frame.getHeight() != height) {
				// Frames of another size are stretched to the first frame's size, so their aspect
				// ratio is not kept.
				frame = Bitmap.createScaledBitmap(frame, width, height, true);
			}
			int[] argb = new int[width * height];
			frame.getPixels(argb, 0, width, 0, 0, width, height);
			// The delay is read per frame, so calling setDelay between frames changes only the
			// later ones.
			encoder.addImage(argb, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void finish() {
		try {
			// Needs at least one addFrame before it, because addFrame is what creates the encoder.
			encoder.finishEncoding();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
