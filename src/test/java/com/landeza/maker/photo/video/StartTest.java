/*
 * Checks the app's start under Robolectric: two GIFs are seeded in the GIF Maker folder with
 * Jobs.file, the splash activity is set up, and the main looper is advanced to the moment the
 * splash must launch home. The home activity is then built from the intent the splash sent. Home
 * must create the folder and list both GIFs, the one given 2000 before the one given 1000.
 */
package com.landeza.maker.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The start: the launcher's splash opens the home screen, which lists the app folder's GIFs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensHomeAfterSixSecondsAndHomeListsTheGifs() throws Exception {
		Jobs.registerMediaStore();
		File older = Jobs.file("GIF Maker/older.gif", 1000);
		File newer = Jobs.file("GIF Maker/newer.gif", 2000);

		PsdSplashScreenActivity splash = Robolectric.setupActivity(PsdSplashScreenActivity.class);
		// Idling 5900 ms and then 100 ms more pins the hand-off to six seconds: nothing is started
		// before that point, and home is started at it.
		ShadowLooper.idleMainLooper(5900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MyCollageActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final MyCollageActivity collage = Robolectric.buildActivity(MyCollageActivity.class, home)
				.setup().get();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "GIF Maker").isDirectory());
		final GridView grid = (GridView) collage.findViewById(R.id.gvMyVideo);
		// The grid's adapter is set after setup returns, so the count and items are read only once
		// it exists.
		Jobs.waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(newer.getAbsolutePath(), ((VideoData) grid.getAdapter().getItem(0)).videoPath);
		assertEquals(older.getAbsolutePath(), ((VideoData) grid.getAdapter().getItem(1)).videoPath);
	}
}
