/*
 * Checks the photo side with real image decoding: the photo grid GridList, the album list
 * MultiPhotoSelectActivity, the shared ListViewAdapter, and MakeGifActivity, which previews and
 * saves a GIF. Photos are one-colour JPEGs written to external storage with set dates. Selection
 * passes through the static MyCollageActivity.pathArray, which is cleared before each test. The
 * editor tests pick photos and wait for the thumbnail strip to fill. They sample the preview's
 * centre colour over time, then save and read the GIF back with ImageIO to check frame colours,
 * count and delays.
 */
package com.landeza.maker.photo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalnoria.gallery.adapter.ListViewAdapter;
import com.jalnoria.gallery.constants.AllListFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Node;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import stubs.MediaStoreProvider;

/** Photos to GIF: the photo grid, photo albums, and the GIF made from the chosen photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosToGifTest {

	/**
	 * Opaque pure red, green and blue lie far apart, so colour() still tells them apart after
	 * lossy JPEG and GIF encoding.
	 */
	private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

	/**
	 * Every editor built here, so that stopPreviews can reach each one.
	 */
	private final List<MakeGifActivity> editors = new ArrayList<MakeGifActivity>();

	@Before
	public void mediaStore() {
		Jobs.registerMediaStore();
		// pathArray is static and outlives each activity, so a selection left by one test would
		// leak into the next.
		MyCollageActivity.pathArray.clear();
	}

	/** The preview's thread runs until a save: it would go on into the next tests. */
	@After
	public void stopPreviews() {
		for (MakeGifActivity editor : editors) {
			editor.stop = true;
		}
	}

	private static boolean marked(View cell) {
		// A cell counts as selected when its thumbSelector view is visible.
		return cell.findViewById(R.id.thumbSelector).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theGridListsEveryPhotoWhoseFileExistsAndSelectsWhatIsTapped() throws Exception {
		File a = Jobs.jpeg("DCIM/Camera/a.jpg", 1000, RED, 8, 8);
		Jobs.jpeg("Pictures/b.jpg", 2000, GREEN, 8, 8);
		File gone = new File(a.getParentFile(), "gone.jpg");
		// gone.jpg is a link to a file that does not exist, so it cannot be read; the grid must
		// leave it out and show two cells.
		Files.createSymbolicLink(gone.toPath(), new File(a.getParentFile(), "deleted.jpg").toPath());

		GridList photos = Robolectric.setupActivity(GridList.class);
		GridView grid = (GridView) photos.findViewById(R.id.gridView1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, grid.getChildCount());
		// Child 0 is a.jpg, as the pathArray check below shows.
		View cell = grid.getChildAt(0);
		cell.performClick();
		assertTrue(marked(cell));
		assertEquals(Arrays.asList(a.getAbsolutePath()), MyCollageActivity.pathArray);
		// A second tap deselects: the mark hides and the path is removed.
		cell.performClick();
		assertFalse(marked(cell));
		assertTrue(MyCollageActivity.pathArray.isEmpty());

		grid.getChildAt(1).performClick();
		// With b chosen, the right button opens the editor. The left button then clears the
		// selection and finishes.
		photos.findViewById(R.id.toolRightBtn).performClick();
		assertEquals(MakeGifActivity.class.getName(),
				shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
		photos.findViewById(R.id.toolLeftBtn).performClick();
		assertTrue(MyCollageActivity.pathArray.isEmpty());
		assertTrue(photos.isFinishing());
	}

	/** The media store, but the oldest photo's row has no file path. */
	public static class NoPathForTheOldest extends MediaStoreProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only a query whose URI ends in id 1 is changed; every other query passes through to
			// the normal provider.
			if (!"1".equals(uri.getLastPathSegment())) {
				return super.query(uri, projection, selection, args, sort);
			}
			MatrixCursor row = new MatrixCursor(projection);
			// A new Object array is all nulls, so every asked column, the file path among them,
			// reads as null.
			row.addRow(new Object[projection.length]);
			return row;
		}
	}

	@Test
	public void aPhotoRowWithoutAPathIsLeftOut() throws Exception {
		Robolectric.setupContentProvider(NoPathForTheOldest.class, "media");
		Jobs.jpeg("DCIM/a.jpg", 1000, RED, 8, 8);
		File b = Jobs.jpeg("DCIM/b.jpg", 2000, GREEN, 8, 8);
		GridList photos = Robolectric.setupActivity(GridList.class);
		// Only b remains: the row whose path is null is dropped.
		assertEquals(1, photos.photoList.size());
		assertEquals(b.getAbsolutePath(), photos.photoList.get(0).getFile_Original_path());
	}

	@Test
	public void albumsListNewestFirstAndOpenTheGridOnTheirPhotosOnly() throws Exception {
		Jobs.jpeg("DCIM/Camera/a.jpg", 1000, RED, 8, 8);
		Jobs.jpeg("DCIM/Camera/b.jpg", 2000, RED, 8, 8);
		File c = Jobs.jpeg("Pictures/Trip/c.jpg", 3000, GREEN, 8, 8);

		MultiPhotoSelectActivity albums = Robolectric.setupActivity(MultiPhotoSelectActivity.class);
		GridView grid = (GridView) albums.findViewById(R.id.gvVideoList);
		// Trip holds the newest photo, dated 3000, so it comes first even though Camera has more
		// photos; each second value is the album's photo count.
		Jobs.assertAlbums(grid, "Trip", "1", "Camera", "2");

		// Clicking Trip opens the grid for that album only, and a grid built from that intent
		// lists just c.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals("Trip", open.getStringExtra("bucketName"));
		GridList photos = Robolectric.buildActivity(GridList.class, open).setup().get();
		assertEquals(1, photos.photoList.size());
		assertEquals(c.getAbsolutePath(), photos.photoList.get(0).getFile_Original_path());

		// A selection is put in place so the test can show that the album list's back button
		// clears it.
		MyCollageActivity.pathArray.add(c.getAbsolutePath());
		albums.findViewById(R.id.toolLeftBtn).performClick();
		assertTrue(MyCollageActivity.pathArray.isEmpty());
		assertTrue(albums.isFinishing());
	}

	@Test
	public void theSharedGridAdapterSelectsIntoPathArrayAndShowsEachRowsOwnMark() throws Exception {
		GridList photos = Robolectric.setupActivity(GridList.class);
		GridView grid = (GridView) photos.findViewById(R.id.gridView1);
		List<AllListFile> items = new ArrayList<AllListFile>();
		items.add(new AllListFile("a.jpg", "content://media/external/images/media/1", "/a.jpg"));
		items.add(new AllListFile("b.jpg", "content://media/external/images/media/2", "/b.jpg"));
		ListViewAdapter adapter = new ListViewAdapter(photos, items);

		// A null convertView makes the adapter inflate a fresh row.
		View row = adapter.getView(0, null, grid);
		row.performClick();
		assertTrue(items.get(0).selector);
		assertTrue(marked(row));
		assertEquals(Arrays.asList("/a.jpg"), MyCollageActivity.pathArray);

		// Passing the selected row as convertView for position 1 checks that the mark comes from
		// each item's own flag, not from the recycled view.
		View recycled = adapter.getView(1, row, grid);
		assertFalse(marked(recycled));
		recycled = adapter.getView(0, recycled, grid);
		assertTrue(marked(recycled));
		recycled.performClick();
		assertFalse(items.get(0).selector);
		assertFalse(marked(recycled));
		assertTrue(MyCollageActivity.pathArray.isEmpty());
	}

	private List<File> threePhotos() throws Exception {
		// Three 640x640 photos, red, green and blue, dated in that order and chosen in that order.
		List<File> photos = Arrays.asList(Jobs.jpeg("DCIM/r.jpg", 1000, RED, 640, 640),
				Jobs.jpeg("DCIM/g.jpg", 2000, GREEN, 640, 640), Jobs.jpeg("DCIM/b.jpg", 3000, BLUE, 640, 640));
		for (File photo : photos) {
			MyCollageActivity.pathArray.add(photo.getAbsolutePath());
		}
		return photos;
	}

	private MakeGifActivity editor() throws Exception {
		return editing().get();
	}

	private ActivityController<MakeGifActivity> editing() throws Exception {
		ActivityController<MakeGifActivity> controller = Robolectric.buildActivity(MakeGifActivity.class).setup();
		controller.windowFocusChanged(true);
		final MakeGifActivity editor = controller.get();
		editors.add(editor);
		final ViewGroup strip = (ViewGroup) editor.findViewById(R.id.add_layout);
		// Thumbnails are made off the main thread; the wait ends when the strip holds one per
		// chosen path.
		Jobs.waitFor(() -> strip.getChildCount() == MyCollageActivity.pathArray.size());
		return controller;
	}

	/** The frame mark of the strip's thumbnail i. */
	private static View mark(MakeGifActivity editor, int i) {
		ViewGroup thumb = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.add_layout)).getChildAt(i);
		// A thumbnail's clickable child is its mark, whichever of its first two children that is.
		return thumb.getChildAt(0).hasOnClickListeners() ? thumb.getChildAt(0) : thumb.getChildAt(1);
	}

	/** The colours the preview shows, each change once, over the given time. */
	private static List<Integer> preview(MakeGifActivity editor, long millis) throws Exception {
		ImageView view = (ImageView) editor.findViewById(R.id.imageView1);
		List<Integer> shown = new ArrayList<Integer>();
		// Sampling every 10 ms and idling the main looper lets the preview's posted updates apply.
		// A colour is recorded only when it differs from the last one, so a three-frame loop reads
		// like GREEN, BLUE, RED, GREEN.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			if (view.getDrawable() != null) {
				Bitmap frame = ((BitmapDrawable) view.getDrawable()).getBitmap();
				int color = colour(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
				if (shown.isEmpty() || shown.get(shown.size() - 1) != color) {
					shown.add(color);
				}
			}
		}
		return shown;
	}

	/** RED, GREEN or BLUE, whichever the pixel is nearest. */
	private static int colour(int argb) {
		int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
		// Example: r 240, g 10, b 8 maps to RED. A tie between green and blue goes to BLUE.
		return r > g && r > b ? RED : g > b ? GREEN : BLUE;
	}

	/** Saves, waits for the viewer, and returns the GIF's frames as colours and delays. */
	private static List<int[]> save(MakeGifActivity editor) throws Exception {
		editor.findViewById(R.id.toolRightBtn).performClick();
		// Saving runs in the background and ends with a toast. A test that saves twice must reset
		// ShadowToast between saves, or this wait ends at once.
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Gif saved", ShadowToast.getTextOfLatestToast());
		Intent viewer = shadowOf(editor).getNextStartedActivity();
		assertEquals(Gif_activity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(MyCollageActivity.lastPath, viewer.getStringExtra("videourl"));
		// A finished save also clears the selection.
		assertTrue(MyCollageActivity.pathArray.isEmpty());
		File gif = new File(MyCollageActivity.lastPath);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "GIF Maker"), gif.getParentFile());

		// NETSCAPE2.0 is the GIF application extension that carries the loop count, so finding it
		// shows the animation is set to repeat.
		assertTrue(new String(Files.readAllBytes(gif.toPath()), "ISO-8859-1").contains("NETSCAPE2.0"));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		List<int[]> frames = new ArrayList<int[]>();
		for (int i = 0; i < reader.getNumImages(true); i++) {
			java.awt.image.BufferedImage image = reader.read(i);
			Node control = ((IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0"))
					.getElementsByTagName("GraphicControlExtension").item(0);
			frames.add(new int[] { colour(image.getRGB(image.getWidth() / 2, image.getHeight() / 2)),
					Integer.parseInt(control.getAttributes().getNamedItem("delayTime").getNodeValue()) });
		}
		return frames;
	}

	@Test
	public void makesAGifOfTheChosenPhotosInOrderAtTheSpeedSet() throws Exception {
		threePhotos();
		MakeGifActivity editor = editor();
		assertEquals(3, editor.bitmapArray.size());
		assertEquals(320, editor.bitmapArray.get(0).getWidth());
		String forward = preview(editor, 1000).toString();
		// The preview loops, so doubling the sampled text lets the red, green, blue run match
		// whichever frame sampling began on.
		assertTrue(forward, (forward + forward).contains(Arrays.asList(RED, GREEN, BLUE).toString()
				.replace("[", "").replace("]", "")));
		((CheckBox) editor.findViewById(R.id.edit_view_set_reverse_checkbox)).setChecked(true);
		String backward = preview(editor, 1000).toString();
		assertTrue(backward, backward.contains(Arrays.asList(BLUE, GREEN, RED).toString()
				.replace("[", "").replace("]", "")));

		List<int[]> frames = save(editor);
		assertEquals(3, frames.size());
		int[] colours = { RED, GREEN, BLUE };
		for (int i = 0; i < 3; i++) {
			assertEquals(colours[i], frames.get(i)[0]);
			// 12 hundredths is 120 ms per frame at the default speed. The saved order stays red,
			// green, blue even though the preview was set to reverse.
			assertEquals(12, frames.get(i)[1]);
		}
	}

	@Test
	public void theSpeedSetIsKeptWhenTheWindowLosesFocus() throws Exception {
		threePhotos();
		ActivityController<MakeGifActivity> controller = editing();
		((SeekBar) controller.get().findViewById(R.id.edit_view_set_frame_seek_bar)).setProgress(20);
		controller.windowFocusChanged(false);
		List<int[]> frames = save(controller.get());
		assertEquals(3, frames.size());
		assertEquals(5, frames.get(0)[1]);
	}

	@Test
	public void leavingWithoutSavingEndsThePreview() throws Exception {
		threePhotos();
		ActivityController<MakeGifActivity> controller = editing();
		// Lets the preview run first, so the test shows it was running before leaving.
		preview(controller.get(), 300);
		controller.get().findViewById(R.id.toolLeftBtn).performClick();
		controller.pause().stop().destroy();
		// This first sample drains updates already queued; the next 600 ms must then show a single
		// colour, meaning the preview has stopped.
		preview(controller.get(), 300);
		assertEquals(1, preview(controller.get(), 600).size());
	}

	@Test
	public void aFrameTurnedOffIsLeftOutAndTurnedOnAgainIsAddedBack() throws Exception {
		threePhotos();
		MakeGifActivity editor = editor();
		// Turning off thumbnail 1, the green one, leaves red and blue, so blue becomes frame 1.
		mark(editor, 1).performClick();
		List<int[]> frames = save(editor);
		assertEquals(2, frames.size());
		assertEquals(BLUE, frames.get(1)[0]);

		// Reset so that the second save's wait needs a new toast.
		ShadowToast.reset();
		// The first save emptied pathArray, so the photos are chosen again; the files are
		// rewritten with the same content.
		threePhotos();
		editor = editor();
		mark(editor, 0).performClick();
		// Two taps turn frame 0 off and back on, so all three frames are saved.
		mark(editor, 0).performClick();
		assertEquals(3, save(editor).size());
	}

	@Test
	public void withEveryFrameOffNothingIsSaved() throws Exception {
		threePhotos();
		MakeGifActivity editor = editor();
		for (int i = 0; i < 3; i++) {
			mark(editor, i).performClick();
		}
		editor.findViewById(R.id.toolRightBtn).performClick();
		assertEquals("Select at least one image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		// With every frame off, not even the app folder is made.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "GIF Maker").exists());
	}
}
