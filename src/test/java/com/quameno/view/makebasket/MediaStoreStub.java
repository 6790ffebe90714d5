/*
 * Stands in for the media store content provider in tests. play registers it under the "media"
 * authority. An insert is answered with a fixed id. A query is answered in one of three ways: the
 * inserted entry, a picked item, or an album listing built from the static images list.
 */
package com.quameno.view.makebasket;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the device's media store: an inserted entry is backed by the file that the test wrote, the
 * images listed form one album for each folder, and a picked image answers its name.
 */
public class MediaStoreStub extends ContentProvider {

	/**
	 * The list is shared by every test in the JVM, and entries a test adds stay until they are
	 * removed.
	 */
	public static final ArrayList<File> images = new ArrayList<File>();
	private static File file;
	private static Uri inserted;

	public static void play(File shot) {
		file = shot;
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return inserted = ContentUris.withAppendedId(uri, 7);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The inserted entry is answered with the shot's path as the only value, so the projection
		// must have exactly one column.
		if (uri.equals(inserted)) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { file.getPath() });
			return cursor;
		}
		// A null projection is treated as a lookup of a picked image and returns its last path
		// segment as the display name.
		if (projection == null) {
			MatrixCursor picked = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			picked.addRow(new Object[] { uri.getLastPathSegment() });
			return picked;
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (File image : images) {
			// Without selection arguments every image is listed. Otherwise args[0] picks a folder,
			// so each folder is one album: "/sdcard/DCIM" lists only the files directly inside it.
			if (args == null || args[0].equals(image.getParent())) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					// The DATA column gets the file path, and every other column gets the folder
					// path.
					row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? image.getPath() : image.getParent();
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
