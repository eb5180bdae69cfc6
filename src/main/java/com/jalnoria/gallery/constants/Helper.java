/*
 * Mode tags: files is 0, directory is 1.
 */
package com.jalnoria.gallery.constants;

public class Helper {

	// Define Mode
	public static int TAG_MODE_FILES = 0;
	public static int TAG_MODE_DIRECTORY = 1;
}
