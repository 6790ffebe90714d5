package com.quameno.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files and folders of the device's storage: the images to choose from, the folder of imported
 * images and the files of ordered prints.
 */
public class FileUtils {

	private static final String IMAGE_IMPORT_FOLDER = "Imported Photos";
	private static final String ORDER_FOLDER = "Photo Orders";

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/** The number of images in a folder. */
	public static int getDirectoryContentCount(String path) {
		File[] files = new File(path).listFiles();
		int count = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			if (ImageUtils.isImage(files[i].getPath())) {
				count++;
			}
		}
		return count;
	}

	public static String getFileUrl(String path) {
		return Uri.fromFile(new File(path)).toString();
	}

	/** The URL of an image, or of the first image of a folder; null for a folder without one. */
	public static String getFileOrFolderUrl(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return getFileUrl(path);
		}
		for (File file : files) {
			if (ImageUtils.isImage(file.getPath())) {
				return getFileUrl(file.getPath());
			}
		}
		return null;
	}

	/** The root of a removable SD card; null without one. */
	public static File getExternalSdCardPath() {
		String path = System.getenv("SECONDARY_STORAGE");
		return path != null && new File(path).isDirectory() ? new File(path) : null;
	}

	public static String getAbsolutePathForImageImportFolder() {
		return new File(Environment.getExternalStorageDirectory(), IMAGE_IMPORT_FOLDER).getAbsolutePath();
	}

	public static boolean checkImageImportFolderAndCreateIfNecessary() {
		File folder = new File(getAbsolutePathForImageImportFolder());
		return folder.isDirectory() || folder.mkdirs();
	}

	/** A path in the import folder for an image of that name that no file has yet; null without the folder. */
	public static String getUniqueFilePathForImageImport(String fileName) {
		if (!checkImageImportFolderAndCreateIfNecessary()) {
			return null;
		}
		String name = fileName == null ? "import" : fileName.replaceFirst("\\.[^.]*$", "");
		File file = new File(getAbsolutePathForImageImportFolder(), name + ".jpg");
		for (int i = 1; file.exists(); i++) {
			file = new File(getAbsolutePathForImageImportFolder(), name + "_" + i + ".jpg");
		}
		return file.getAbsolutePath();
	}

	/** A new path for the print file of a product. */
	public static String getUniqueFilePath(int productId) {
		File folder = new File(Environment.getExternalStorageDirectory(), ORDER_FOLDER);
		folder.mkdirs();
		File file;
		do {
			file = new File(folder, productId + "_" + System.nanoTime() + ".jpg");
		} while (file.exists());
		return file.getAbsolutePath();
	}

	public static void writeBitmapToFile(String path, Bitmap bitmap, int quality) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/** The file behind a media store entry. */
	public static File convertImageUriToFile(Uri imageUri, Context context) {
		Cursor cursor = context.getContentResolver().query(imageUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			cursor.moveToFirst();
			return new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
		} finally {
			cursor.close();
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
