package com.quameno.util;

import android.content.Context;

import com.quameno.application.ApplicationMgr;
import com.quameno.bussinesslayer.Product;

/**
 * Rules of prints and photobooks.
 */
public class NLUtils {

	/** How far two aspect ratios may differ and still count as the same. */
	private static final float ASPECT_RATIO_TOLERANCE = 0.05f;

	public static boolean isPrintToFix(Context context) {
		return "fix".equals(ApplicationMgr.getInstance().getGeneralData().getPrintMode());
	}

	public static boolean isPrintToMax(Context context) {
		return "max".equals(ApplicationMgr.getInstance().getGeneralData().getPrintMode());
	}

	public static boolean aspectRatioWithinTolerance(float productRatio, float imageRatio) {
		return Math.abs(productRatio - imageRatio) <= ASPECT_RATIO_TOLERANCE;
	}

	/** A photobook whose first image is its back cover. */
	public static boolean hasBackCover(Product product) {
		return "back".equals(product.getCover());
	}
}
