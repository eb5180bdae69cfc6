/*
 * Drives the three camera screens under Robolectric, with ShadowLensCamera handed a 640x480 JPEG
 * that is red on the left and blue on the right. Cameras are declared per test through
 * ShadowCamera. Results are read from files on external storage and from
 * MyCollageActivity.pathArray, a static list the screens fill, which is cleared before each test.
 * The selfie screen writes numbered slots in a temp folder, and the burst screen takes five shots
 * 2000 ms apart and retakes a deleted one through CameraCapture. CameraCapture on its own saves
 * one photo scaled and turned a quarter.
 */
package com.velvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.landeza.maker.photo.video.Jobs;
import com.landeza.maker.photo.video.MakeGifActivity;
import com.landeza.maker.photo.video.MyCollageActivity;
import com.landeza.maker.photo.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ShadowLensCamera;

/** Selfie GIF, selfie burst and one photo, with the lens seeing a red left and a blue right half. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLensCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * Opaque ARGB colours, matched through nearest rather than exactly, since the picture passes
	 * through JPEG.
	 */
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	@Before
	public void lens() throws Exception {
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(BLUE);
		picture.eraseColor(RED);
		// Only the right half, x 320 to 640, is painted blue over the red fill.
		new Canvas(picture).drawRect(320, 0, 640, 480, paint);
		File file = new File(Environment.getExternalStorageDirectory(), "lens.jpg");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		ShadowLensCamera.picture = file;
		// pathArray is static and survives from test to test, so it is emptied here.
		MyCollageActivity.pathArray.clear();
		// Camera infos also persist in the shadow, so each test declares only the cameras it
		// needs.
		ShadowCamera.clearCameraInfo();
	}

	/**
	 * Registers a camera id with its facing; a test that registers none has no camera at all.
	 */
	private static void camera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static void delete(Button delete) {
		delete.performClick();
		answer(R.id.DbtnYes);
	}

	/** Deletes a shot, answering Yes, then Next opens the GIF editor. */
	private static void deleteThenNext(Activity activity, Button delete) {
		delete(delete);
		activity.findViewById(R.id.toolRightBtn).performClick();
		assertEquals(MakeGifActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static File selfieSlot(int n) {
		// Slots are numbered from 1, so the thumbnail at index i writes slot i + 1.
		return new File(Environment.getExternalStorageDirectory(), "GIF Maker/QWERTTEMP/" + n + ".jpg");
	}

	@Test
	public void selfieGifShootsFiveSquareShotsReviewsDeletesRetakesAndGoesOn() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		SelfieMakerActivity selfie = Robolectric.setupActivity(SelfieMakerActivity.class);
		idle(100);
		View shutter = selfie.findViewById(R.id.capture_image_button);
		// The shutter sits inside the flview frame.
		assertTrue(selfie.findViewById(R.id.flview).findViewById(R.id.capture_image_button) == shutter);
		assertEquals(View.GONE, selfie.vpager.getVisibility());

		for (int n = 1; n <= 5; n++) {
			shutter.performClick();
			// 600 ms of looper time is enough for a shot to be saved. Each saved shot is 480x480,
			// square at the picture's height.
			idle(600);
			Bitmap shot = BitmapFactory.decodeFile(selfieSlot(n).getPath());
			assertEquals(480, shot.getWidth());
			assertEquals(480, shot.getHeight());
			assertEquals(n, selfie.llHsList.getChildCount());
			// Tapping the first thumbnail before all five shots are taken leaves the review pager
			// hidden.
			if (n == 1) {
				selfie.newimg[0].performClick();
				assertEquals(View.GONE, selfie.vpager.getVisibility());
			}
		}
		// After the fifth shot the pager shows, with one page per shot.
		assertEquals(View.VISIBLE, selfie.vpager.getVisibility());
		assertEquals(5, selfie.vpager.getAdapter().getCount());
		selfie.newimg[3].performClick();
		assertEquals(3, selfie.vpager.getCurrentItem());

		// Deleting at index 2 removes slot 3: No keeps the file, while Yes deletes it, puts the
		// add image back in its thumbnail and drops a pager page.
		selfie.btnDelete[2].performClick();
		answer(R.id.DbtnNo);
		assertTrue(selfieSlot(3).exists());
		selfie.btnDelete[2].performClick();
		answer(R.id.DbtnYes);
		assertFalse(selfieSlot(3).exists());
		assertEquals(R.drawable.add, shadowOf(selfie.newimg[2].getDrawable()).getCreatedFromResId());
		assertEquals(4, selfie.vpager.getAdapter().getCount());

		// Tapping the emptied thumbnail hides the pager (INVISIBLE, not GONE) for a retake. The
		// next shot fills slot 3 again and reopens the pager at that page with its delete button
		// shown.
		selfie.newimg[2].performClick();
		idle(100);
		assertEquals(View.INVISIBLE, selfie.vpager.getVisibility());
		shutter.performClick();
		idle(100);
		assertTrue(selfieSlot(3).exists());
		assertEquals(5, selfie.vpager.getAdapter().getCount());
		assertEquals(View.VISIBLE, selfie.vpager.getVisibility());
		assertEquals(2, selfie.vpager.getCurrentItem());
		assertEquals(View.VISIBLE, selfie.btnDelete[2].getVisibility());

		// Deleting slot 1 and pressing Next hands slots 2 to 5, in order, to the GIF editor
		// through pathArray.
		deleteThenNext(selfie, selfie.btnDelete[0]);
		List<String> expected = new ArrayList<String>();
		for (int n = 2; n <= 5; n++) {
			expected.add(selfieSlot(n).getAbsolutePath());
		}
		assertEquals(expected, MyCollageActivity.pathArray);

		// Back removes the remaining temp slots and finishes.
		selfie.onBackPressed();
		assertFalse(selfieSlot(2).exists());
		assertTrue(selfie.isFinishing());
	}

	@Test
	public void selfieGifWithoutAShotStartsNothing() {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		SelfieMakerActivity selfie = Robolectric.setupActivity(SelfieMakerActivity.class);
		selfie.findViewById(R.id.toolRightBtn).performClick();
		assertEquals("Select at least one image.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(selfie).getNextStartedActivity());
	}

	private static String burst(String name) {
		// Burst shots and single photos are saved in the Selfie Movie Maker folder.
		return new File(Environment.getExternalStorageDirectory(), "Selfie Movie Maker/" + name).getAbsolutePath();
	}

	@Test
	public void selfieBurstTakesFiveTimedShotsAndRetakesADeletedOne() throws Exception {
		// A back camera and a front camera are both declared here.
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		final CamTestActivity burst = Robolectric.setupActivity(CamTestActivity.class);
		burst.findViewById(R.id.btnPlay).performClick();
		idle(100);
		// Play starts a countdown whose label reads 00:02 after 100 ms.
		assertEquals("00:02", ((Button) burst.findViewById(R.id.btnPlay)).getText().toString());
		List<String> five = shots(burst, 1);
		// An image_00.jpg is also written, while the five listed shots are image_01 to image_05.
		assertTrue(new File(burst("image_00.jpg")).exists());
		// turned a quarter with its shape kept, as one photo is
		Bitmap shot = BitmapFactory.decodeFile(five.get(0));
		int width = burst.getResources().getDisplayMetrics().widthPixels;
		// The picture is turned upright and scaled so its 640 px side matches the screen width: a
		// 320 px wide screen gives 240x320.
		assertEquals(width * 480 / 640, shot.getWidth());
		assertEquals(width, shot.getHeight());
		assertEquals(5, burst.vpager.getAdapter().getCount());

		// Deleting at index 1 leaves null in that place, so later shots keep their indexes.
		delete(burst.btnDelete[1]);
		assertNull(MyCollageActivity.pathArray.get(1));
		// Tapping the empty thumbnail asks CameraCapture for image_02.jpg. The PATH it returns
		// refills place 1, so the list again matches the five.
		burst.newimg[1].performClick();
		Intent retake = shadowOf(burst).getNextStartedActivity();
		assertEquals(CameraCapture.class.getName(), retake.getComponent().getClassName());
		assertEquals("image_02.jpg", retake.getStringExtra("filename"));
		shadowOf(burst).receiveResult(retake, Activity.RESULT_OK,
				new Intent().putExtra("PATH", burst("image_02.jpg")));
		assertEquals(five, MyCollageActivity.pathArray);
		assertEquals(1, burst.vpager.getCurrentItem());
		assertEquals(View.VISIBLE, burst.btnDelete[1].getVisibility());

		// Deleting at index 3 then pressing Next drops image_04 from pathArray outright, leaving
		// four paths.
		deleteThenNext(burst, burst.btnDelete[3]);
		assertEquals(Arrays.asList(five.get(0), five.get(1), five.get(2), five.get(4)), MyCollageActivity.pathArray);
	}

	/**
	 * Waits for the running burst's shots from the first given on, each tried to be deleted at
	 * once, which waits for the review; returns the five files.
	 */
	private static List<String> shots(CamTestActivity burst, int first) throws Exception {
		// Every 2000 ms the strip gains one thumbnail, and a delete pressed during the run opens
		// no dialog.
		for (int shot = first; shot <= 5; shot++) {
			idle(2000);
			assertEquals(shot, burst.thumbnailStrip.getChildCount());
			burst.btnDelete[shot - 1].performClick();
			assertNull(ShadowDialog.getLatestDialog());
		}
		idle(2000);
		// pathArray fills after the last shot, so it is polled until it holds five entries.
		Jobs.waitFor(() -> MyCollageActivity.pathArray.size() == 5);
		List<String> five = new ArrayList<String>();
		for (int n = 1; n <= 5; n++) {
			five.add(burst("image_0" + n + ".jpg"));
		}
		assertEquals(five, MyCollageActivity.pathArray);
		assertEquals(View.VISIBLE, burst.vpager.getVisibility());
		return five;
	}

	@Test
	public void selfieBurstLetsTheCameraGoWhilePausedAndGoesOnAfter() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		ActivityController<CamTestActivity> controller = Robolectric.buildActivity(CamTestActivity.class).setup();
		CamTestActivity burst = controller.get();
		burst.findViewById(R.id.btnPlay).performClick();
		// One shot is taken within the first 2000 ms.
		idle(2000);
		Camera camera = burst.camera;
		// Pausing releases the camera, and 4000 ms spent paused adds no shot. Resume opens a new
		// camera, shows the preview again, and the burst goes on from shot 2.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		idle(4000);
		assertEquals(1, burst.thumbnailStrip.getChildCount());
		controller.resume();
		assertFalse(shadowOf(burst.camera).isReleased());
		assertEquals(View.VISIBLE, burst.findViewById(R.id.surfaceView).getVisibility());
		shots(burst, 2);
	}

	@Test
	public void selfieBurstBackDuringTheCountdownReleasesTheCameraAndStopsIt() {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		CamTestActivity burst = Robolectric.setupActivity(CamTestActivity.class);
		Camera camera = burst.camera;
		// Back during the countdown releases the camera and finishes. 800 ms later the label still
		// reads 00:02, so the countdown has stopped.
		burst.findViewById(R.id.btnPlay).performClick();
		idle(100);
		burst.findViewById(R.id.toolLeftBtn).performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(burst.isFinishing());
		idle(800);
		assertEquals("00:02", ((Button) burst.findViewById(R.id.btnPlay)).getText().toString());
	}

	@Test
	public void theCameraScreensOpenTheOnlyCameraThoughItFacesFront() {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Robolectric.setupActivity(CamTestActivity.class);
		// With only a front camera at id 0, both screens open that camera.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		Robolectric.buildActivity(CameraCapture.class, new Intent().putExtra("filename", "image_01.jpg")).setup();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void withoutACameraTheShotAndFlashButtonsDoNothing() {
		// No camera is declared here, so Play, flash and capture run with no camera: no thumbnail
		// appears and CameraCapture does not finish.
		CamTestActivity burst = Robolectric.setupActivity(CamTestActivity.class);
		burst.findViewById(R.id.btnPlay).performClick();
		burst.findViewById(R.id.btnAutoFlash).performClick();
		idle(4000);
		assertEquals(0, burst.thumbnailStrip.getChildCount());
		CameraCapture capture = Robolectric.buildActivity(CameraCapture.class,
				new Intent().putExtra("filename", "image_01.jpg")).setup().get();
		capture.findViewById(R.id.btncaptured).performClick();
		capture.findViewById(R.id.btnAutoFlash).performClick();
		assertFalse(capture.isFinishing());
	}

	@Test
	public void onePhotoIsScaledToTheScreenWidthTurnedWithItsShapeKeptThenReturned() throws Exception {
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		CameraCapture capture = Robolectric.buildActivity(CameraCapture.class,
				new Intent().putExtra("filename", "image_02.jpg")).setup().get();
		// Capture finishes with RESULT_OK and puts the saved path, named from the filename extra,
		// in PATH.
		capture.findViewById(R.id.btncaptured).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		String path = shadowOf(capture).getResultIntent().getStringExtra("PATH");
		assertEquals(burst("image_02.jpg"), path);
		Bitmap photo = BitmapFactory.decodeFile(path);
		int width = capture.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width * 480 / 640, photo.getWidth());
		assertEquals(width, photo.getHeight());
		// turned a quarter: the lens's left half (red) is at the bottom, its right half at the top
		assertEquals(BLUE, nearest(photo.getPixel(photo.getWidth() / 2, 5)));
		assertEquals(RED, nearest(photo.getPixel(photo.getWidth() / 2, photo.getHeight() - 5)));
	}

	private static int nearest(int argb) {
		// Sorts a pixel by comparing its red and blue channels, since JPEG shifts exact colours.
		return ((argb >> 16) & 0xFF) > (argb & 0xFF) ? RED : BLUE;
	}

	@Test
	public void onePhotoBackCancels() {
		camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
		CameraCapture capture = Robolectric.buildActivity(CameraCapture.class,
				new Intent().putExtra("filename", "image_01.jpg")).setup().get();
		// Back returns RESULT_CANCELED and finishes.
		capture.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		assertTrue(capture.isFinishing());
	}

	@Test
	public void onePhotoTurnsAutoFlashOnAndOffOnABackCameraWithAFlash() {
		// The flash feature together with a back camera enables the flash button. The mode is set
		// to off first, so the first tap turns auto on.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		CameraCapture capture = Robolectric.buildActivity(CameraCapture.class,
				new Intent().putExtra("filename", "image_01.jpg")).setup().get();
		Camera.Parameters flash = capture.camera.getParameters();
		flash.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		capture.camera.setParameters(flash);
		Button button = (Button) capture.findViewById(R.id.btnAutoFlash);
		assertTrue(button.isEnabled());

		// Each tap toggles between auto and off, with a matching toast and button image.
		button.performClick();
		assertEquals("Auto Flash Mode On", ShadowToast.getTextOfLatestToast());
		assertEquals("auto", capture.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.btn_flashlight_on, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals("Auto Flash Mode OFF", ShadowToast.getTextOfLatestToast());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, capture.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.btn_flashlight_off, shadowOf(button.getBackground()).getCreatedFromResId());
	}
}
