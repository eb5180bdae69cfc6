/*
 * Draws a track with two thumbs that mark a range from 0 to maxValue and, while a video plays, a
 * vertical line at its position. On touch down the nearer thumb is picked, and moves then drag it,
 * keeping the thumbs at least progressMinDiff apart and inside the range. Every change, from a
 * drag or a setter, redraws and reports both values to the listener. Values map to x linearly
 * across the width, less one thumb radius at each end.
 */
package com.landeza.maker.photo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs that select a part of a video, in milliseconds, and a mark for the
 * playback position.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private static final int THUMB_RADIUS = 20;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SeekBarChangeListener listener;
	/**
	 * maxValue is 100 until it is set. The setters do not clamp left and right; only a drag does.
	 */
	private int maxValue = 100, progressMinDiff, leftProgress, rightProgress;
	private int selectedThumb, videoProgress;
	private boolean sliceBlocked, videoPlaying;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public void setLeftProgress(int progress) {
		leftProgress = progress;
		notifyChanged();
	}

	public void setRightProgress(int progress) {
		rightProgress = progress;
		notifyChanged();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	/** 1 while the left thumb is dragged, 2 while the right one is, else 0. */
	public int getSelectedThumb() {
		return selectedThumb;
	}

	/**
	 * While the slice is blocked, touches are not consumed and the thumbs stay put.
	 */
	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int time) {
		videoPlaying = true;
		videoProgress = time;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoPlaying = false;
		invalidate();
	}

	private void notifyChanged() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int value) {
		// Example: a width of 440 gives a 400 px track, so value 50 of 100 maps to 20 + 200 = 220.
		// Using at least 1 keeps a maxValue of 0 from dividing by zero.
		return THUMB_RADIUS + (getWidth() - 2f * THUMB_RADIUS) * value / Math.max(maxValue, 1);
	}

	private int toValue(float x) {
		float track = Math.max(getWidth() - 2f * THUMB_RADIUS, 1);
		// The inverse of toX: x 220 on that track gives round(200 / 400 * 100) = 50. Points left
		// of the track give negative values, which the drag clamps.
		return Math.round((x - THUMB_RADIUS) / track * maxValue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked) {
			return false;
		}
		int value = toValue(event.getX());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			// Ties go to the left thumb, so when the two thumbs overlap the left one moves.
			selectedThumb = Math.abs(x - toX(leftProgress)) <= Math.abs(x - toX(rightProgress)) ? 1 : 2;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == 1) {
				// Left is held within 0 and right - progressMinDiff; right 80 with a gap of 10
				// caps it at 70.
				leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
			} else if (selectedThumb == 2) {
				// Right is held within left + progressMinDiff and maxValue.
				rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
			}
			// The listener is told on every move, even when the clamp left the value unchanged.
			notifyChanged();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedThumb = 0;
			return true;
		}
		// Other actions are reported as not handled.
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(8);
		paint.setColor(Color.GRAY);
		// Drawing order matters: the gray full track comes first, then the selection and thumbs
		// over it, then the position line on top.
		canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
		paint.setColor(Color.rgb(0xf4, 0x56, 0x77));
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		canvas.drawCircle(toX(leftProgress), y, THUMB_RADIUS, paint);
		canvas.drawCircle(toX(rightProgress), y, THUMB_RADIUS, paint);
		if (videoPlaying) {
			paint.setColor(Color.WHITE);
			canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
		}
	}
}
