package com.quameno.view.makebasket.products;

import java.util.ArrayList;

/**
 * The next variant to choose for a product: its name, its display name and the values offered.
 */
public class ProductVariants {

	private final String variantName;
	private final String displayVariantName;
	private final ArrayList<String> variantValues;

	public ProductVariants(String variantName, String displayVariantName, ArrayList<String> variantValues) {
		this.variantName = variantName;
		this.displayVariantName = displayVariantName;
		this.variantValues = variantValues;
	}

	public String getVariantName() {
		return variantName;
	}

	public String getDisplayVariantName() {
		return displayVariantName;
	}

	public ArrayList<String> getVariantValues() {
		return variantValues;
	}
}
