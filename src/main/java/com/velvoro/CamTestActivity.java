/*
 * Runs a timed five-shot selfie session, then a review screen for the shots. Tapping play starts
 * timerRunnable, which ticks a countdown on the button, and run, which calls cameraCaptured every
 * 2000 ms. Each JPEG reaches jpegCallback, which rotates and scales it and animates it into the
 * thumbnail strip through insertPhoto, and SaveImageTask writes the photo under the Selfie Movie
 * Maker folder and appends its path to the shared MyCollageActivity.pathArray. Once count reaches
 * 5 the camera is released and a ViewPager over the same resizedBitmap array shows the shots,
 * where a slot can be deleted and retaken through CameraCapture. The arrays resizedBitmap, newimg,
 * btnDelete and emptied are all indexed by the slot number that imageCounter hands out in capture
 * order, and Next passes the non-null paths on to MakeGifActivity.
 */
package com.velvoro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landeza.maker.photo.video.MakeGifActivity;
import com.landeza.maker.photo.video.MyCollageActivity;
import com.landeza.maker.photo.video.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CamTestActivity extends Activity implements OnClickListener
{

	private static final String TAG = "CamTestActivity";
	AlphaAnimation anim;
	LinearLayout thumbnailStrip;
	RelativeLayout bottom;
	Handler captureHandler = new Handler();
	String fileName_raw;
	CustomPageAdapter pagerAdapter;
	ViewPager vpager;

	/**
	 * Cell size derived in jpegCallback from the latest photo: width is the screen width in pixels
	 * and height is the photo height scaled by the same factor.
	 */
	int height;
	/**
	 * Number of shots currently held: raised per capture, lowered by a delete and raised again by
	 * a retake. The value 5 ends the capture run in cameraCaptured and stops timerRunnable from
	 * reposting.
	 */
	int count = 0;
	/**
	 * Next free slot index; insertPhoto uses it for the arrays and view ids and then increments
	 * it, so the first shot lands in slot 0.
	 */
	int imageCounter = 0;
	/**
	 * File number for SaveImageTask, incremented on the background thread before naming, so the
	 * first saved shot is image_01.jpg.
	 */
	int saveCounter = 0;
	Camera.Parameters params;
	Camera camera;
	/**
	 * Facing constant of the camera in use; onResume sets it from the last camera's facing and the
	 * rotate button toggles it.
	 */
	int camID = Camera.CameraInfo.CAMERA_FACING_FRONT;
	int camFront = Camera.CameraInfo.CAMERA_FACING_FRONT;
	int camBack = Camera.CameraInfo.CAMERA_FACING_BACK;
	float width;
	DisplayMetrics displayMetrics;
	Preview preview;
	SurfaceView surfaceView;
	Button btnPlay, btnNext, btnPrev, btnAutoFlash;
	Button btnRotate;
	/**
	 * One entry per slot of a five-shot run, indexed by the slot number that is also the view id.
	 */
	Button[] btnDelete = new Button[5];
	boolean running = false;
	boolean autoFlashMode = false;
	boolean isCameraFlash;
	FrameLayout previewContainer;
	ImageView img, recImage;
	HorizontalScrollView scrollView;
	boolean set = false;
	/**
	 * True for a slot whose photo was deleted in review; a retake result sets it back to false.
	 */
	boolean[] emptied = new boolean[5];
	/**
	 * Final rotated bitmaps per slot. The pager adapter keeps this same array reference, so writes
	 * here show after notifyDataSetChanged.
	 */
	Bitmap[] resizedBitmap = new Bitmap[5];
	MediaRecorder myAudioRecorder;
	ImageView[] newimg = new ImageView[5];
	/**
	 * Path of recording.wav in the app folder; stopCamera asks the media scanner to index it.
	 */
	String outputFile;
	/**
	 * Slot waiting for a CameraCapture result, set by setBitmap when a retake starts and read in
	 * onActivityResult.
	 */
	int id;
	ArrayList<String> imageNames = new ArrayList<String>();
	Dialog dialog;
	String videofileName = "MySelfie";
	File dir;
	File sdCard;
	Handler countdown;
	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	View lastPhotoView;

	/**
	 * Digit shown by timerRunnable; it counts 2, 1, 0 and wraps, and each capture resets it to 2.
	 */
	int time = 2;

	/**
	 * Writes one bitmap as a JPEG at quality 70 into dir, numbered by saveCounter, then records
	 * the name and absolute path and asks the media scanner to index the file. A failed open or
	 * write is only printed; by then imageNames already holds the name, but pathArray gets no
	 * entry.
	 */
	private class SaveImageTask extends AsyncTask<Bitmap, Void, Void>
	{
		@Override
		protected Void doInBackground(Bitmap... data)
		{
			FileOutputStream outStream = null;
			try
			{
				saveCounter++;
				// Example: the third save sets saveCounter to 3 and gives image_03.jpg.
				String fileName = "image_0" + saveCounter + ".jpg";
				// the first photo is also saved as image_00.jpg
				if (fileName.equals("image_01.jpg"))
				{
					File outFile = new File(dir, "image_00.jpg");
					outStream = new FileOutputStream(outFile);
					data[0].compress(Bitmap.CompressFormat.JPEG, 70, outStream);
					outStream.flush();
					outStream.close();
				}

				// imageNames is filled in save order. Its index must match the thumbnail id,
				// because the retake flow looks the name up by that id.
				imageNames.add(fileName);

				File outFile = new File(dir, fileName);
				outStream = new FileOutputStream(outFile);
				data[0].compress(Bitmap.CompressFormat.JPEG, 70, outStream);
				outStream.flush();
				outStream.close();
				// The path is added only after the write returns; this list is what the Next
				// button passes on.
				MyCollageActivity.pathArray.add(outFile.getAbsolutePath());
				refreshGallery(outFile);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// closes the stream that a failed compress or write left open
				try
				{
					if (outStream != null)
						outStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Builds a collage and a set of copies in the temp subfolder. A canvas two cells wide and
	 * three tall holds slots 0 to 3 as a 2x2 grid and slot 4 stretched across the bottom row, and
	 * the whole canvas is then shrunk to one cell and saved as im1.jpg. The saved image_01 to
	 * image_05 files are then copied to im2 to im6, with extra im2e to im5e copies.
	 */
	private class CopyImages extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{

			int comboBitmap_originWidth = 0;
			int comboBitmap_originHeight = 0;
			// Example: width 1080 and height 607 give a 2160 x 1821 canvas, with the bottom row
			// starting at y 1214.
			comboBitmap_originWidth = (int) ((width) * 2);
			comboBitmap_originHeight = (int) (height * 3);

			// Create bitmap with width (*2) and height of combo bitmap image
			Bitmap overlay = Bitmap.createBitmap(comboBitmap_originWidth, comboBitmap_originHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.drawBitmap(resizedBitmap[0], 0f, 0f, null);

			canvas.drawBitmap(resizedBitmap[1], width, 0f, null);

			canvas.drawBitmap(resizedBitmap[2], 0f, height, null);

			canvas.drawBitmap(resizedBitmap[3], width, height, null);
			Bitmap bmp = Bitmap.createScaledBitmap(resizedBitmap[4], (int) width * 2, height, true);
			canvas.drawBitmap(bmp, 0f, height * 2, null);
			// The two-by-three canvas is scaled to a single cell, so its proportions change: 2160
			// x 1821 becomes 1080 x 607 in the example.
			overlay = Bitmap.createScaledBitmap(overlay, (int) width, height, true);
			FileOutputStream outStream;
			File temp = new File(dir.getAbsolutePath(), "temp");
			if (!temp.exists())
				temp.mkdir();
			// temp was just created under dir, which is the same Selfie Movie Maker folder this
			// absolute path names.
			File f = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im1.jpg");
			try
			{
				outStream = new FileOutputStream(f);
				overlay.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
				outStream.flush();
				outStream.close();

				File sf2 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_01.jpg");
				File f2 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im2.jpg");
				// copyFile throws FileNotFoundException when a source is missing, which skips all
				// later copies through the catch below.
				copyFile(sf2, f2);
				File sf2e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_01.jpg");
				File f2e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im2e.jpg");
				copyFile(sf2e, f2e);

				File sf3 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_02.jpg");
				File f3 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im3.jpg");
				copyFile(sf3, f3);
				File sf3e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_02.jpg");
				File f3e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im3e.jpg");
				copyFile(sf3e, f3e);

				File sf4 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_03.jpg");
				File f4 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im4.jpg");
				copyFile(sf4, f4);
				File sf4e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_03.jpg");
				File f4e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im4e.jpg");
				copyFile(sf4e, f4e);

				File sf5 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_04.jpg");
				File f5 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im5.jpg");
				copyFile(sf5, f5);
				File sf5e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_04.jpg");
				File f5e = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im5e.jpg");
				copyFile(sf5e, f5e);

				File sf6 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/image_05.jpg");
				File f6 = new File(Environment.getExternalStorageDirectory() + "/Selfie Movie Maker/temp/im6.jpg");
				copyFile(sf6, f6);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(Void result)
		{
		}
	}

	/**
	 * Repaints the countdown every 800 ms. Trace from a fresh start: 00:02, 00:01, 00:00, then
	 * time wraps to 2, and the capture at 2000 ms also resets it. It stops reposting once it finds
	 * count at 5, and stopCamera removes it.
	 */
	Runnable timerRunnable = new Runnable()
	{

		@SuppressWarnings("deprecation")
		@Override
		public void run()
		{
			btnPlay.setText("00:0" + time);
			btnPlay.setTextColor(Color.BLACK);
			time--;
			if (time < 0)
			{
				time = 2;
			}
			if (count == 5)
			{

			}
			else
			{
				countdown.postDelayed(timerRunnable, 800);
			}
		}
	};
	/**
	 * cameraCaptured reposts this every 2000 ms, so the chain goes on until stopCamera removes it
	 * or the count-of-5 branch runs, which does not repost.
	 */
	Runnable run = new Runnable()
	{
		@Override
		public void run()
		{
			cameraCaptured();
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is shown, so it does not dim between the timed
		// shots.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		displayMetrics = this.getResources().getDisplayMetrics();
		setContentView(R.layout.camerapriview);
		findViewById();

		sdCard = Environment.getExternalStorageDirectory();
		// SaveImageTask writes into dir; mkdir returns false, which is ignored, when the folder
		// already exists.
		dir = new File(sdCard.getAbsolutePath() + "/Selfie Movie Maker");
		outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Selfie Movie Maker" + "/recording.wav";
		dir.mkdir();

		// Flash support is read once here; onResume and onClick use it to enable or disable the
		// flash button.
		isCameraFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (!isCameraFlash)
		{
			btnAutoFlash.setEnabled(false);
		}

		btnPlay.setOnClickListener(this);
		btnPlay.setTextColor(Color.WHITE);
		btnPlay.setTextSize(15f);

		btnRotate.setOnClickListener(this);

		btnAutoFlash.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		btnPrev.setOnClickListener(this);

		// Fade from opaque to invisible, repeated without end, each pass lasting 700 ms.
		anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);

		// The shared path list is emptied so a new session starts with no paths, or it is created
		// if it is still null.
		if (MyCollageActivity.pathArray != null)
		{
			MyCollageActivity.pathArray.clear();
		}
		else
		{
			MyCollageActivity.pathArray = new ArrayList<String>();
		}
		countdown = new Handler();
	}

	/**
	 * Binds the layout views and puts a new Preview, wrapping the layout's SurfaceView, inside
	 * previewContainer. The pager starts hidden; onResume and the delete button treat a hidden
	 * pager as the capture phase.
	 */
	private void findViewById()
	{
		btnNext = findViewById(R.id.toolRightBtn);
		btnPrev = findViewById(R.id.toolLeftBtn);
		btnNext.setVisibility(View.VISIBLE);
		btnPrev.setVisibility(View.VISIBLE);
		btnPrev.setBackgroundResource(R.drawable.back_selector);
		btnNext.setBackgroundResource(R.drawable.next_selector);

		btnPlay = findViewById(R.id.btnPlay);
		btnRotate = findViewById(R.id.btnChangeCamera);
		btnAutoFlash = findViewById(R.id.btnAutoFlash);
		TextView toolTitle = findViewById(R.id.toolTitle);
		toolTitle.setText("Selfie Gif");
		toolTitle.setTextColor(Color.WHITE);

		scrollView = findViewById(R.id.horizontalScrollView1);
		preview = new Preview(this, findViewById(R.id.surfaceView));
		vpager = findViewById(R.id.view_pager);
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		img = findViewById(R.id.imageView1);
		recImage = findViewById(R.id.imgRecoed);
		thumbnailStrip = findViewById(R.id.layout2);
		bottom = findViewById(R.id.layout3);
		previewContainer = findViewById(R.id.layout);
		surfaceView = findViewById(R.id.surfaceView);
		vpager.setVisibility(View.GONE);
		previewContainer.addView(preview);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		super.onResume();

		// A visible pager means review mode, so returning to the review after a retake leaves the
		// camera closed.
		if (vpager.getVisibility() == View.GONE)
		{
			int numCams = Camera.getNumberOfCameras();
			try
			{
				if (numCams > 0)
				{

					// Only the highest-indexed camera is probed: its facing decides camID and
					// which buttons are enabled.
					Camera.getCameraInfo(numCams - 1, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					{
						camID = camFront;
						btnAutoFlash.setEnabled(false);
					}
					else
					{
						camID = camBack;
						if (!isCameraFlash)
						{
							btnAutoFlash.setEnabled(false);
						}
						else
						{
							btnAutoFlash.setEnabled(true);
						}
						// With a back-facing camera at the last index, switching cameras is turned
						// off.
						btnRotate.setEnabled(false);
					}
					preview.invalidate();
					// Camera.open throws when the camera is missing or busy. The catch below turns
					// that into a toast instead of a crash.
					// The camera whose facing was read is opened, also where the only camera is a
					// front one at index 0.
					camera = Camera.open(numCams - 1);
					camera.startPreview();

					preview.setCamera(camera);
					surfaceView.setVisibility(View.VISIBLE);
					// A run that a pause stopped goes on.
					if (!btnPlay.isEnabled())
					{
						countdown.post(timerRunnable);
						captureHandler.postDelayed(run, 2000);
					}

				}
			}
			catch (Exception e)
			{
				Toast.makeText(this, "Camera not Found", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Each call either takes one shot and schedules the next or, when five shots are held, ends
	 * the run and opens the review pager. Trace: calls with count 0 to 4 each take a shot and
	 * raise count to 5; the sixth call, 2000 ms after the fifth shot, takes the review branch.
	 */
	@SuppressWarnings("unused")
	private void cameraCaptured()
	{
		if (count == 5)
		{
			stopCamera();
			btnPlay.setBackgroundResource(R.drawable.camera_selector);
			btnPlay.setText("");
			surfaceView.setVisibility(View.GONE);
			// The pager is given the preview container's size and position so it takes the
			// preview's place.
			ViewGroup.LayoutParams par = vpager.getLayoutParams();
			vpager.setVisibility(View.VISIBLE);
			par.height = previewContainer.getHeight();
			par.width = previewContainer.getWidth();
			vpager.setLayoutParams(par);
			vpager.setX(previewContainer.getX());
			vpager.setY(previewContainer.getY());
			pagerAdapter = new CustomPageAdapter(resizedBitmap, this, imageNames);
			vpager.setAdapter(pagerAdapter);
			// Page 4 and its thumbnail, newimg[4], start selected, showing the last shot.
			vpager.setCurrentItem(4);
			newimg[newimg.length - 1].setBackgroundResource(R.drawable.filter_frame_border_selected);
			// highlight the thumbnail of the selected page
			vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{
				}

				@Override
				public void onPageScrollStateChanged(int state)
				{
				}

				@Override
				public void onPageSelected(int position)
				{
					for (int i = 0; i < newimg.length; i++)
					{
						if (i == position)
						{
							newimg[i].setBackgroundResource(R.drawable.filter_frame_border_selected);
						}
						else
						{
							newimg[i].setBackgroundResource(R.drawable.frame_border);
						}
					}
				}
			});
		}
		else
		{
			time = 2;
			// takePicture returns at once and the JPEG arrives later in jpegCallback, so count is
			// raised before that photo is placed.
			camera.takePicture(null, null, jpegCallback);

			count = count + 1;
			if (count == 5)
			{
				running = false;
			}
			captureHandler.postDelayed(run, 2000);
		}

	}

	/**
	 * Does nothing if the camera is already released, so calling it twice is harmless. It also
	 * cancels any pending capture so run cannot touch a released camera, and the countdown.
	 */
	protected void stopCamera()
	{
		if (camera != null)
		{
			recImage.clearAnimation();
			recImage.setVisibility(View.INVISIBLE);
			surfaceView.setVisibility(View.INVISIBLE);
			camera.stopPreview();
			preview.setCamera(null);
			camera.release();
			camera = null;
			captureHandler.removeCallbacks(run);
			countdown.removeCallbacks(timerRunnable);

			File f = new File(outputFile);
			// Asks the media scanner to index recording.wav.
			refreshGallery(f);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// the camera is free for other apps until onResume opens it again
		stopCamera();
	}

	/**
	 * Restarts the preview after a shot, because the Camera API stops the preview when it takes a
	 * picture. Errors, such as a null camera after a pause, are only printed.
	 */
	private void resetCam()
	{
		try
		{
			camera.startPreview();
			preview.setCamera(camera);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Turns each JPEG into the slot bitmap, shows it full size over the preview and animates it
	 * toward the thumbnail strip, where insertPhoto has added its cell.
	 */
	PictureCallback jpegCallback = new PictureCallback()
	{

		@SuppressWarnings("deprecation")
		public void onPictureTaken(byte[] data, Camera pictureCamera)
		{

			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			ViewGroup.LayoutParams par = img.getLayoutParams();
			par.height = previewContainer.getHeight();
			par.width = previewContainer.getWidth();
			img.setLayoutParams(par);
			img.setX(previewContainer.getX());
			img.setY(previewContainer.getY());

			// Example: a screen width of 1080 and a 1920 x 1080 JPEG give w1 = 0.5625 and height =
			// 607, the photo height at screen-width scale.
			width = displayMetrics.widthPixels;
			float w = bmp.getHeight();
			float w2 = bmp.getWidth();
			float w1 = width / w2;
			height = (int) (w * w1);

			Matrix matrix = new Matrix();
			// A 270 degree turn is followed, for the front camera, by a horizontal mirror; for the
			// back camera a -1,-1 scale adds a half turn, so the net turn is 90 degrees.
			matrix.postRotate(270);
			if (camID == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				matrix.postScale(-1, 1);
			}
			else if (camID == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				matrix.postScale(-1, -1);
			}

			Bitmap scaleBitmap = Bitmap.createScaledBitmap(bmp, (int) width, height, true);
			// After the rotation the bitmap is height x width, and the next line keeps that shape.
			scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, false);

			// imageCounter still names the current slot here; insertPhoto advances it only at its
			// end, so the bitmap is stored and read before that call.
			resizedBitmap[imageCounter] = Bitmap.createScaledBitmap(scaleBitmap, height, (int) width, true);

			img.setScaleType(ScaleType.FIT_XY);
			img.setImageBitmap(resizedBitmap[imageCounter]);

			lastPhotoView = insertPhoto(resizedBitmap[imageCounter]);

			// The target x is the strip's right end, where the new cell goes, capped so a
			// cell-sized space stays inside the container. Example: a container 1080 wide and a
			// strip 1100 wide and 270 high: 1080 < 1375, so xValue = 805.
			float xValue = thumbnailStrip.getWidth();
			if (previewContainer.getWidth() < (thumbnailStrip.getWidth() + 5 + thumbnailStrip.getHeight()))
				xValue = previewContainer.getWidth() - thumbnailStrip.getHeight() - 5;

			final float yValue = previewContainer.getHeight() - thumbnailStrip.getHeight() - 5;

			// The scale factors are just under 1: with an image 1000 high, scaleY = 1000/1060,
			// about 0.94.
			float hh = img.getHeight();
			float yByValue = hh / (hh + 60);
			float ww = img.getWidth();
			float xByValue = ww / (ww + 30);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(img, "translationX", img.getX(), xValue), ObjectAnimator.ofFloat(img, "scaleX", xByValue), ObjectAnimator.ofFloat(img, "translationY", img.getY(),
					yValue), ObjectAnimator.ofFloat(img, "scaleY", yByValue));

			set.addListener(new AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					img.setVisibility(View.GONE);
					lastPhotoView.setAlpha(1);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
			set.setDuration(500).start();

			// The new cell stays invisible until the flying image lands on it in onAnimationEnd.
			lastPhotoView.setAlpha(0);
			img.setVisibility(View.VISIBLE);
			thumbnailStrip.addView(lastPhotoView);
			// Scrolls the strip to its right end 300 ms later, bringing the newest cell into view.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					scrollView.fullScroll(View.FOCUS_RIGHT);
				}
			}, 300);

			resetCam();
			Log.d(TAG, "onPictureTaken - jpeg");
		}
	};

	/**
	 * Broadcasts a media scan request for one file so that gallery apps can list it.
	 */
	private void refreshGallery(File file)
	{
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Builds the thumbnail cell for slot imageCounter: the image plus a small delete button in its
	 * top-right corner, both given the slot number as view id so their listeners can find the
	 * slot. It also starts SaveImageTask for the bitmap and advances imageCounter; the caller adds
	 * the returned cell to the strip. Example: displayWidth 1080 gives a 269 x 270 cell and a 67 x
	 * 67 delete button.
	 */
	View insertPhoto(Bitmap bmp1)
	{
		newimg[imageCounter] = new ImageView(this);
		newimg[imageCounter].setId(imageCounter);
		final Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		@SuppressWarnings("deprecation")
		final int displayWidth = display.getWidth();
		FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(thumbnailStrip.getLayoutParams());
		Params.height = (displayWidth / 4);

		RelativeLayout layout = new RelativeLayout(getApplicationContext());
		layout.setLayoutParams(new LayoutParams((displayMetrics.widthPixels / 4) - 1, displayWidth / 4));
		layout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 4, thumbnailStrip.getHeight());
		layoutParams1.rightMargin = 12;
		layoutParams1.topMargin = 12;
		newimg[imageCounter].setLayoutParams(layoutParams1);
		newimg[imageCounter].setScaleType(ScaleType.FIT_XY);
		newimg[imageCounter].setBackgroundResource(R.drawable.iv_border_black);
		newimg[imageCounter].setImageBitmap(bmp1);
		newimg[imageCounter].setMinimumHeight(5);		
		newimg[imageCounter].setMinimumWidth(5);

		int barHeight = displayWidth / 4;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(barHeight / 4, barHeight / 4);
		btnDelete[imageCounter] = new Button(this);
		btnDelete[imageCounter].setId(imageCounter);
		btnDelete[imageCounter].setBackgroundResource(R.drawable.pic_select_02);
		btnDelete[imageCounter].setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View deleteView)
			{
				// Photos are deleted in the review only: a delete during the five-shot run would
				// lower count, and the run would take a sixth shot.
				if (vpager.getVisibility() != View.VISIBLE)
					return;
				dialog = new Dialog(CamTestActivity.this);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.deletconfirmdialog); // dialog XML file

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;

				width = width - 50;

				dialog.getWindow().setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView dialogYes = dialog.findViewById(R.id.DbtnYes);
				TextView dialogNo = dialog.findViewById(R.id.DbtnNo);

				dialogYes.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Lowering count lets onActivityResult raise it again when the slot is
						// refilled; Next requires count above zero.
						count--;
						setFlag(deleteView.getId());

						dialog.dismiss();
					}

					private void setFlag(int i)
					{
						newimg[i].setImageResource(R.drawable.add);
						newimg[i].setBackgroundResource(0);
						try
						{
							// The path is set to null rather than removed so later indices still
							// match slots, and Next drops the nulls. When the list has no entry at
							// this slot yet, the set throws and is ignored.
							MyCollageActivity.pathArray.set(i, null);
						}
						catch (IndexOutOfBoundsException e)
						{
						}

						// An emptied slot is marked here. Tapping it opens CameraCapture for a retake
						// instead of paging to it.
						emptied[i] = true;
						btnDelete[i].setVisibility(View.INVISIBLE);
					}
				});

				dialogNo.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		btnDelete[imageCounter].setLayoutParams(layoutParams);

		layout.addView(newimg[imageCounter]);
		layout.addView(btnDelete[imageCounter]);

		newimg[imageCounter].setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The view id is the slot number, so emptied, imageNames and the pager pages are
				// all looked up by it.
				if (emptied[v.getId()])
				{
					capturedImage(v.getId());

				}
				else
				{
					vpager.setCurrentItem(v.getId());
				}
			}

			private void capturedImage(int id)
			{
				// CameraCapture gets the cell size and the slot's file name; its result comes back
				// through onActivityResult with request code 1.
				Intent i = new Intent(CamTestActivity.this, CameraCapture.class);
				i.putExtra("Width", (int) width);
				i.putExtra("Height", height);
				i.putExtra("filename", imageNames.get(id));
				startActivityForResult(i, 1);
				// The slot is recorded for onActivityResult; the result is delivered later on this
				// thread, so setting it after the start still happens first.
				setBitmap(id);
			}
		});
		new SaveImageTask().execute(bmp1);
		imageCounter++;
		return layout;
	}

	protected void setBitmap(int intValue)
	{
		id = intValue;
	}

	/**
	 * Converts dp to pixels using the horizontal physical dpi rather than the density bucket.
	 * Example: an xdpi of 320 turns 10 dp into 20 px.
	 */
	public int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Request 1 fills a deleted slot from a retake and counts its photo again. Request 2 replaces
	 * an existing slot, recycles the old bitmap first and sets count to 5. Both read the new file
	 * path from the "PATH" extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// Restores the count that the delete lowered; id names the slot that was set when
				// the retake started.
				count++;
				String selectedImageId = data.getStringExtra("PATH");
				MyCollageActivity.pathArray.set(id, selectedImageId);
				resizedBitmap[id] = BitmapFactory.decodeFile(selectedImageId);
				newimg[id].setImageBitmap(resizedBitmap[id]);
				newimg[id].setBackgroundResource(R.drawable.filter_frame_border_selected);
				// getItemPosition returns POSITION_NONE, so this rebuilds every page from the
				// shared array.
				pagerAdapter.notifyDataSetChanged();
				vpager.invalidate();
				vpager.setCurrentItem(id);
				btnDelete[id].setVisibility(View.VISIBLE);
				emptied[id] = false;
			}
		}
		else if (requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				count = 5;
				String selectedImageId = data.getStringExtra("PATH");
				if (resizedBitmap[id] != null)
				{
					resizedBitmap[id].recycle();
					resizedBitmap[id] = null;
				}

				resizedBitmap[id] = BitmapFactory.decodeFile(selectedImageId);
				newimg[id].setImageBitmap(resizedBitmap[id]);
				newimg[id].setBackgroundResource(R.drawable.filter_frame_border_selected);
				pagerAdapter.notifyDataSetChanged();
				vpager.invalidate();
				vpager.setCurrentItem(id);

			}
		}

	}

	/**
	 * Copies src to dest in 1024-byte chunks, creating or overwriting dest. read returns -1 at end
	 * of file, which ends the loop; an exception while opening or copying goes to the caller.
	 */
	public static void copyFile(File src, File dest) throws IOException
	{
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		System.out.println("File copied from " + src + " to " + dest);
	}

	@Override
	public void onBackPressed()
	{
		// Every file in the camtest folder is deleted whatever its extension, because the branches
		// below are empty.
		File dir = new File(Environment.getExternalStorageDirectory(), "camtest");
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				String filename = children[i];
				if (filename.endsWith(".jpeg") || filename.endsWith(".jpg"))
				{

				}
				else if (filename.endsWith(".wav"))
				{

				}
				else if (filename.endsWith(".raw"))
				{

				}

				new File(dir, filename).delete();
			}
		}
		// With count at 5, timerRunnable no longer reposts and cameraCaptured takes no further
		// shot.
		count = 5;
		stopCamera();
		finish();
	}

	/**
	 * Pages over the activity's bitmap array, one page per slot, so getCount is 5 whatever count
	 * says. It keeps the array itself, so replaced bitmaps show after notifyDataSetChanged.
	 */
	public class CustomPageAdapter extends PagerAdapter
	{
		Bitmap resizebmp[];
		Context ctx;
		Activity act;
		ArrayList<String> img;

		public CustomPageAdapter(Bitmap[] imgArray, Context context, ArrayList<String> img2)
		{
			this.resizebmp = imgArray;
			this.ctx = context;
			this.img = img2;
		}

		@Override
		public int getCount()
		{
			return resizebmp.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.customimageview, container, false);
			ImageView imageview = itemView.findViewById(R.id.imgSwitch);
			imageview.setImageBitmap(resizebmp[position]);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
			// pages, so a replaced bitmap is shown.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View view, int position, Object object)
		{
			((ViewPager) view).removeView((View) object);
		}

	}

	@Override
	public void onClick(View v)
	{
		// with no open camera, play and flash do nothing
		if (v == btnPlay && camera != null)
		{
			// The buttons stay disabled through the run; onResume checks for a disabled btnPlay to
			// resume an interrupted run.
			btnRotate.setEnabled(false);
			btnAutoFlash.setEnabled(false);
			btnPlay.setEnabled(false);
			btnPlay.setBackgroundResource(R.drawable.circl_image_pink);
			countdown.post(timerRunnable);

			// The first shot comes 2000 ms after the tap, while the countdown runs.
			captureHandler.postDelayed(run, 2000);
		}
		else if (v == btnRotate)
		{
			// Releases the open camera and opens the one for the new camID; with no camera open,
			// only camID flips.
			if (camID == camFront)
			{
				camID = camBack;
				if (camera != null)
				{
					camera.release();
					camera = null;
					camera = Camera.open(camID);
					preview.refreshCamera(camera);
					btnAutoFlash.setEnabled(true);
				}
			}
			else if (camID == camBack)
			{
				camID = camFront;
				if (camera != null)
				{
					camera.release();
					camera = null;
					camera = Camera.open(camID);

					params = camera.getParameters();
					// Switching to the front camera turns auto flash off and disables the flash
					// button.
					if (autoFlashMode)
					{
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(params);
						Toast.makeText(this, "Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
						autoFlashMode = false;

					}
					btnAutoFlash.setEnabled(false);
					btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_off);
					preview.refreshCamera(camera);
				}
			}

		}
		else if (v == btnAutoFlash && camera != null)
		{
			params = camera.getParameters();
			String mode = params.getFlashMode();
			// Toggles between auto and off. A null flash mode means the camera reports no flash,
			// and when the mode is already auto while autoFlashMode is false, nothing changes.
			if (!autoFlashMode)
			{
				if (mode != null)
				{
					if (!mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO))
					{
						params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						camera.setParameters(params);
						preview.refreshCamera(camera);
						Toast.makeText(this, "Auto Flash Mode On", Toast.LENGTH_SHORT).show();
						autoFlashMode = true;
						btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_on);
					}
				}
				else
				{
					Toast.makeText(this, "Flash light not supported", Toast.LENGTH_SHORT).show();
				}
			}
			else if (autoFlashMode)
			{
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				preview.refreshCamera(camera);
				Toast.makeText(this, "Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
				btnAutoFlash.setBackgroundResource(R.drawable.btn_flashlight_off);
				autoFlashMode = false;
			}
		}
		else if (v == btnNext)
		{
			// Deleted slots hold null paths; only the real paths are kept, in slot order.
			ArrayList<String> newStringList = new ArrayList<String>();
			for (String ss : MyCollageActivity.pathArray)
			{
				if (ss != null)
				{
					newStringList.add(ss);
				}
			}

			MyCollageActivity.pathArray.clear();
			// With no shots held, the shared list stays empty and no GIF screen opens.
			if (count > 0)
			{
				MyCollageActivity.pathArray.addAll(newStringList);
				Intent intent = new Intent(this, MakeGifActivity.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, "Select at least one image.", Toast.LENGTH_SHORT).show();
			}

		}
		else if (v == btnPrev)
		{
			count = 0;
			stopCamera();
			finish();
		}
	}
}
