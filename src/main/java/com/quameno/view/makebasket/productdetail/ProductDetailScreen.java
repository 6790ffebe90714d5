/*
 * Builds the product detail view for the product whose id arrives in the "productId" extra, looked
 * up through BussinessClass. It fills in the name, the price and the image. The price text follows
 * the general settings' format, and which image view is used depends on whether the carousel is
 * enabled.
 */
package com.quameno.view.makebasket.productdetail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.GeneralData;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Utils;
import com.quameno.view.BaseScreen;

/**
 * Shows the product of the "productId" extra: its name, price and image, and the Next button.
 */
public class ProductDetailScreen extends BaseScreen {

	/** The media store entry that a camera shot is written to. */
	protected Uri imageUri;

	/**
	 * Returns the phone screen class whatever context is passed in.
	 */
	public static Class<?> productDetailForContext(Context context) {
		return ProductDetailScreenPhone.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.makebasket_productdetail_title);
		mainView = LayoutInflater.from(this).inflate(R.layout.makebasket_productdetail, null);
		super.onCreate(savedInstanceState);
		bussinessClass = new BussinessClass(this);
		// If the extra is missing, id 0 is looked up.
		Product product = bussinessClass.getProductById(getIntent().getIntExtra("productId", 0));
		// The price is divided by the unit currency, rounded to two places with the settings'
		// decimal place value, and put into the format's [price] and [currency] slots. For
		// example, a price of 199 with a unit of 100 gives 1.99 before rounding, and the format
		// "[price] [currency]" with currency "EUR" yields that number followed by " EUR".
		GeneralData settings = ApplicationMgr.getInstance().getGeneralData();
		((TextView) findViewById(R.id.makebasket_productdetail_name)).setText(product.getDisplayName());
		((TextView) findViewById(R.id.makebasket_productdetail_price)).setText(settings.getPriceFormat()
				.replace("[price]", Utils.round(product.getPrice() / settings.getUnitCurrency(), 2, settings.getDecimalPlace()))
				.replace("[currency]", settings.getCurrency()));
		boolean carousel = Utils.isCarouselEnabled(this);
		// The layout holds two image views: the one for the current mode gets the picture, and the
		// other is hidden.
		ImageView image = (ImageView) findViewById(carousel ? R.id.product_detail_view_carousel_product_image : R.id.makebasket_productdetail_imageview);
		findViewById(carousel ? R.id.makebasket_productdetail_imageview : R.id.product_detail_view_carousel_product_image).setVisibility(View.GONE);
		// The image name is cut at its first dot and resolved as a drawable resource of this
		// package, so "print.png" becomes the drawable "print". An unknown name gives id 0.
		ImageLoader.getInstance().displayImage("drawable://" + getResources().getIdentifier(product.getDisplayImage().split("\\.")[0],
				"drawable", getPackageName()), image);
	}
}
