package com.quameno.view.makebasket.categories;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quameno.application.setting.ProductDetailSetting;
import com.quameno.view.BaseScreen;
import com.quameno.view.makebasket.products.ProductScreenCarousel;
import com.quameno.view.menu.ShipmentRegularitiesScreen;

import java.util.ArrayList;

/**
 * The base of the category screens: the lists of the shown categories and the step from a
 * category to its products.
 */
public class CategoryScreen extends BaseScreen {

	/** State kept across a configuration change: the decoded background. */
	public static class RetainObject {
		private Bitmap thumbnailBackground;

		public Bitmap getThumbnailBackground() {
			return thumbnailBackground;
		}

		public void setThumbnailBackground(Bitmap thumbnailBackground) {
			this.thumbnailBackground = thumbnailBackground;
		}
	}

	protected RetainObject retainObject;
	/** The products of the last tapped virtual category. */
	protected ArrayList<ProductDetailSetting> mCurrentProducts = new ArrayList<ProductDetailSetting>();
	/** The types of the shown categories. */
	protected ArrayList<String> categoryNameList;
	protected ArrayList<String> categoryTitleList;

	protected View.OnClickListener shipmentClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			startActivity(new Intent(getApplicationContext(), ShipmentRegularitiesScreen.class));
		}
	};

	/** Touches on the top-level screen's header, which has nothing more to do there. */
	protected View.OnTouchListener onTouchLogoListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.setBackground(new BitmapDrawable(getResources(), retainObject.getThumbnailBackground()));
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return retainObject;
	}

	protected void setOnTouchForHeader(View.OnTouchListener listener) {
		headerView.setOnTouchListener(listener);
	}

	/** Opens the products of the category at that position. */
	protected void moveToProducts(int position) {
		String type = categoryNameList.get(position);
		Intent intent = new Intent(this, ProductScreenCarousel.productScreenForContext(this));
		intent.putExtra("categoryType", type);
		intent.putExtra("categoriesNum", ProductScreenCarousel.getCategoryNumForCategoryType(type));
		intent.putExtra("title", categoryTitleList.get(position));
		if ("virtual".equals(type)) {
			intent.putExtra("products", mCurrentProducts);
		}
		startActivity(intent);
	}
}
