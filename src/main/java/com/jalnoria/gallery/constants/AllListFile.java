/*
 * Holds one image entry: a display name, a content URI string used for thumbnails, a file path
 * used for selection, and a public selector flag that the grid adapters toggle directly.
 */
package com.jalnoria.gallery.constants;

public class AllListFile {
	private String File_name;
	private String File_content_path;
	private String File_Original_path;
	public boolean selector;
	public AllListFile(String file_name, String file_content_path,
			String file_Original_path) {
		super();
		File_name = file_name;
		File_content_path = file_content_path;
		File_Original_path = file_Original_path;
	}
	public AllListFile() {
	}
	public String getFile_name() {
		return File_name;
	}
	public String getFile_Content_path() {
		return File_content_path;
	}
	public String getFile_Original_path() {
		return File_Original_path;
	}
}
