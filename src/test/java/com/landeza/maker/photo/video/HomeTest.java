/*
 * Checks the home screen, MyCollageActivity, against files made on the test's external storage.
 * The first test puts two GIFs in the app folder and a newer JPEG elsewhere. It waits for the grid
 * adapter, which is set after background work. It then checks that the cells show the GIFs newest
 * first, that a tap opens Gif_activity with the path, and where each button leads. The second test
 * checks that a missing app folder is created and that an empty folder leaves the grid with no
 * adapter.
 */
package com.landeza.maker.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.velvoro.SelfieMakerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Home, MyCollageActivity: the app folder's GIFs, newest first, and the buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void mediaStore() {
		// The media provider is registered under the "media" authority before any activity queries
		// it.
		Jobs.registerMediaStore();
	}

	@Test
	public void listsTheAppFolderNewestFirstAndOpensWhatIsTapped() throws Exception {
		File older = Jobs.file("GIF Maker/a.gif", 1000);
		File newer = Jobs.file("GIF Maker/b.gif", 2000);
		// Though it is the newest file, this JPEG is outside the app folder and must not appear.
		Jobs.jpeg("DCIM/Camera/photo.jpg", 3000, 0xFFFF0000, 8, 8);

		MyCollageActivity home = Robolectric.setupActivity(MyCollageActivity.class);
		final GridView grid = (GridView) home.findViewById(R.id.gvMyVideo);
		Jobs.waitFor(() -> grid.getAdapter() != null);
		// After the adapter is set, idling the main looper lets the grid lay out its children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, grid.getChildCount());
		String[] paths = { newer.getAbsolutePath(), older.getAbsolutePath() };
		for (int i = 0; i < 2; i++) {
			WebView cell = (WebView) grid.getChildAt(i).findViewById(R.id.imgGif);
			// Each cell's WebView is loaded with HTML whose img src is the file URI; cell 0 must
			// hold the newer file.
			assertTrue(shadowOf(cell).getLastLoadDataWithBaseURL().data
					.contains("src=\"" + Uri.fromFile(new File(paths[i])) + "\""));
		}

		ShadowActivity shadow = shadowOf(home);
		// Cell 1 is the older GIF, so the viewer intent must carry that path.
		grid.getChildAt(1).performClick();
		Intent viewer = shadow.getNextStartedActivity();
		assertEquals(Gif_activity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(older.getAbsolutePath(), viewer.getStringExtra("videourl"));

		// Each button click queues one started activity, read back in order.
		home.findViewById(R.id.btnVideoTogif).performClick();
		assertEquals(VideoBucketList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnImageTogif).performClick();
		assertEquals(GridList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnSelfieTogif).performClick();
		assertEquals(SelfieMakerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.toolRightBtn).performClick();
		Intent privacy = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("https://privacy.example/policy/", privacy.getDataString());
	}

	@Test
	public void makesTheMissingAppFolderAndShowsAnEmptyGrid() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "GIF Maker");
		MyCollageActivity home = Robolectric.setupActivity(MyCollageActivity.class);
		assertTrue(folder.isDirectory());
		// The progress dialog closing marks the end of the background listing, after which the
		// adapter is checked.
		Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(((GridView) home.findViewById(R.id.gvMyVideo)).getAdapter());
	}
}
