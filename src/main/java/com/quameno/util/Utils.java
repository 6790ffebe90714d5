package com.quameno.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.CategorySetting;
import com.quameno.application.setting.GeneralData;
import com.quameno.bussinesslayer.Product;
import com.quameno.view.makebasket.products.CollageTypeSelectorScreen;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Helpers of the screens: device kind, the settings that shape the screens, prices and alerts.
 */
public class Utils {

	private static GeneralData settings() {
		return ApplicationMgr.getInstance().getGeneralData();
	}

	/** The country's language. */
	public static Locale getLocale() {
		return new Locale(settings().getCountry().getLanguage());
	}

	/** Shows the screen in the country's language. */
	@SuppressWarnings("deprecation")
	public static void setLocale(Context context) {
		Configuration config = context.getResources().getConfiguration();
		config.setLocale(getLocale());
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** A phone tall enough to show two pages of a workspace at once. */
	public static boolean phoneScreenIsLargeEnoughForDoubleWorkspace(Activity activity) {
		return !isTablet(activity) && activity.getResources().getConfiguration().screenHeightDp >= 640;
	}

	public static boolean isCarouselEnabled(Context context) {
		return settings().isCarouselEnabled();
	}

	public static boolean isCarouselOrientationVertical(Context context) {
		return settings().isCarouselOrientationVertical();
	}

	public static boolean isVariantSelectionTypeMoody(Context context) {
		return "moody".equals(settings().getVariantSelectionType());
	}

	/** The value rounded half up to that many places, written with the given decimal separator. */
	public static String round(double value, int places, String decimalPlace) {
		return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).toPlainString().replace(".", decimalPlace);
	}

	public static int stringToInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Memory that the product's bitmap takes at its optimal size, in megabytes. */
	public static double getProductBitmapSizeInMemoryMB(Product product) {
		return product.getOptimalWidth() * (double) product.getOptimalHeight() * 4 / 1048576;
	}

	/** True while images are chosen for an auto collage of a black or white background. */
	public static boolean isSelectingForAutoCollage(Bundle extras, Product product) {
		int colour = extras == null ? -1 : extras.getInt("intentAutoCollageBackgroundColor", -1);
		return product != null && Constants.CATEGORIES_AUTOCOLLAGE.contains(product.getDisplayCategory())
				&& (colour == CollageTypeSelectorScreen.COLLAGE_TYPE_WHITE || colour == CollageTypeSelectorScreen.COLLAGE_TYPE_BLACK);
	}

	public static int getMaxCollageImageNumberByProductName(Product product, Context context) {
		return settings().getMaxCollageImages(product.getDisplayName());
	}

	public static boolean calendarHasFrontCover(Product product) {
		return "front".equals(product.getCover());
	}

	public static void showAlert(String message, Context context, Activity activity) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(context.getString(R.string.common_button_ok), null).show();
	}

	public static void showNotEnoughMemoryForProductDialog(Activity activity) {
		showAlert(activity.getString(R.string.common_msg_not_enough_memory), activity, activity);
	}

	/** A file of the country's config directory in assets; null where it cannot be opened. */
	public static InputStream getConfigFileInputStreem(Context context, GeneralData generalData, String fileName) {
		try {
			return context.getAssets().open(generalData.getCountry().getConfigDirectory() + "/" + fileName);
		} catch (IOException e) {
			return null;
		}
	}

	public static String readAsset(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Reads the shipped carousel categories into ApplicationMgr. */
	public static void readCarouselCategoryConfigLocalFile(Context context) throws Exception {
		JSONArray list = new JSONArray(readAsset(context, "categories.json"));
		ArrayList<CategorySetting> categories = new ArrayList<CategorySetting>();
		for (int i = 0; i < list.length(); i++) {
			categories.add(new CategorySetting(list.getJSONObject(i)));
		}
		ApplicationMgr.getInstance().setCarouselConfigCategories(categories);
	}
}
