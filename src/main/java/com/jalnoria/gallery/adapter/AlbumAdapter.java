package com.jalnoria.gallery.adapter;

import android.content.Context;
import android.provider.MediaStore;

import com.landeza.maker.photo.video.MultiPhotoSelectActivity;
import com.landeza.maker.photo.video.VideoAlbumAdapter;

import java.util.ArrayList;

/**
 * The photo albums: name, photo count and newest photo, as VideoAlbumAdapter shows video albums.
 */
public class AlbumAdapter extends VideoAlbumAdapter {

	public AlbumAdapter(Context context, int resourceId, ArrayList<String> list) {
		super(context, resourceId, list);
		// Replaces the inherited query target and loader with the image ones. The loader is the
		// one MultiPhotoSelectActivity holds.
		mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		imgLoader = MultiPhotoSelectActivity.imgLoader;
	}
}
