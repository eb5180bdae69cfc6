/*
 * Runs a full-screen camera screen that takes one photo and hands the path of the saved file back
 * to the caller. onResume opens the camera at the highest index and attaches it to the Preview
 * view. The buttons switch between front and back cameras, toggle automatic flash, or take the
 * picture. jpegCallback scales the JPEG to the screen width and turns and mirrors it,
 * SaveCapturedImage writes it, and the path is returned as the PATH extra with RESULT_OK. All
 * these steps share the camera field, and stopCamera releases it; pausing or pressing back
 * finishes the screen with RESULT_CANCELED.
 */
package com.velvoro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landeza.maker.photo.video.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class CameraCapture extends Activity implements View.OnClickListener {
	/**
	 * camID starts as the front camera and is reset in onResume from the last camera reported by
	 * the device.
	 */
	int saveCounter = 0, camID = Camera.CameraInfo.CAMERA_FACING_FRONT, camFront = Camera.CameraInfo.CAMERA_FACING_FRONT, camBack = Camera.CameraInfo.CAMERA_FACING_BACK;
	Button btnCapture, btnRotate, btnAutoFlash, backBtn;
	boolean isCameraFlash;
	Camera camera;
	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	boolean autoFlashMode = false;
	Intent intent;
	Camera.Parameters params;
	DisplayMetrics displayMetrics;
	String filename,filePath;
	Bitmap resizedBitmap;
	SurfaceView surfaceView;
	Preview preview;
	int width, height;
	int id;
	/**
	 * Scales the shot so its width equals the screen width and keeps its proportions. For a 1920 x
	 * 1080 JPEG on a 1080 px screen, the ratio is 0.5625 and the height becomes 607, which gives
	 * 1080 x 607 before the turn.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			
			Bitmap bmp = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			width = displayMetrics.widthPixels;
			float bmpHeight=bmp.getHeight();
			float bmpWidth=bmp.getWidth();
			float aspectRatio=(float)width/bmpWidth;
			height = (int) (bmpHeight * aspectRatio);
			Matrix matrix = new Matrix();
			// Rotates by 270 degrees. The front camera then mirrors horizontally. The back
			// camera's (-1, -1) flip adds 180 degrees, for a net 90-degree turn without mirroring.
			matrix.postRotate(270);
			if(camID==Camera.CameraInfo.CAMERA_FACING_FRONT)
				matrix.postScale(-1, 1);
			else if(camID==Camera.CameraInfo.CAMERA_FACING_BACK)
				matrix.postScale(-1, -1);
			// Frees the bitmap from an earlier capture before the field is replaced.
			if (resizedBitmap != null) {
				resizedBitmap.recycle();
				resizedBitmap = null;
			}
			resizedBitmap = Bitmap.createScaledBitmap(bmp, width, height, true);		
			resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, false);
			// the turn swapped the sides, so the shot keeps its shape at height x width
			resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, height, width, true);
			try {
				
					// get() waits for the background save to finish. The path is null when writing
					// failed, and RESULT_OK is still returned with it.
					String path=new SaveCapturedImage().execute(resizedBitmap).get();
					
					intent = new Intent();
					intent.putExtra("PATH", path);
					setResult(RESULT_OK, intent);
					finish();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_capture);

		displayMetrics = getResources().getDisplayMetrics();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		preview = new Preview(this, findViewById(R.id.surfaceView));
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		((FrameLayout) findViewById(R.id.FrameLayout1)).addView(preview);
		btnCapture = findViewById(R.id.btncaptured);		
		btnCapture.setOnClickListener(this);
		filename = getIntent().getStringExtra("filename");
		btnRotate = findViewById(R.id.btnChangeCamera);
		btnAutoFlash = findViewById(R.id.btnAutoFlash);
		// jpegCallback overwrites these extras: it takes width from the display and derives height
		// from it.
		height = getIntent().getIntExtra("Height", 0);
		width = getIntent().getIntExtra("Width", 0);
		isCameraFlash = getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		// Without a flash, both buttons start disabled; onResume may enable one of them again,
		// depending on the camera it opens.
		if (!isCameraFlash) {
			btnAutoFlash.setEnabled(false);
			btnRotate.setEnabled(false);
		}
		TextView activityTitle = findViewById(R.id.toolTitle);
		activityTitle.setText("Take Photo");
		activityTitle.setTextSize(25);
		backBtn = findViewById(R.id.toolLeftBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.back_selector);
		btnCapture.setOnClickListener(this);
		btnAutoFlash.setOnClickListener(this);
		btnRotate.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		stopCamera();
		this.intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCamera();
		// Leaving the screen ends it with RESULT_CANCELED, so another capture needs a new launch.
		this.intent = new Intent();
		setResult(RESULT_CANCELED, this.intent);
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the camera at the highest index is examined and opened, and camID follows its
		// facing so the switch button starts from it. Any failure here only shows a toast.
		try {
			int numCams = Camera.getNumberOfCameras();
			if (numCams > 0) {
				Camera.getCameraInfo(numCams - 1, cameraInfo);
				// A front camera allows switching but not flash. A back camera allows flash only
				// if the device has one, and it allows no switching.
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					camID = camFront;
					btnRotate.setEnabled(true);
					btnAutoFlash.setEnabled(false);
				} else {
					camID = camBack;
					if (!isCameraFlash)
						btnAutoFlash.setEnabled(false);
					else
						btnAutoFlash.setEnabled(true);
					btnRotate.setEnabled(false);
				}
				preview.invalidate();
				// the camera whose facing was read, also where the only camera is a front one at 0
				camera = Camera.open(numCams - 1);
				camera.startPreview();
				preview.setCamera(camera);
			}
		} catch (Exception e) {
			Toast.makeText(this, "Open in Camera problem", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Stops the preview, clears the preview callback, detaches the Preview and then releases the
	 * device. onPause, onStop and onDestroy all call this, and the null check makes every call
	 * after the first do nothing.
	 */
	protected void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
		// with no open camera, capture and flash do nothing
		if (v == btnCapture && camera != null) {
			// All three buttons stay disabled, so no second shot or camera change can start before
			// jpegCallback finishes the activity.
			btnRotate.setEnabled(false);
			btnAutoFlash.setEnabled(false);
			btnCapture.setEnabled(false);
			camera.takePicture(null, null, jpegCallback);

		} else if (v == btnRotate) {
			// camID is passed to Camera.open as an index, so the facing constants (back 0, front
			// 1) also serve as camera indexes.
			if (camID == camFront) {
				camID = camBack;
				if (camera != null) {
					camera.release();
					camera = null;
					camera = Camera.open(camID);
					preview.refreshCamera(camera);
					btnAutoFlash.setEnabled(true);
				}
			} else if (camID == camBack) {
				camID = camFront;
				if (camera != null) {
					camera.release();
					camera = null;
					camera = Camera.open(camID);
					params = camera.getParameters();
					// Switching to the front camera clears automatic flash and disables the flash
					// button.
					if (autoFlashMode) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(params);
						Toast.makeText(getApplicationContext(),
								"Auto Flash Mode OFF", Toast.LENGTH_SHORT)
								.show();
						autoFlashMode = false;
					}
					btnAutoFlash.setEnabled(false);
					btnAutoFlash
							.setBackgroundResource(R.drawable.btn_flashlight_off);
					preview.refreshCamera(camera);
				}
			}
		} else if (v == btnAutoFlash && camera != null) {
			params = camera.getParameters();
			String mode = params.getFlashMode();
			// A null flash mode means the camera reports no flash support. If the mode is already
			// auto while the flag is off, nothing changes.
			if (!autoFlashMode) {
				if (mode != null) {
					if (!mode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						camera.setParameters(params);
						preview.refreshCamera(camera);
						Toast.makeText(getApplicationContext(),
								"Auto Flash Mode On", Toast.LENGTH_SHORT)
								.show();
						autoFlashMode = true;
						btnAutoFlash
								.setBackgroundResource(R.drawable.btn_flashlight_on);
					}
				} else {
					Toast.makeText(this, "Flash light not supported",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (autoFlashMode) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
					preview.refreshCamera(camera);
					Toast.makeText(getApplicationContext(),
							"Auto Flash Mode OFF", Toast.LENGTH_SHORT).show();
					btnAutoFlash
							.setBackgroundResource(R.drawable.btn_flashlight_off);
					autoFlashMode = false;
				}
			}

		}

	}
	
	private class SaveCapturedImage extends AsyncTask<Bitmap, Void, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			try {
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard.getAbsolutePath()
						+ "/Selfie Movie Maker");
				dir.mkdirs();
				File outFile = new File(dir, filename);
				if (outFile.exists()) {
					outFile.delete();
				}
				FileOutputStream outStream = new FileOutputStream(outFile);
				try {
					params[0].compress(Bitmap.CompressFormat.JPEG, 70, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				return outFile.getAbsolutePath();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}
			return null;

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Repeats the release already done in onPause; with camera already null, this does
		// nothing.
		stopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopCamera();
	}

}
