package com.quameno.application;

import com.quameno.view.customview.Photo;

import java.util.HashMap;

/**
 * Keeps one Photo for each image path, holding its thumbnail and its loading status.
 */
public class ImageMgr {

	private static final ImageMgr INSTANCE = new ImageMgr();

	private final HashMap<String, Photo> photos = new HashMap<String, Photo>();

	public static ImageMgr getInstance() {
		return INSTANCE;
	}

	public Photo getDataByPath(String path) {
		Photo photo = photos.get(path);
		if (photo == null) {
			photo = new Photo();
			photos.put(path, photo);
		}
		return photo;
	}
}
