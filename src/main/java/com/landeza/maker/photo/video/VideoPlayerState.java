/*
 * Holds a trimmed video's file name, the selected start and stop in milliseconds and the playback
 * time; duration and validity are worked out from start and stop.
 */
package com.landeza.maker.photo.video;

/**
 * The video being trimmed, its selection in milliseconds and the playback position.
 */
public class VideoPlayerState {

	private String filename;
	private int start, stop, currentTime;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getDuration() {
		// Example: start 1500 and stop 4000 give 2500.
		return stop - start;
	}

	public boolean isValid() {
		// False in the initial state, where both are 0.
		return stop > start;
	}
}
