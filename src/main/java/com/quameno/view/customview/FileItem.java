/*
 * Holds the views of one grid tile (image, check mark, text and count) behind plain getters and
 * setters.
 */
package com.quameno.view.customview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one tile of the image selection grid.
 */
public class FileItem {

	/**
	 * Each field is null until its setter is called.
	 */
	private ImageView image;
	private ImageView checkBox;
	private TextView text;
	private TextView count;

	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public ImageView getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(ImageView checkBox) {
		this.checkBox = checkBox;
	}

	public TextView getText() {
		return text;
	}

	public void setText(TextView text) {
		this.text = text;
	}

	public TextView getCount() {
		return count;
	}

	public void setCount(TextView count) {
		this.count = count;
	}
}
