/*
 * Exercises the video-to-GIF flow under Robolectric: the album grid built from the registered
 * media store, then one album's video grid with its name filter, then the trim screen. On the trim
 * screen the slider, labels and play button are driven by hand before Create runs a real ffmpeg
 * conversion, and the output is read back with ImageIO. Clips are produced by the ffmpeg binary.
 * Their size and duration are fed to the metadata retriever and media player shadows, which report
 * only what they were given.
 */
package com.landeza.maker.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Video to GIF: video albums, an album's videos with search, trim and convert with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoToGifTest {

	@Before
	public void mediaStore() {
		Jobs.registerMediaStore();
	}

	/** A real 4 s 640x480 clip, as a device would report it. */
	private static File clip(String path) throws Exception {
		// Jobs.file supplies the path; ffmpeg then writes the file with -y, so what is there is
		// overwritten. A non-zero exit fails the test, so the ffmpeg binary must be on the PATH.
		File file = Jobs.file(path, 1000);
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=4:size=640x480:rate=15", "-pix_fmt", "yuv420p", file.getAbsolutePath())
				.inheritIO().start();
		assertEquals(0, ffmpeg.waitFor());
		// Width, height and the 4000 ms duration are registered by absolute path, so the activity
		// must open the clip by that same path to see them.
		ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
		return file;
	}

	private static String text(MakeVideoGif activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		// Returns the drawable resource the background was created from, so icon swaps can be
		// compared by resource id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void touch(View view, int action, float x) {
		// Down time is 0 and event time is now; y is fixed at 10, and only x varies across the
		// gestures below.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	@Test
	public void albumsListNewestFirstWithTheirCountsAndOpenTheTappedOne() throws Exception {
		File a = Jobs.file("Movies/Trip/a.mp4", 1000);
		File b = Jobs.file("Movies/Trip/b.mp4", 3000);
		Jobs.file("DCIM/Camera/c.mp4", 2000);
		Jobs.file("DCIM/Camera/photo.jpg", 4000);
		Jobs.file("root.mp4", 500);

		VideoBucketList albums = Robolectric.setupActivity(VideoBucketList.class);
		GridView grid = (GridView) albums.findViewById(R.id.gvVideoList);
		// Trip's b.mp4, given 3000, outranks Camera's c.mp4, given 2000, so Trip is listed first.
		// Only video files are counted: photo.jpg in Camera adds nothing, and root.mp4 forms no
		// listed album.
		Jobs.assertAlbums(grid, "Trip", "2", "Camera", "1");

		// Position 1 is the second album, Camera, and its name travels in the bucketName extra.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent list = shadowOf(albums).getNextStartedActivity();
		assertEquals(VideoList.class.getName(), list.getComponent().getClassName());
		assertEquals("Camera", list.getStringExtra("bucketName"));

		// an album emptied while it is listed is shown again without a cover
		a.delete();
		b.delete();
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		Jobs.assertAlbums(grid, "Trip", "0", "Camera", "1");
	}

	@Test
	public void anAlbumListsItsVideosSearchedByNameAndOpensTheTappedOne() throws Exception {
		Jobs.file("Movies/Trip/Beach.mp4", 1000);
		File hills = Jobs.file("Movies/Trip/hills.mp4", 2000);
		Jobs.file("DCIM/Camera/beach2.mp4", 3000);
		Robolectric.setupActivity(VideoBucketList.class);

		// The album list is set up first, then the video list opens the Trip bucket at position 0,
		// as a tap on the album grid would.
		VideoList list = Robolectric.buildActivity(VideoList.class,
				new Intent().putExtra("bucketName", "Trip").putExtra("position", 0)).setup().get();
		GridView grid = (GridView) list.findViewById(R.id.gvVideoList);
		// Beach's cell: no album cover has loaded its thumbnail, so the placeholder shows
		assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.img_thumbnail)).getDrawable());
		EditText search = (EditText) list.findViewById(R.id.etSearch);
		// The filter ignores case and changes the count at once: BEA finds Beach, an empty query
		// restores both, snow finds none.
		assertEquals(2, grid.getAdapter().getCount());
		search.setText("BEA");
		assertEquals(1, grid.getAdapter().getCount());
		search.setText("");
		assertEquals(2, grid.getAdapter().getCount());
		search.setText("snow");
		assertEquals(0, grid.getAdapter().getCount());

		search.setText("hill");
		// Idling lets the filtered grid lay out its single remaining child before it is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.getChildAt(0).performClick();
		Intent trim = shadowOf(list).getNextStartedActivity();
		assertEquals(MakeVideoGif.class.getName(), trim.getComponent().getClassName());
		// The trim screen gets the chosen file's absolute path in the videoPath extra.
		assertEquals(hills.getAbsolutePath(), trim.getStringExtra("videoPath"));
	}

	/**
	 * Sets up the trim screen for a clip, then fires the VideoView's prepared listener by hand
	 * with a player prepared on the same path, so the screen sees a 4000 ms player as it would
	 * once the video loads. The controller is returned so a test can recreate the activity.
	 */
	private ActivityController<MakeVideoGif> prepared(File clip) throws Exception {
		ActivityController<MakeVideoGif> controller = Robolectric.buildActivity(MakeVideoGif.class,
				new Intent().putExtra("videoPath", clip.getAbsolutePath())).setup();
		MakeVideoGif trim = controller.get();
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(clip.getAbsolutePath());
		player.prepare();
		shadowOf((VideoView) trim.findViewById(R.id.videoView1)).getOnPreparedListener().onPrepared(player);
		return controller;
	}

	@Test
	public void trimsPlaysTheSelectionAndConvertsItWithFfmpeg() throws Exception {
		File clip = clip("Movies/clip.mp4");
		MakeVideoGif trim = prepared(clip).get();
		// Before any change the selection spans the whole clip: 00:00 to 00:04, with the right
		// thumb at 4000 ms.
		assertEquals("clip.mp4", text(trim, R.id.textfilename));
		assertEquals("00:00", text(trim, R.id.left_pointer));
		assertEquals("00:04", text(trim, R.id.right_pointer));
		VideoSliceSeekBar slider = (VideoSliceSeekBar) trim.findViewById(R.id.seek_bar);
		assertEquals(4000, slider.getRightProgress());

		// The slider has no width until a layout pass runs on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int width = slider.getWidth();
		assertTrue(width > 0);
		// Dragging from x 0 to a quarter of the width moves the left thumb, which is reported as
		// thumb 1 while held and 0 once released.
		touch(slider, MotionEvent.ACTION_DOWN, 0);
		touch(slider, MotionEvent.ACTION_MOVE, width / 4f);
		assertEquals(1, slider.getSelectedThumb());
		touch(slider, MotionEvent.ACTION_UP, width / 4f);
		assertEquals(0, slider.getSelectedThumb());
		assertEquals("00:00", text(trim, R.id.left_pointer));
		// A quarter of 4000 ms is 1000, but the value is only required to lie strictly between 500
		// and 1000. Below 1000 ms the left label still reads 00:00.
		assertTrue(slider.getLeftProgress() > 500 && slider.getLeftProgress() < 1000);
		// Setting progress in code updates the labels as a drag does: 1000 ms and 3000 ms read
		// 00:01 and 00:03.
		slider.setLeftProgress(1000);
		slider.setRightProgress(3000);
		assertEquals("00:01", text(trim, R.id.left_pointer));
		assertEquals("00:03", text(trim, R.id.right_pointer));

		VideoView video = (VideoView) trim.findViewById(R.id.videoView1);
		View play = trim.findViewById(R.id.buttonply);
		// Play starts the video at the left bound, 1000 ms, and swaps the button to the pause
		// icon.
		play.performClick();
		assertEquals(R.drawable.ic_pause, background(play));
		assertTrue(video.isPlaying());
		assertEquals(1000, video.getCurrentPosition());
		// Reaching the right bound, 3000 ms, must stop playback within 100 ms of looper time and
		// bring back the play icon.
		video.seekTo(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.ic_play, background(play));

		File gif = created(trim);
		assertTrue(gif.getName().matches("VID_GIF-\\d+\\.gif"));
		ImageInputStream in = ImageIO.createImageInputStream(gif);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(in);
		// The 640x480 clip comes out at half size, 320x240.
		assertEquals(320, reader.getWidth(0));
		assertEquals(240, reader.getHeight(0));
		int frames = reader.getNumImages(true);
		// The 2000 ms selection must give 18 to 22 frames, about 10 a second.
		assertTrue("frames: " + frames, frames >= 18 && frames <= 22);
		// GIF89a is the GIF signature held in the first six bytes.
		assertEquals("GIF89a", new String(Files.readAllBytes(gif.toPath()), 0, 6, "US-ASCII"));
	}

	/** Presses Create and returns the GIF that ffmpeg made. */
	private static File created(MakeVideoGif trim) throws Exception {
		// Output is expected in the GIF Maker folder, and it is picked up only while that folder
		// holds exactly one file.
		File folder = new File(Environment.getExternalStorageDirectory(), "GIF Maker");
		trim.findViewById(R.id.toolRightBtn).performClick();
		// CompressTask's onPostExecute ends the process: wait for ffmpeg without idling into it
		File gif = null;
		// Polls every 100 ms for at most 600 rounds, about a minute, until one file is there and
		// finished reports it complete. If none qualifies in time, the last value seen is
		// returned, which may be null.
		for (int i = 0; i < 600 && (gif == null || !finished(gif)); i++) {
			Thread.sleep(100);
			File[] made = folder.listFiles();
			gif = made.length == 1 ? made[0] : null;
		}
		return gif;
	}

	@Test
	public void aTurnedScreenConvertsTheClipChosenBeforeTheTurn() throws Exception {
		File clip = clip("Movies/clip.mp4");
		ActivityController<MakeVideoGif> controller = prepared(clip);
		VideoSliceSeekBar slider = (VideoSliceSeekBar) controller.get().findViewById(R.id.seek_bar);
		// The selection is narrowed to the first second before recreate, and the recreated
		// activity must still produce a finished GIF.
		slider.setRightProgress(1000);
		controller.recreate();
		File gif = created(controller.get());
		assertTrue(gif.getName(), finished(gif));
	}

	/** ffmpeg has written the GIF's trailer and stopped writing. */
	private static boolean finished(File gif) throws Exception {
		byte[] bytes = Files.readAllBytes(gif.toPath());
		// Reading, waiting 300 ms, then comparing the file length with the bytes read catches a
		// file that is still growing. 0x3B is the GIF trailer byte that ends the stream.
		Thread.sleep(300);
		return bytes.length > 0 && bytes[bytes.length - 1] == 0x3B && gif.length() == bytes.length;
	}

	@Test
	public void aSelectionOfZeroLengthExportsNothing() throws Exception {
		File clip = clip("Movies/clip.mp4");
		MakeVideoGif trim = prepared(clip).get();
		VideoSliceSeekBar slider = (VideoSliceSeekBar) trim.findViewById(R.id.seek_bar);
		// Equal bounds at 2000 ms give a zero-length selection: Create shows no dialog, and half a
		// second later the folder is still empty.
		slider.setLeftProgress(2000);
		slider.setRightProgress(2000);
		trim.findViewById(R.id.toolRightBtn).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		Thread.sleep(500);
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "GIF Maker").list().length);
	}
}
