/*
 * Tests the GIF viewer activity under Robolectric; each test opens it with the seeded file's path
 * in the videourl extra. The checks cover the WebView markup sized from the screen and the share
 * chooser. They also cover delete, which removes the file and its media store row and then returns
 * home after a delay. Last come the two ways of leaving straight to the home screen.
 */
package com.landeza.maker.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Viewer, Gif_activity: shows, shares and deletes a GIF; leaving returns home. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/**
	 * Seeded before each test in the app's GIF Maker folder.
	 */
	private File gif;

	@Before
	public void aGif() throws Exception {
		Jobs.registerMediaStore();
		gif = Jobs.file("GIF Maker/shown.gif", 1000);
	}

	private Gif_activity open() {
		Intent intent = new Intent().putExtra("videourl", gif.getAbsolutePath());
		ActivityController<Gif_activity> controller = Robolectric.buildActivity(Gif_activity.class, intent).setup();
		// Window focus is given after setup, so the viewer is checked as a focused window, as on a
		// device.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	private static void assertStartsHome(Intent started) {
		assertEquals(MyCollageActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void showsTheGifSizedFromTheScreen() {
		Gif_activity viewer = open();
		String html = shadowOf((WebView) viewer.findViewById(R.id.imgGif)).getLastLoadDataWithBaseURL().data;
		// The expected markup keeps the two spaces after img exactly, and the source is the file's
		// URI.
		assertTrue(html.contains("<img  src=\"" + Uri.fromFile(gif) + "\""));
		// The expected width is the screen's pixel width converted by the activity's own pxToDp,
		// minus 20.
		int width = Gif_activity.pxToDp(viewer.getResources().getDisplayMetrics().widthPixels) - 20;
		assertTrue(html.contains(" width=" + width + ">"));
	}

	@Test
	public void sharesTheFileAsVideo() {
		Gif_activity viewer = open();
		viewer.findViewById(R.id.btnShareVideo).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deletesTheFileAndItsRowThenGoesHome() {
		Gif_activity viewer = open();
		viewer.findViewById(R.id.btnDeleteVideo).performClick();
		assertFalse(gif.exists());
		Cursor rows = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.Images.Media.DATA + "=?", new String[] { gif.getAbsolutePath() }, null);
		// No media store row is left for the path once delete has run.
		assertEquals(0, rows.getCount());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A dialog is showing, and home is started only after two seconds of looper time.
		assertNull(shadowOf(viewer).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertStartsHome(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void backGoesHome() {
		Gif_activity viewer = open();
		viewer.findViewById(R.id.backbtn).performClick();
		assertStartsHome(shadowOf(viewer).getNextStartedActivity());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void withoutAPathGoesHome() {
		// Created without the videourl extra, the viewer starts home and finishes during create.
		Gif_activity viewer = Robolectric.buildActivity(Gif_activity.class).create().get();
		assertStartsHome(shadowOf(viewer).getNextStartedActivity());
		assertTrue(viewer.isFinishing());
	}
}
