/*
 * Picks image files by extension, decodes drawables at a reduced power-of-two size, and writes
 * prints as JPEGs at quality 95 through FileUtils.writeBitmapToFile.
 */
package com.quameno.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.Locale;

/**
 * Decoding, scaling and writing of images.
 */
public class ImageUtils {

	public static boolean isImage(String path) {
		// Matching ignores case and looks only at the final extension, so photo.JPG matches and
		// photo.jpg.txt does not.
		return path.toLowerCase(Locale.ENGLISH).matches(".*\\.(jpe?g|png|bmp|gif|webp)$");
	}

	/** A drawable decoded at no less than the given size, saving memory on larger ones. */
	public static Bitmap getThumbnailFromResourceId(Resources resources, int resourceId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, with no pixels allocated, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resourceId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(resources, resourceId, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		// Doubles while the halved image still covers the request: 4000x3000 asked for 1000x700
		// goes 1, 2, 4, then stops because 4000/8 = 500 < 1000.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/** Writes the image as a JPEG that fits in width x height (either way round). */
	public static void resizeAndWritePrint(String source, int width, int height, String target) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(source);
		if (bitmap == null) {
			throw new IOException("Cannot decode " + source);
		}
		boolean landscape = bitmap.getWidth() >= bitmap.getHeight();
		int boxWidth = landscape ? Math.max(width, height) : Math.min(width, height);
		int boxHeight = landscape ? Math.min(width, height) : Math.max(width, height);
		// Never enlarges, since the scale is capped at 1; 4000x3000 into an 1800x1200 box gives
		// min(0.45, 0.4) = 0.4, which is 1600x1200.
		float scale = Math.min(1f, Math.min(boxWidth / (float) bitmap.getWidth(), boxHeight / (float) bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		FileUtils.writeBitmapToFile(target, scaled, 95);
	}
}
