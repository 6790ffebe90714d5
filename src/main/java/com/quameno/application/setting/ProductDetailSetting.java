package com.quameno.application.setting;

import java.io.Serializable;

/**
 * A product of a virtual category: its id and the image that replaces its own.
 */
public class ProductDetailSetting implements Serializable {

	private final int mId;
	private final String image;

	public ProductDetailSetting(int id, String image) {
		mId = id;
		this.image = image;
	}

	public int getmId() {
		return mId;
	}

	public String getImage() {
		return image;
	}
}
