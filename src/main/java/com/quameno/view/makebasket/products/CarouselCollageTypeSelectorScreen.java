package com.quameno.view.makebasket.products;

import android.content.Intent;

/**
 * The collage type choice started for a result: instead of opening the product list, it returns
 * RESULT_OK with the chosen "intentAutoCollageBackgroundColor" and the "position" it was given.
 */
public class CarouselCollageTypeSelectorScreen extends CollageTypeSelectorScreen {

	@Override
	public void startActivity(Intent intent) {
		if (intent.getComponent() != null && ProductScreen.class.getName().equals(intent.getComponent().getClassName())) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.startActivity(intent);
		}
	}
}
