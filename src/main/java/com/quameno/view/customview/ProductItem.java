/*
 * Holds the name, image, price and "from" views of a product row; image has a setter but no
 * getter.
 */
package com.quameno.view.customview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the product list.
 */
public class ProductItem {

	/**
	 * Each field stays null until its setter gets a view.
	 */
	private TextView name;
	private ImageView image;
	private TextView price;
	private TextView from;

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public TextView getPrice() {
		return price;
	}

	public void setPrice(TextView price) {
		this.price = price;
	}

	public TextView getFrom() {
		return from;
	}

	public void setFrom(TextView from) {
		this.from = from;
	}
}
