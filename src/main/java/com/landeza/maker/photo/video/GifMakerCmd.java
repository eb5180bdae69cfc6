package com.landeza.maker.photo.video;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runs an ffmpeg command line and waits for its end.
 */
public class GifMakerCmd {

	public static void makeGif(String[] command) {
		try {
			// Error output is merged into standard output, so the one drain loop below empties
			// both.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			InputStream out = process.getInputStream();
			byte[] buf = new byte[4096];
			while (out.read(buf) != -1) {
				// drain ffmpeg's log so it never blocks on a full pipe
			}
			process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so callers can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
