/*
 * Takes up to five square photos for the selfie screen, preferring the front camera, and saves
 * each as a numbered JPEG. The camera is held only between onResume and onPause, so a shot can be
 * taken only while the fragment is resumed. Each picture goes through jpegCallback, which crops it
 * to its centre square, picks the file number from the pending reset slot or the shot counter,
 * saves it and then tells the activity. resetSlot is shared by three parts: the receiver sets it,
 * the callback consumes it, and the capture button reads it. The receiver stays registered from
 * onCreate to onDestroy.
 */
package com.desmond.squarecamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landeza.maker.photo.video.R;
import com.velvoro.Preview;
import com.velvoro.SelfieMakerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The square camera of SelfieMakerActivity: shots 1 to 5 are saved square as
 * QWERTTEMP/n.jpg in the app folder. The local broadcast "resetcamera" with a slot 0 to 4 makes
 * the next shot replace that slot; -1 restarts the preview.
 */
public class CameraFragment extends Fragment {

	public static final String TAG = "CameraFragment";
	/**
	 * Cap on ordered shots: once shot reaches it, the button takes pictures only into a pending
	 * reset slot.
	 */
	private static final int SHOTS = 5;

	private Camera camera;
	private Preview preview;
	/**
	 * Count of shots saved in order, which is also the zero-based slot of the next one, so the
	 * file number is shot + 1.
	 */
	private int shot = 0;
	/**
	 * Zero-based slot the next shot overwrites, or -1 when none is pending; it is cleared only
	 * after that shot saves.
	 */
	private int resetSlot = -1;

	private final BroadcastReceiver resetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -1, which keeps any pending slot and only restarts the
			// preview.
			int slot = intent.getIntExtra("message", -1);
			if (slot >= 0) {
				resetSlot = slot;
			}
			// The camera is null while paused, so a broadcast then only records the slot.
			if (camera != null) {
				camera.startPreview();
			}
		}
	};

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Example: a 640x480 picture gives side 480 and offsets 80 and 0, keeping the middle
			// 480x480.
			int side = Math.min(bmp.getWidth(), bmp.getHeight());
			Bitmap square = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2,
					(bmp.getHeight() - side) / 2, side, side);
			SelfieMakerActivity activity = (SelfieMakerActivity) getActivity();
			// A pending slot wins, so a retake does not move the counter; slot 2 writes 3.jpg.
			int slot = resetSlot >= 0 ? resetSlot : shot;
			// On a failed save nothing changes, so the next shot writes the same file again.
			if (save(square, slot + 1)) {
				if (resetSlot >= 0) {
					resetSlot = -1;
					activity.addResultCapture(slot);
				} else {
					shot++;
					activity.setImageViewtoHorizontalView(shot);
					// Only the save that brings shot to 5 hands over to the pager.
					if (shot == SHOTS) {
						activity.setViewPager();
					}
				}
			}
			// takePicture stops the preview, so it is restarted after every shot, saved or not.
			cam.startPreview();
		}
	};

	public static CameraFragment newInstance() {
		return new CameraFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so broadcasts are heard even while the
		// camera is released.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resetReceiver,
				new IntentFilter("resetcamera"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.squarecamera_fragment, container, false);
		preview = new Preview(getActivity(), view.findViewById(R.id.camera_preview));
		view.findViewById(R.id.capture_image_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No picture is taken without a camera, or after five shots unless a slot is
				// pending.
				if (camera != null && (resetSlot >= 0 || shot < SHOTS)) {
					camera.takePicture(null, null, jpegCallback);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Camera.getNumberOfCameras() > 0) {
			camera = Camera.open(frontCamera());
			// The camera is bound to the preview surface before its preview starts.
			preview.setCamera(camera);
			camera.startPreview();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			// The preview drops its reference before release, so its surface callbacks do not
			// reach a released camera.
			preview.setCamera(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resetReceiver);
		super.onDestroy();
	}

	/** The front camera for selfies, else the first one. */
	private int frontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		// With no front camera, camera 0 is used; onResume calls this only when a camera exists.
		return 0;
	}

	private boolean save(Bitmap square, int number) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.app_name) + "/QWERTTEMP");
		dir.mkdirs();
		try {
			// Writing the same number again overwrites that file, which is how a retake replaces
			// its slot.
			FileOutputStream out = new FileOutputStream(new File(dir, number + ".jpg"));
			try {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally, so the file handle is freed even when compressing throws.
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
