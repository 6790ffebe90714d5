/*
 * Holds the views of one basket row, so each is looked up once and then reached through getters
 * and setters; it does no work of its own.
 */
package com.quameno.view.customview;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the basket.
 */
public class BasketItem {

	/**
	 * Each field is null until its setter is called with a view from the row's layout.
	 */
	private TextView txtQuantity;
	private TextView txtName;
	private TextView txt_delete;
	private TextView txthidden;
	private ImageView imageView;

	public TextView getTxtQuantity() {
		return txtQuantity;
	}

	public void setTxtQuantity(TextView txtQuantity) {
		this.txtQuantity = txtQuantity;
	}

	public TextView getTxtName() {
		return txtName;
	}

	public void setTxtName(TextView txtName) {
		this.txtName = txtName;
	}

	public TextView getTxt_delete() {
		return txt_delete;
	}

	public void setTxt_delete(TextView txt_delete) {
		this.txt_delete = txt_delete;
	}

	public TextView getTxthidden() {
		return txthidden;
	}

	public void setTxthidden(TextView txthidden) {
		this.txthidden = txthidden;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
