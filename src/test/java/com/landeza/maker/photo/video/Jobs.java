package com.landeza.maker.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.MediaStoreProvider;

/** Test helpers: the media store stand-in, files on external storage, waiting for AsyncTasks. */
public final class Jobs {

	private Jobs() {
	}

	public static void registerMediaStore() {
		// "media" is the authority MediaStore URIs use, so the app's queries reach the test
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** A file under external storage, its folders made, dated at the given second. */
	public static File file(String path, long second) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The time is in seconds: 1000 becomes 1,000,000 ms.
		file.setLastModified(second * 1000);
		return file;
	}

	/** A JPEG of one colour. */
	public static File jpeg(String path, long second, int color, int width, int height) throws IOException {
		File file = file(path, second);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// Set again because writing the JPEG changed the modified time.
		file.setLastModified(second * 1000);
		return file;
	}

	/** The laid out album cells show these names and counts, in this order. */
	public static void assertAlbums(GridView grid, String... namesAndCounts) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Each cell takes two entries, a name and then a count. So "Trip", "1", "Camera", "2"
		// means two cells.
		assertEquals(namesAndCounts.length / 2, grid.getChildCount());
		for (int i = 0; i < namesAndCounts.length; i++) {
			// Even indexes check the name field and odd indexes the count field of cell i/2.
			TextView text = (TextView) grid.getChildAt(i / 2)
					.findViewById(i % 2 == 0 ? R.id.txtFolderName : R.id.txtFolderName1);
			assertEquals(namesAndCounts[i], text.getText().toString());
		}
	}

	/** Idles the main looper until the condition holds: AsyncTasks run on real threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up with a failed assertion after 60 seconds.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Idling runs what background work posted back to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
