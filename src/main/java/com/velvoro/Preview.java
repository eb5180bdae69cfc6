package com.velvoro;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera's preview on the holder of the SurfaceView it is given.
 */
public class Preview extends ViewGroup implements SurfaceHolder.Callback {

	private final SurfaceHolder holder;
	private Camera camera;

	public Preview(Context context, SurfaceView surfaceView) {
		super(context);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null) {
			try {
				// setCamera is called again from surfaceCreated, so a camera given before the
				// surface exists is attached once it does.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Restarts the preview on the given camera. */
	public void refreshCamera(Camera camera) {
		try {
			if (this.camera != null) {
				this.camera.stopPreview();
			}
		} catch (RuntimeException released) {
			// the previous camera may already be released
		}
		setCamera(camera);
		// A null camera, as set in onPause, leaves the preview stopped.
		if (camera != null) {
			camera.startPreview();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setCamera(camera);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A size or format change restarts the preview on the changed surface.
		refreshCamera(camera);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
