package com.quameno.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * An album of the device's media store: the images of one folder.
 */
public class MediaStoreBucket {

	private final String mId;
	private Context mContext;

	private MediaStoreBucket(String id) {
		mId = id;
	}

	/** Entry 0 stands for all images; the albums follow, one for each bucket. */
	public static ArrayList<MediaStoreBucket> getAlbumList(Context context) {
		ArrayList<MediaStoreBucket> albums = new ArrayList<MediaStoreBucket>();
		albums.add(new MediaStoreBucket(null));
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_ID }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			String id = cursor.getString(0);
			if (!ids.contains(id)) {
				ids.add(id);
				albums.add(new MediaStoreBucket(id));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return albums;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/** The album's folder; empty where it holds no image. */
	public String getBucketURL() {
		Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[] { mId }, null);
		try {
			return cursor != null && cursor.moveToFirst() ? new File(cursor.getString(0)).getParent() : "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
