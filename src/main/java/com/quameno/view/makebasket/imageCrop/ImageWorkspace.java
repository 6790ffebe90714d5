package com.quameno.view.makebasket.imageCrop;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The workspace that edits a product's images. Its work is not part of the ordering flow: the
 * screen shows its title. The flow resets its static state before a new product.
 */
public class ImageWorkspace extends BaseScreen {

	public static boolean shouldRemoveLastItems;
	public static int mEffectsCount;
	private static boolean shouldRemoveLastProduct;

	public static void setShouldRemoveLastProduct(boolean remove) {
		shouldRemoveLastProduct = remove;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.workspace_title);
		super.onCreate(savedInstanceState);
	}
}
