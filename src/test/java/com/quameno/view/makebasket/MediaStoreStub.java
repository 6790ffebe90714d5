package com.quameno.view.makebasket;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/** Plays the device's media store: an inserted entry is backed by the file that the test wrote. */
public class MediaStoreStub extends ContentProvider {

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
		if (!uri.equals(inserted)) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		cursor.addRow(new Object[] { file.getPath() });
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
