package com.quameno.view.customview;

import android.graphics.Bitmap;

/**
 * An image's thumbnail and its loading status ("loading", "load fail", or another word once it
 * can be used).
 */
public class Photo {

	private Bitmap bitmap;
	private String status = "";

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
